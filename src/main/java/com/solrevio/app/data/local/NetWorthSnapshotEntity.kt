package com.solrevio.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Nothing here makes day unique; forDay reads back a single row.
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
