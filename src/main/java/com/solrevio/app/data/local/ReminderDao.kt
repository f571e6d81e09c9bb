/*
 * Room access to the reminders table: a due-time-ordered Flow, lookup by id, reminders still
 * needing alerts, writes, and unlinking from an account.
 */
package com.solrevio.app.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface ReminderDao {
    /**
     * Includes done and deleted rows; the Flow emits again whenever the table changes.
     */
    @Query("SELECT * FROM reminders ORDER BY dueAt ASC")
    fun observeAll(): Flow<List<ReminderEntity>>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM reminders WHERE id = :id")
    suspend fun byId(id: Long): ReminderEntity?

    @Query("SELECT * FROM reminders WHERE deleted = 0 AND alertEnabled = 1 AND done = 0")
    suspend fun pendingAlerts(): List<ReminderEntity>

    /**
     * REPLACE overwrites any row with the same primary key; returns the written row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: ReminderEntity): Long

    /**
     * Matches by primary key; silently does nothing if no row has it.
     */
    @Update
    suspend fun update(item: ReminderEntity)

    /**
     * Removes the row outright, unlike the deleted flag that pendingAlerts filters.
     */
    @Delete
    suspend fun delete(item: ReminderEntity)

    /**
     * Detaches (does not delete) reminders linked to the given account.
     */
    @Query("UPDATE reminders SET accountId = NULL WHERE accountId = :accountId")
    suspend fun detachFromAccount(accountId: Long)
}
