package com.solrevio.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface NetWorthSnapshotDao {
    /**
     * The table's unique index on day makes an insert for a day that already has a row replace
     * that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: NetWorthSnapshotEntity)

    /**
     * Oldest day first.
     */
    @Query("SELECT * FROM networth_snapshots ORDER BY day ASC")
    fun observeAll(): Flow<List<NetWorthSnapshotEntity>>

    /**
     * Returns null when the day has no snapshot.
     */
    @Query("SELECT * FROM networth_snapshots WHERE day = :day LIMIT 1")
    suspend fun forDay(day: Long): NetWorthSnapshotEntity?

    @Query("DELETE FROM networth_snapshots")
    suspend fun clear()
}
