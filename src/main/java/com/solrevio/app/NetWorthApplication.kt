package com.solrevio.app

import android.app.Application
import com.solrevio.app.reminders.ReminderScheduler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** The auth/config service; the JVM system property `networth.authApi` overrides it (read each time). */
internal val AUTH_API: String get() = System.getProperty("networth.authApi") ?: "https://auth.example"

class NetWorthApplication : Application() {
    lateinit var container: AppContainer
        private set

    override fun onCreate() {
        super.onCreate()
        // Assigned before anything else runs, because reading the lateinit container earlier
        // throws.
        container = AppContainer(this)
        // Make sure the reminder notification channel exists.
        ReminderScheduler.ensureChannel(this)

        // Restore a signed-in session, then fetch the remote config, in
        // the background.
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            container.auth.restore()
            // Runs only after restore returns; if restore throws, the config is not fetched.
            container.config.fetch()
        }
    }
}
