package com.solrevio.shared.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.solrevio.shared.nowMillis

/**
 * An investment holding. It optionally tracks a [ticker] and [quantity]; [manualValue] lets you
 * enter the current value by hand. Gain = effective value − [amountInvested].
 */
@Entity(tableName = "holdings")
data class HoldingEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val ticker: String = "",
    val quantity: Double? = null,
    val amountInvested: Double = 0.0,
    /** Manually entered current value. When non-null it is used as the effective value. */
    val manualValue: Double? = null,
    val manualValueUpdatedAt: Long? = null,
    val currency: String = "USD",
    val notes: String = "",
    override val remoteId: String? = null,
    override val updatedAt: Long = nowMillis(),
    override val deleted: Boolean = false,
) : Syncable {
    /** The effective current value: the manual value when present, otherwise the amount invested. */
    val effectiveValue: Double get() = manualValue ?: amountInvested

    /**
     * Without a manual value this is always zero. For example, 1000 invested with a manual value
     * of 1250 gives a gain of 250.
     */
    val gain: Double get() = effectiveValue - amountInvested
}
