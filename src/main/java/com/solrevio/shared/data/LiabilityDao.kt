/*
 * Room access to the liabilities table: a name-sorted Flow of rows not flagged deleted, plus
 * suspend insert, update and delete.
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
interface LiabilityDao {
    @Query("SELECT * FROM liabilities WHERE deleted = 0 ORDER BY name ASC")
    fun observeAll(): Flow<List<LiabilityEntity>>

    /**
     * REPLACE overwrites any row with the same id, and the returned value is the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: LiabilityEntity): Long

    @Update
    suspend fun update(item: LiabilityEntity)

    @Delete
    suspend fun delete(item: LiabilityEntity)
}
