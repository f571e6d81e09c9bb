package com.solrevio.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The table's unique index on day (see AppDatabase) keeps one row per day; forDay reads it back.
 */
@Entity(tableName = "networth_snapshots")
data class NetWorthSnapshotEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val day: Long,
    val netWorth: Double,
    val cash: Double,
    val assets: Double,
    val holdings: Double,
    val liabilities: Double,
    val currency: String,
)
