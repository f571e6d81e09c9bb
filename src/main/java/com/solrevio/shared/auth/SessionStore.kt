package com.solrevio.shared.auth

/**
 * read returns null when no session has been saved.
 */
interface SessionStore {
    suspend fun read(): SavedSession?
    suspend fun write(session: SavedSession)
    suspend fun clear()
}
