/*
 * Persists one SavedSession as four Preferences entries in a DataStore. read takes only the first
 * emitted snapshot, and a missing email means no session. write sets every field in a single edit.
 * clear empties the whole store, including keys beyond these four.
 */
package com.solrevio.shared.auth

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.first

/**
 * DataStore-Preferences backed [SessionStore].
 */
class DataStoreSessionStore(private val store: DataStore<Preferences>) : SessionStore {

    override suspend fun read(): SavedSession? {
        val prefs = store.data.first()
        // A stored name, token or verified flag without an email still yields null.
        val email = prefs[KEY_EMAIL] ?: return null
        return SavedSession(
            name = prefs[KEY_NAME].orEmpty(),
            email = email,
            token = prefs[KEY_TOKEN],
            verified = prefs[KEY_VERIFIED] ?: false,
        )
    }

    override suspend fun write(session: SavedSession) {
        store.edit {
            it[KEY_NAME] = session.name
            it[KEY_EMAIL] = session.email
            it[KEY_VERIFIED] = session.verified
            // Removing the key stops a token from an earlier write from reappearing in later
            // reads.
            if (session.token != null) it[KEY_TOKEN] = session.token else it.remove(KEY_TOKEN)
        }
    }

    override suspend fun clear() {
        store.edit { it.clear() }
    }

    private companion object {
        val KEY_NAME = stringPreferencesKey("name")
        val KEY_EMAIL = stringPreferencesKey("email")
        val KEY_TOKEN = stringPreferencesKey("token")
        val KEY_VERIFIED = booleanPreferencesKey("verified")
    }
}
