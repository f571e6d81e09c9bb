package com.solrevio.shared.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface ReminderDao {
    /**
     * Unpaid reminders come first, and each group is ordered by soonest due. Soft-deleted rows are
     * hidden.
     */
    @Query("SELECT * FROM reminders WHERE deleted = 0 ORDER BY done ASC, dueAt ASC")
    fun observeAll(): Flow<List<ReminderEntity>>

    /**
     * Soft-deleted rows count as absent, so byId returns null for them.
     */
    @Query("SELECT * FROM reminders WHERE id = :id AND deleted = 0")
    suspend fun byId(id: Long): ReminderEntity?

    /** Live, alerting reminders: what a device alarm must be scheduled for. */
    @Query("SELECT * FROM reminders WHERE deleted = 0 AND alertEnabled = 1 AND done = 0")
    suspend fun pendingAlerts(): List<ReminderEntity>

    @Insert
    suspend fun insert(item: ReminderEntity): Long
    @Update
    suspend fun update(item: ReminderEntity)
    @Delete
    suspend fun delete(item: ReminderEntity)

    /**
     * Detaches reminders from an account that is sent to trash.
     */
    @Query("UPDATE reminders SET accountId = NULL WHERE accountId = :accountId AND deleted = 0")
    suspend fun detachFromAccount(accountId: Long)
}
