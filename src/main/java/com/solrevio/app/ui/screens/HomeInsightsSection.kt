/*
 * Places the monthly insights list inside a SectionCard as one lazy-list item, passing every
 * argument through unchanged.
 */
package com.solrevio.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.solrevio.app.ui.PortfolioState
import com.solrevio.app.ui.components.SectionCard

@Composable
internal fun LazyItemScope.HomeInsightsSection(state: PortfolioState, currency: String, hidden: Boolean) {
    SectionCard { HomeInsightsContent(state, currency, hidden) }
}
