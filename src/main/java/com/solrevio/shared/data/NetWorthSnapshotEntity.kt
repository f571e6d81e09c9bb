package com.solrevio.shared.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One point in the net-worth trend, stored per calendar [day].
 *
 * Component fields (cash/assets/holdings/liabilities) hold the breakdown of [netWorth].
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
