package com.solrevio.shared.data

import com.solrevio.shared.nowMillis

/** Schedules device alarms for reminders. Tiny seam so the engine stays
 *  testable and so scheduling can be a no-op where none applies. */
interface ReminderAlarms {
    fun schedule(reminder: ReminderEntity)
    fun cancel(reminderId: Long)
    /**
     * The next moment this reminder should actually fire, or null when it will
     * never fire again.
     */
    fun nextOccurrence(reminder: ReminderEntity, now: Long = nowMillisShared()): Long?
}

/**
 * This top-level wrapper lets nextOccurrence default to the current clock, while tests can pass
 * their own now.
 */
fun nowMillisShared(): Long = nowMillis()
