/*
 * Do-nothing ReminderAlarms: schedule and cancel have no effect, and nextOccurrence always returns
 * null.
 */
package com.solrevio.shared.data

/** A [ReminderAlarms] that schedules nothing. */
object NoReminderAlarms : ReminderAlarms {
    override fun schedule(reminder: ReminderEntity) = Unit
    override fun cancel(reminderId: Long) = Unit
    override fun nextOccurrence(reminder: ReminderEntity, now: Long): Long? = null
}
