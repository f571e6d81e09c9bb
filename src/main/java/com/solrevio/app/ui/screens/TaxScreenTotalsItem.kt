/*
 * Shows total tax and take-home pay as two tiles of equal width in a row. Both amounts go through
 * taxScreenDisplay with the monthly flag. Each rate subtitle is built with formatPercent alone.
 */
package com.solrevio.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.solrevio.app.ui.formatPercent
import com.solrevio.app.ui.components.StatTile
import com.solrevio.app.ui.theme.NegativeRed
import com.solrevio.app.ui.theme.PositiveGreen
import com.solrevio.shared.tax.TaxResult

/** Scoped slot composable for the tax / take-home totals row. */
@Composable
internal fun LazyItemScope.TaxScreenTotalsItem(
    result: TaxResult,
    currency: String,
    monthly: MutableState<Boolean>,
) {
    // Both tiles take weight 1f, so they split the row evenly after the 12dp gap between them.
    Row(
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Tax is coloured red, with the effective rate as its subtitle.
        StatTile(
            label = "Total tax",
            value = taxScreenDisplay(currency, monthly, result.totalTax),
            modifier = Modifier.weight(1f),
            color = NegativeRed,
            subtitle = "Effective ${formatPercent(result.effectiveRate)}",
        )
        // Take-home pay is coloured green and paired with the marginal band rate, so the row shows
        // both the average and the top rate that applies.
        StatTile(
            label = "Take home",
            value = taxScreenDisplay(currency, monthly, result.netIncome),
            modifier = Modifier.weight(1f),
            color = PositiveGreen,
            subtitle = "Marginal band ${formatPercent(result.marginalRate)}",
        )
    }
}
