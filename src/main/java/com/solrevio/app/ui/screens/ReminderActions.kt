package com.solrevio.app.ui.screens

import androidx.compose.runtime.MutableState
import com.solrevio.app.data.local.ReminderEntity

/** Opens [reminder] in the editor sheet. */
internal class EditReminderAction(
    private val reminder: ReminderEntity,
    private val editing: MutableState<ReminderEntity?>,
) : () -> Unit {
    override fun invoke() {
        editing.value = reminder
    }
}

/** Asks to confirm [reminder] as paid. */
internal class ConfirmReminderAction(
    private val reminder: ReminderEntity,
    private val confirming: MutableState<ReminderEntity?>,
) : () -> Unit {
    override fun invoke() {
        confirming.value = reminder
    }
}
