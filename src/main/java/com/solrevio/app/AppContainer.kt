/*
 * Builds the app's shared objects once from a Context: a portfolio repository over the local
 * database, a settings store, and a remote auth repository whose session lives in a preferences
 * DataStore file under the app's files directory, plus a config service.
 */
package com.solrevio.app

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import com.solrevio.app.data.local.AppDatabase
import com.solrevio.app.data.repo.LocalPortfolioRepository
import com.solrevio.app.data.repo.PortfolioRepository
import com.solrevio.app.data.repo.SettingsStore
import com.solrevio.shared.ConfigService
import com.solrevio.shared.auth.DataStoreSessionStore
import com.solrevio.shared.auth.RemoteAuthRepository
import com.solrevio.shared.auth.SESSION_FILE
import okio.Path.Companion.toPath

/** Manual DI container. */
class AppContainer(context: Context) {
    val repository: PortfolioRepository = LocalPortfolioRepository(
        AppDatabase.get(context),
        context,
    )
    val settings = SettingsStore(context)

    // Session persistence for the remote auth repository.
    private val sessionStore: DataStore<Preferences> = PreferenceDataStoreFactory.createWithPath(
        produceFile = {
            context.filesDir.resolve(SESSION_FILE).absolutePath.toPath()
        },
    )
    /**
     * AUTH_API is read once here, so the system property must be set before the container is
     * built; later changes do not reach this instance or the config service.
     */
    val auth = RemoteAuthRepository(AUTH_API, DataStoreSessionStore(sessionStore))
    val config = ConfigService(AUTH_API)
}
