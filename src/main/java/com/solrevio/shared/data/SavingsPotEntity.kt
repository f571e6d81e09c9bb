package com.solrevio.shared.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.solrevio.shared.nowMillis

/**
 * A savings pot — an account-like record of money intentionally set aside,
 * not part of the spendable balance (e.g. held with a bank or another
 * platform). Can optionally be included in net worth.
 */
@Entity(tableName = "savings_pots")
data class SavingsPotEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    /** Pot name (e.g. "Emergency fund"). */
    val name: String,
    /** Where it's held — a bank, fintech, etc. Empty if not specified. */
    val heldAt: String = "",
    /** Optional link to another account in the app (the bank account it lives in). */
    val accountId: Long? = null,
    /** Current amount saved so far. */
    val amount: Double = 0.0,
    /** Target to reach. Null/0 = no fixed target (open-ended). */
    val target: Double? = null,
    /** Optional target date (epoch millis) to reach the target by, if any. */
    val targetDate: Long? = null,
    val currency: String = "USD",
    /** Include this pot's [amount] in net worth / allocation. Default true. */
    val countInNetWorth: Boolean = true,
    val notes: String = "",
    override val remoteId: String? = null,
    override val updatedAt: Long = nowMillis(),
    override val deleted: Boolean = false
) : Syncable {
    /** Ratio of [amount] to [target]. 0 when there is no usable target. */
    val progress: Float
        get() {
            // A null, zero or negative target gives 0. Otherwise the result is not capped, so
            // amount 150 against target 100 gives 1.5.
            val t = target?.takeIf { it > 0 } ?: return 0f
            return (amount / t).toFloat()
        }

    /** Amount still needed to reach [target]; 0 when no target or already reached. */
    val remaining: Double
        get() {
            // A null target counts as 0. For example, target 1000 with amount 250 leaves 750, and
            // amount 1200 leaves 0 after the clamp.
            val t = target ?: 0.0
            return (t - amount).coerceAtLeast(0.0)
        }
}
