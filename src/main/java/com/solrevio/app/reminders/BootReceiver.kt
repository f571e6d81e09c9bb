/*
 * Reacts to the boot-completed broadcast by fetching pending reminder alerts from the repository
 * and passing each to ReminderScheduler. The database read runs on the IO dispatcher while the
 * broadcast is kept open.
 */
package com.solrevio.app.reminders

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.solrevio.app.NetWorthApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Alarms do not survive a restart: sets them again for every reminder once the device is up. */
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Any other action is ignored, so stray intents schedule nothing.
        if (intent.action != Intent.ACTION_BOOT_COMPLETED) return
        val app = context.applicationContext as NetWorthApplication
        // goAsync keeps the broadcast alive after onReceive returns. The finally block calls
        // finish even when the query or scheduling throws.
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                app.container.repository.pendingReminderAlerts().forEach { ReminderScheduler.schedule(app, it) }
            } finally {
                pending?.finish()
            }
        }
    }
}
