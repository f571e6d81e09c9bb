/*
 * Places the portfolio donut chart and its legend inside a SectionCard as one lazy-list item.
 */
package com.solrevio.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.solrevio.app.ui.PortfolioState
import com.solrevio.app.ui.components.DonutSlice
import com.solrevio.app.ui.components.SectionCard

@Composable
internal fun LazyItemScope.HomeDonutSection(
    slices: List<DonutSlice>,
    state: PortfolioState,
    currency: String,
    hidden: Boolean,
) {
    // All four arguments pass unchanged to the content composable.
    SectionCard { HomeDonutSectionContent(slices, state, currency, hidden) }
}
