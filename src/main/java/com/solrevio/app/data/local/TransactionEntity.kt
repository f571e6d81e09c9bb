package com.solrevio.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A single income or expense transaction.
 */
@Entity(tableName = "transactions")
data class TransactionEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val amount: Double,
    val isIncome: Boolean = false,
    val categoryId: Long? = null,
    val accountId: Long? = null,
    val note: String = "",
    val date: Long = System.currentTimeMillis(),
    override val remoteId: String? = null,
    override val updatedAt: Long = System.currentTimeMillis(),
    override val deleted: Boolean = false,
) : Syncable
