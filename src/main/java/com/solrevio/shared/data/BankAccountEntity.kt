package com.solrevio.shared.data

import com.solrevio.shared.nowMillis

/** A bank account (checking/savings) whose balance counts toward net worth. */
@androidx.room.Entity(tableName = "bank_accounts")
data class BankAccountEntity(
    @androidx.room.PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val institution: String = "",
    val type: String = "CHECKING",
    val balance: Double = 0.0,
    val currency: String = "USD",
    val colorHex: String = "#0B5FFF",
    val includeInNetWorth: Boolean = true,
    override val remoteId: String? = null,
    override val updatedAt: Long = nowMillis(),
    override val deleted: Boolean = false
) : Syncable
