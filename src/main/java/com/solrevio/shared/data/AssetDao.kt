/*
 * Room access to the assets table: a live Flow of all rows plus suspend lookup, insert-or-replace,
 * update and delete calls.
 */
package com.solrevio.shared.data

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@androidx.room.Dao
interface AssetDao {
    /**
     * Highest estimated value first; the Flow emits again whenever the table changes.
     */
    @Query("SELECT * FROM assets ORDER BY currentValue DESC")
    fun observeAll(): Flow<List<AssetEntity>>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM assets WHERE id = :id LIMIT 1")
    suspend fun byId(id: Long): AssetEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: AssetEntity): Long

    @Update
    suspend fun update(item: AssetEntity)

    @Delete
    suspend fun delete(item: AssetEntity)
}
