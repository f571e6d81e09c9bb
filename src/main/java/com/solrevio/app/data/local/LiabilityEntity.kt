/*
 * Room row for one liability in the liabilities table; the type column holds a LiabilityType
 * constant name, which LiabilityType.from turns back into an enum.
 */
package com.solrevio.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * updatedAt defaults to when the object is built, so a copy() that omits it keeps the old time.
 */
@Entity(tableName = "liabilities")
data class LiabilityEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val type: String = LiabilityType.LOAN.name,
    val outstanding: Double = 0.0,
    /** Null when unknown. */
    val interestRate: Double? = null,
    /** Optional monthly payment. */
    val monthlyPayment: Double? = null,
    val currency: String = "USD",
    override val remoteId: String? = null,
    override val updatedAt: Long = System.currentTimeMillis(),
    override val deleted: Boolean = false,
) : Syncable
