/*
 * Room access to stored net-worth snapshots: a day-ordered stream for the trend, a per-day lookup,
 * inserts and a full wipe.
 */
package com.solrevio.shared.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface NetWorthSnapshotDao {
    @Query("SELECT * FROM networth_snapshots ORDER BY day ASC")
    fun observeAll(): Flow<List<NetWorthSnapshotEntity>>

    /**
     * Returns null when no snapshot exists for that day.
     */
    @Query("SELECT * FROM networth_snapshots WHERE day = :day")
    suspend fun forDay(day: Long): NetWorthSnapshotEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: NetWorthSnapshotEntity)

    @Query("DELETE FROM networth_snapshots")
    suspend fun clear()
}
