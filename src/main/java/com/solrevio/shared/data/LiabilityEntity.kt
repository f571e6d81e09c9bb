/*
 * Room row for one liability: outstanding balance, optional interest rate and monthly payment,
 * currency, and the Syncable fields. The type field holds an enum name that LiabilityType.from
 * reads back, with unknown strings becoming OTHER.
 */
package com.solrevio.shared.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.solrevio.shared.nowMillis

@Entity(tableName = "liabilities")
data class LiabilityEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    /** Stored as LiabilityType.name. */
    val type: String = "LOAN",
    val outstanding: Double = 0.0,
    val interestRate: Double? = null,
    val monthlyPayment: Double? = null,
    val currency: String = "USD",
    override val remoteId: String? = null,
    override val updatedAt: Long = nowMillis(),
    override val deleted: Boolean = false,
) : Syncable
