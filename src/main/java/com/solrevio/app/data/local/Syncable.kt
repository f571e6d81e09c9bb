package com.solrevio.app.data.local

/**
 * Sync fields shared by entities.
 * [remoteId] The row id on the server (null = not synced);
 * [updatedAt] last change (epoch ms);
 * [deleted] soft-delete flag (tombstone).
 */
interface Syncable {
    /**
     * Entities implement these as constructor fields, so each becomes a table column.
     */
    val remoteId: String?
    val updatedAt: Long
    val deleted: Boolean
}
