/*
 * Draws one reminder by index as a clickable card whose body comes from ReminderCardContent. A tap
 * runs an edit action built from that reminder and the shared editing holder.
 */
package com.solrevio.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.solrevio.app.data.local.ReminderEntity
import com.solrevio.app.ui.PortfolioState
import com.solrevio.app.ui.components.SectionCard

internal class ReminderCardItemContent(
    private val items: List<ReminderEntity>,
    private val editing: MutableState<ReminderEntity?>,
    private val state: PortfolioState
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val reminder = items[index]
        SectionCard(
            modifier = Modifier
                .clickable(onClick = remember(reminder) { EditReminderAction(reminder, editing) })
        ) {
            ReminderCardContent(reminder, state)
        }
    }
}
