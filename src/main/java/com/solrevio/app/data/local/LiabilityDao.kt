/*
 * Room access to liabilities, offering only a name-sorted live stream and single-row writes.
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
interface LiabilityDao {
    @Query("SELECT * FROM liabilities ORDER BY name")
    fun observeAll(): Flow<List<LiabilityEntity>>
    /**
     * REPLACE swaps out any row sharing the primary key and returns the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun insert(item: LiabilityEntity): Long
    @Update suspend fun update(item: LiabilityEntity)
    @Delete suspend fun delete(item: LiabilityEntity)
}
