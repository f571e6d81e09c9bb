package com.solrevio.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.solrevio.app.data.local.ReminderEntity
import com.solrevio.app.ui.PortfolioState

/**
 * Draws the reminder at one position; its actions get the shared editing and confirming states.
 */
internal class ItemContentLambda(
    private val items: List<ReminderEntity>,
    private val state: PortfolioState,
    private val editing: MutableState<ReminderEntity?>,
    private val confirming: MutableState<ReminderEntity?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this throws.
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
