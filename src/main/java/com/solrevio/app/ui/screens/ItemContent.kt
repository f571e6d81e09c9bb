/*
 * Renders single lazy-list rows by index: reminder rows get edit and confirm actions built from
 * the reminder and two shared MutableState holders, and currency rows look up their rate in the
 * settings and put a rate editor inside a card. Each instance keeps its list, and the list builder
 * passes in an index.
 */
package com.solrevio.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.solrevio.app.data.local.ReminderEntity
import com.solrevio.app.ui.PortfolioState
import com.solrevio.app.ui.PortfolioViewModel
import com.solrevio.app.ui.components.SectionCard

internal class ReminderItemContent(
    private val items: List<ReminderEntity>,
    private val state: PortfolioState,
    private val editing: MutableState<ReminderEntity?>,
    private val confirming: MutableState<ReminderEntity?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if the index is outside the list, so the item count given to the list must match
        // items.size.
        val reminder = items[index]
        // Handlers are kept stable for as long as the row shows the same reminder.
        ReminderRow(
            reminder,
            state,
            remember(reminder) { EditReminderAction(reminder, editing) },
            remember(reminder) { ConfirmReminderAction(reminder, confirming) }
        )
    }
}

// One card per currency code, showing its current exchange rate.
class CurrencyRateItemContent(
    private val items: List<Any>,
    private val state: PortfolioState,
    private val drafts: SnapshotStateMap<String, String>,
    private val vm: PortfolioViewModel
) {

    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Every element must be a String; any other type makes this cast throw.
        val currency = items[index] as String
        // A code with no entry in fxRates gives null here, and the row receives that null.
        val rate = state.settings.fxRates[currency]

        SectionCard {
            SettingsScreenRateRow(
                currency,
                rate,
                state,
                drafts,
                vm
            )
        }
    }

}
