/*
 * Room access to the holdings table: a live stream of all rows sorted by name, lookup by id, and
 * single-row insert, update and delete.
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
interface HoldingDao {
    @Query("SELECT * FROM holdings ORDER BY name")
    fun observeAll(): Flow<List<HoldingEntity>>
    /**
     * Yields null when no holding has that id.
     */
    @Query("SELECT * FROM holdings WHERE id = :id") suspend fun byId(id: Long): HoldingEntity?
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun insert(item: HoldingEntity): Long
    @Update suspend fun update(item: HoldingEntity)
    @Delete suspend fun delete(item: HoldingEntity)
}
