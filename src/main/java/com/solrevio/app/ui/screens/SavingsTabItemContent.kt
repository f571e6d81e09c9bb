/*
 * Adds the savings tab's content to a lazy list: a header card with the total saved and, when a
 * target is set, progress toward it, then one row per pot. Each row writes its pot into the shared
 * editing state, and the owner of that state decides what editing shows.
 */
package com.solrevio.app.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.solrevio.app.data.local.SavingsPotEntity
import com.solrevio.app.ui.PortfolioState
import com.solrevio.app.ui.formatMoney
import com.solrevio.app.ui.formatPercent
import com.solrevio.app.ui.components.ProgressBar
import com.solrevio.app.ui.components.SectionCard
import com.solrevio.app.ui.theme.PositiveGreen

/**
 * This is a LazyListScope extension, so it must be called inside a lazy list builder.
 */
internal fun LazyListScope.savingsTabItems(
    state: PortfolioState,
    savings: List<SavingsPotEntity>,
    editing: MutableState<SavingsPotEntity?>
) {
    // Progress-to-target summary for the whole pile
    item {
        SectionCard {
            Text("Total saved", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
            Text(
                formatMoney(state.savingsTotal, state.currency, state.hideBalances),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineSmall,
            )
            // Without a positive target, the bar and sentence are skipped, which also keeps the
            // ratio below from dividing by zero.
            if (state.savingsTarget > 0) {
                Spacer(Modifier.height(10.dp))
                // The ratio is total over target: 250 saved against 1000 gives 0.25. It is not
                // capped here, so saving past the target passes a value above 1.
                ProgressBar((state.savingsTotal / state.savingsTarget).toFloat(), PositiveGreen)
                Spacer(Modifier.height(6.dp))
                Text(
                    "${formatPercent(state.savingsTotal / state.savingsTarget)} of ${formatMoney(state.savingsTarget, state.currency, state.hideBalances)} you're aiming for",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }

    // One row per savings pot; tapping a row opens it for editing
    items(savings) { pot ->
        SavingsTabListItem(pot, state, editing)
    }
}
