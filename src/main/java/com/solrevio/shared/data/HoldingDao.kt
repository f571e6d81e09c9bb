/*
 * Room access to the holdings table, with a streamed, sorted list and suspend calls for single
 * rows.
 */
package com.solrevio.shared.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface HoldingDao {
    /**
     * Skips soft-deleted rows, and Room re-emits the list whenever the table changes.
     */
    @Query("SELECT * FROM holdings WHERE deleted = 0 ORDER BY name ASC")
    fun observeAll(): Flow<List<HoldingEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: HoldingEntity): Long

    @Update
    suspend fun update(item: HoldingEntity)

    @Delete
    suspend fun delete(item: HoldingEntity)

    /**
     * Includes soft-deleted rows and returns null when no id matches.
     */
    @Query("SELECT * FROM holdings WHERE id = :id")
    suspend fun byId(id: Long): HoldingEntity?
}
