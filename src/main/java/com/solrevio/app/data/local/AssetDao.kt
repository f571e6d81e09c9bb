/*
 * Room DAO for assets: writes, a live list of rows not marked deleted, and lookup by id.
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
interface AssetDao {
    /**
     * REPLACE deletes an existing row with the same id and inserts the new one, returning its row
     * id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: AssetEntity): Long

    @Update
    suspend fun update(item: AssetEntity)

    @Delete
    suspend fun delete(item: AssetEntity)

    @Query("SELECT * FROM assets WHERE deleted = 0 ORDER BY currentValue DESC")
    fun observeAll(): Flow<List<AssetEntity>>

    /**
     * Unlike observeAll, this lookup has no deleted filter, so rows marked deleted are still
     * returned.
     */
    @Query("SELECT * FROM assets WHERE id = :id")
    suspend fun byId(id: Long): AssetEntity?
}
