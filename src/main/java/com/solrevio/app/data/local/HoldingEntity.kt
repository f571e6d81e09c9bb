/*
 * Room row for the holdings table, with two getter-only properties that derive a current value and
 * a gain from the stored amounts.
 */
package com.solrevio.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "holdings")
data class HoldingEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val ticker: String = "",
    val quantity: Double? = null,
    val amountInvested: Double = 0.0,
    val manualValue: Double? = null,
    val manualValueUpdatedAt: Long? = null,
    val currency: String = "USD",
    val notes: String = "",
    override val remoteId: String? = null,
    override val updatedAt: Long = System.currentTimeMillis(),
    override val deleted: Boolean = false,
) : Syncable {
    // Falls back to the invested amount when no manual value has been entered.
    val effectiveValue: Double get() = manualValue ?: amountInvested
    /**
     * Invested 1000 with a manual value of 1200 gives a gain of 200, and with no manual value the
     * gain is 0.
     */
    val gain: Double get() = effectiveValue - amountInvested
}
