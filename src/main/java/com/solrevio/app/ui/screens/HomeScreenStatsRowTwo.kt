/*
 * Builds the second pair of equal-width summary tiles: gain on shares and total debts. It follows
 * the same pattern as the first stats row. Amounts pass through moneyLabel with the currency and
 * the hide flag. Colours and subtitles are chosen from the values in the state.
 */
package com.solrevio.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.solrevio.app.ui.PortfolioState
import com.solrevio.app.ui.components.StatTile
import com.solrevio.app.ui.formatPercent
import com.solrevio.app.ui.theme.NegativeRed
import com.solrevio.app.ui.theme.PositiveGreen

/**
 * As an extension on LazyItemScope, it can only be called from inside a lazy list item's content.
 */
@Composable
internal fun LazyItemScope.HomeScreenStatsRowTwo(
    state: PortfolioState,
    currency: String,
    numbersHidden: Boolean,
) {
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
        // A zero gain shows green, and the percentage on cost is computed only when the invested
        // amount is above zero.
        StatTile(
            "Shares gain", moneyLabel(state.holdingsGain, currency, numbersHidden),
            modifier = Modifier.weight(1f),
            color = if (state.holdingsGain < 0) NegativeRed else PositiveGreen,
            subtitle = if (state.holdingsInvested > 0)
                "${formatPercent(state.holdingsGain / state.holdingsInvested)} on cost"
            else "Nothing recorded yet",
        )
        // Debts are red whatever the amount, and the count has no plural handling, so a single
        // liability reads "1 recorded".
        StatTile(
            "Debts", moneyLabel(state.liabilitiesTotal, currency, numbersHidden),
            modifier = Modifier.weight(1f),
            color = NegativeRed,
            subtitle = "${state.liabilities.size} recorded",
        )
    }
}
