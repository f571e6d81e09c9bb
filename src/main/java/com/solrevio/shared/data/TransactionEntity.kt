package com.solrevio.shared.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.solrevio.shared.nowMillis

/**
 * A single money movement. An expense (outflow from an [accountId]) when
 * [isIncome] is false; money in — salary, refunds, gifts — when [isIncome] is
 * true, which moves an account balance *up* instead of down.
 * Optionally attached to a category and/or account.
 */
@Entity(tableName = "transactions")
data class TransactionEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val amount: Double,
    /** true = money in (salary, refund, gift); false = money out (expense). */
    val isIncome: Boolean = false,
    val categoryId: Long? = null,
    val accountId: Long? = null,
    val note: String = "",
    val date: Long = nowMillis(),
    override val remoteId: String? = null,
    override val updatedAt: Long = nowMillis(),
    override val deleted: Boolean = false
) : Syncable
