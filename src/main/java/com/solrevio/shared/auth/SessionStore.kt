/*
 * Suspend contract to read, write or clear one persisted SavedSession; read may return null.
 */
package com.solrevio.shared.auth

interface SessionStore {
    suspend fun read(): SavedSession?
    suspend fun write(session: SavedSession)
    suspend fun clear()
}

internal const val SESSION_FILE = "networth_session.preferences_pb"
