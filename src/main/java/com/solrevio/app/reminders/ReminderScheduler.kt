package com.solrevio.app.reminders

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.solrevio.app.data.local.ReminderEntity
import com.solrevio.app.data.local.RepeatInterval
import java.util.Calendar

/** Sets and clears the device alarms that announce reminders. */
object ReminderScheduler {
    const val CHANNEL_ID = "reminders"
    const val EXTRA_REMINDER_ID = "reminderId"

    /** Creates the notification channel reminders are posted on (a no-op when it exists). */
    fun ensureChannel(context: Context) {
        val channel = NotificationChannel(CHANNEL_ID, "Bills and reminders", NotificationManager.IMPORTANCE_HIGH)
        channel.description = "Alerts before a bill or payment is due"
        context.getSystemService(NotificationManager::class.java)!!.createNotificationChannel(channel)
    }

    /**
     * Sets the alarm [ReminderEntity.remindMinutesBefore] minutes before the due time of an
     * active reminder with its alert on; any other reminder has its alarm cancelled.
     */
    fun schedule(context: Context, reminder: ReminderEntity) {
        if (reminder.done || reminder.deleted || !reminder.alertEnabled) {
            cancel(context, reminder.id)
            return
        }
        val at = reminder.dueAt - reminder.remindMinutesBefore * 60_000L
        val alarms = context.getSystemService(AlarmManager::class.java)!!
        val operation = alarmIntent(context, reminder.id, PendingIntent.FLAG_UPDATE_CURRENT)!!
        // Exact alarms need the user's permission from Android 12; without it the alarm may come
        // a little late.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarms.canScheduleExactAlarms()) {
            alarms.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, operation)
        } else {
            alarms.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, operation)
        }
    }

    fun cancel(context: Context, reminderId: Long) {
        val operation = alarmIntent(context, reminderId, PendingIntent.FLAG_NO_CREATE) ?: return
        context.getSystemService(AlarmManager::class.java)!!.cancel(operation)
        operation.cancel()
    }

    /**
     * The due time one repeat after the current one, in local time (a monthly reminder due on the
     * 31st falls on the last day of a shorter month); null for a reminder that does not repeat.
     */
    fun nextOccurrence(reminder: ReminderEntity): Long? {
        val (field, amount) = when (RepeatInterval.from(reminder.repeat)) {
            RepeatInterval.NONE -> return null
            RepeatInterval.DAILY -> Calendar.DAY_OF_MONTH to 1
            RepeatInterval.WEEKLY -> Calendar.DAY_OF_MONTH to 7
            RepeatInterval.FORTNIGHTLY -> Calendar.DAY_OF_MONTH to 14
            RepeatInterval.MONTHLY -> Calendar.MONTH to 1
            RepeatInterval.QUARTERLY -> Calendar.MONTH to 3
            RepeatInterval.YEARLY -> Calendar.YEAR to 1
        }
        return Calendar.getInstance().apply {
            timeInMillis = reminder.dueAt
            add(field, amount)
        }.timeInMillis
    }

    /** One broadcast per reminder, told apart by its request code. */
    private fun alarmIntent(context: Context, reminderId: Long, flags: Int): PendingIntent? =
        PendingIntent.getBroadcast(
            context,
            reminderId.toInt(),
            Intent(context, ReminderReceiver::class.java).putExtra(EXTRA_REMINDER_ID, reminderId),
            flags or PendingIntent.FLAG_IMMUTABLE,
        )
}
