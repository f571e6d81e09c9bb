/*
 * Lays out two side-by-side summary tiles for a lazy list item: money left this month and total
 * savings. The tiles split the row width equally. Each amount goes through moneyLabel with the
 * currency and the hide flag. Tile colour follows the sign of the amount, and the savings subtitle
 * depends on whether a savings target exists.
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
 * Summary stat tiles: left this month, savings progress.
 */
@Composable
internal fun LazyItemScope.HomeScreenStatsRowOne(
    state: PortfolioState,
    currency: String,
    numbersHidden: Boolean,
) {
    // Spacing of 12dp goes only between the two tiles, and top alignment keeps tiles of unequal
    // height lined up at their tops.
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
        // Exactly zero left is not negative, so a month that breaks even shows green.
        StatTile(
            "Left this month", moneyLabel(state.leftThisMonth, currency, numbersHidden),
            modifier = Modifier.weight(1f),
            color = if (state.leftThisMonth < 0) NegativeRed else PositiveGreen,
            subtitle = "After everything spent",
        )
        // The ratio is taken only when the target is above zero, so it never divides by a zero
        // target; otherwise the subtitle counts pots, e.g. "1 pot" but "0 pots" or "3 pots".
        StatTile(
            "Saved", moneyLabel(state.savingsTotal, currency, numbersHidden),
            modifier = Modifier.weight(1f),
            color = PositiveGreen,
            subtitle = (if (state.savingsTarget > 0)
                "${formatPercent(state.savingsTotal / state.savingsTarget)} of target"
            else "${state.savingsPots.size} pot${if (state.savingsPots.size == 1) "" else "s"}"),
        )
    }
}
