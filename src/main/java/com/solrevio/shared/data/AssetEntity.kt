package com.solrevio.shared.data

import com.solrevio.shared.nowMillis

/** A physical/tangible asset tracked by estimated current value (not quotable). */
@androidx.room.Entity(tableName = "assets")
data class AssetEntity(
    @androidx.room.PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val category: String = AssetCategory.OTHER.name,
    val currentValue: Double = 0.0,        // estimated worth today
    val purchasePrice: Double? = null,
    val purchaseDate: Long? = null,
    val currency: String = "USD",
    val notes: String = "",
    val includeInNetWorth: Boolean = true,
    override val remoteId: String? = null,
    override val updatedAt: Long = nowMillis(),
    override val deleted: Boolean = false
) : Syncable
