package com.solrevio.shared.data

/**
 * Every record carries a cloud [remoteId], an [updatedAt] clock (epoch millis)
 * and a [deleted] tombstone flag.
 */
interface Syncable {
    val remoteId: String?
    val updatedAt: Long
    /**
     * Flagged rows stay in the table; the DAO list queries hide them with deleted = 0.
     */
    val deleted: Boolean
}
