package com.solrevio.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlin.ranges.coerceAtLeast

/**
 * A savings pot shown on the savings page.
 *
 * [accountId] Soft link to the parent account (nullable): when the account is deleted
 * the pot is untied instead of deleted (see [SavingsPotDao.detachFromAccount]).
 * [heldAt] is a free-text name of where the pot is held.
 */
@Entity(tableName = "savings_pots")
data class SavingsPotEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val name: String,
    val heldAt: String = "",
    val accountId: Long? = null,
    val amount: Double = 0.0,
    val target: Double? = null,
    val targetDate: Long? = null,
    val currency: String = "USD",
    val countInNetWorth: Boolean = true,
    val notes: String = "",
    override val remoteId: String? = null,
    override val updatedAt: Long = System.currentTimeMillis(),
    override val deleted: Boolean = false
) : Syncable {
    // Share of the target saved (amount / target); 0 when there is no positive target.
    val progress: Float
        get() {
            // A null, zero or negative target yields 0, so there is never a division by zero.
            val t = target?.takeIf { it > 0 } ?: return 0f
            // Not clamped: amount 150 with target 100 gives 1.5, and a negative amount gives a
            // negative value.
            return (amount / t).toFloat()
        }

    /** Still needed to reach a goal; 0 if there's no goal or been reached. */
    val remaining: Double get() = ((target ?: 0.0) - amount).coerceAtLeast(0.0)
}
