/*
 * Draws the donut chart with gross worth in its centre, then a legend whose amounts use the same
 * currency and hidden formatting.
 */
package com.solrevio.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.solrevio.app.ui.PortfolioState
import com.solrevio.app.ui.components.DonutChart
import com.solrevio.app.ui.components.DonutSlice
import com.solrevio.app.ui.components.LegendRow
import com.solrevio.app.ui.formatMoney

@Composable
internal fun ColumnScope.HomeDonutSectionContent(
    slices: List<DonutSlice>,
    state: PortfolioState,
    currency: String,
    hidden: Boolean,
) {
    // The centre value comes from state.grossWorth, not from the slices passed in.
    DonutChart(slices, centerLabel = "Owned", centerValue = formatMoney(state.grossWorth, currency, hidden))
    Spacer(Modifier.height(8.dp))
    // Remembered per currency and hidden pair, so LegendRow gets the same formatter instance
    // across recompositions until either changes.
    val legendFormat = remember(currency, hidden) { { d: Double -> formatMoney(d, currency, hidden) } }
    LegendRow(slices, legendFormat)
}
