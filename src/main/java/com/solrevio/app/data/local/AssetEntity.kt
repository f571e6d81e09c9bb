package com.solrevio.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Non-cash, non-investment assets: property, land, vehicles, electronics,
 * jewellery, equipment, collectibles. One current value per asset, entered
 * manually (purchase price kept for gain/loss context).
 */
@Entity(tableName = "assets")
data class AssetEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val category: String = AssetCategory.OTHER.name,
    val currentValue: Double = 0.0,
    /** What was paid for it, when known, to show the gain/loss. */
    val purchasePrice: Double? = null,
    val purchaseDate: Long? = null,
    val currency: String = "USD",
    val notes: String = "",
    /** Whether this asset counts toward net worth. */
    val includeInNetWorth: Boolean = true,
    override val remoteId: String? = null,
    override val updatedAt: Long = System.currentTimeMillis(),
    override val deleted: Boolean = false,
) : Syncable
