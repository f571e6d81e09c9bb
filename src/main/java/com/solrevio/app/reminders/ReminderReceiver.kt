package com.solrevio.app.reminders

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.solrevio.app.NetWorthApplication
import com.solrevio.app.R
import com.solrevio.app.data.local.ReminderEntity
import com.solrevio.app.ui.formatMoney
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Fired by a reminder's alarm: posts the notification for a reminder that is still pending. */
class ReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val id = intent.getLongExtra(ReminderScheduler.EXTRA_REMINDER_ID, -1L)
        if (id < 0) return
        val app = context.applicationContext as NetWorthApplication
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val reminder = app.container.repository.reminderById(id)
                if (reminder != null && !reminder.done && reminder.alertEnabled) notify(app, reminder)
            } finally {
                pending?.finish()
            }
        }
    }

    private fun notify(context: Context, reminder: ReminderEntity) {
        // e.g. "USD 1,200.00 to Landlord, due Mon 5 May at 09:00"
        val what = listOfNotNull(
            formatMoney(reminder.amount, reminder.currency).takeIf { reminder.amount > 0 },
            reminder.payee.takeIf { it.isNotBlank() }?.let { "to $it" },
        ).joinToString(" ")
        val due = "due " + SimpleDateFormat("EEE d MMM 'at' HH:mm", Locale.getDefault()).format(Date(reminder.dueAt))
        val notification = NotificationCompat.Builder(context, ReminderScheduler.CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_reminder)
            .setContentTitle(reminder.title)
            .setContentText(if (what.isBlank()) due.replaceFirstChar { it.uppercase() } else "$what, $due")
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build()
        context.getSystemService(NotificationManager::class.java)!!.notify(reminder.id.toInt(), notification)
    }
}
