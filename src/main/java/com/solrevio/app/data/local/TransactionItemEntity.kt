package com.solrevio.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A line item inside an income/expense transaction. */
@Entity(tableName = "transaction_items")
data class TransactionItemEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val transactionId: Long,
    val name: String,
    val quantity: Double = 1.0,
    val amount: Double = 0.0,
    override val remoteId: String? = null,
    override val updatedAt: Long = System.currentTimeMillis(),
    override val deleted: Boolean = false,
) : Syncable
