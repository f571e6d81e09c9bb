package com.solrevio.shared.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.solrevio.shared.nowMillis

/**
 * A single line item belonging to a [TransactionEntity]. Lets one transaction (e.g. a
 * grocery receipt) be split into line items. [transactionId] links to the parent
 * transaction locally.
 */
@Entity(
    tableName = "transaction_items",
)
/**
 * An id of 0 lets Room assign the key on insert; updatedAt defaults to creation time, quantity to
 * one.
 */
data class TransactionItemEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val transactionId: Long,
    val name: String,
    val quantity: Double = 1.0,
    val amount: Double = 0.0,
    override val remoteId: String? = null,
    override val updatedAt: Long = nowMillis(),
    override val deleted: Boolean = false,
) : Syncable
