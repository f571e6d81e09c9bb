/*
 * Room row for the bank_accounts table, carrying the Syncable fields beside the account data.
 */
package com.solrevio.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * updatedAt is read from the clock when the object is built, and copy() keeps the old value unless
 * one is passed.
 */
@Entity(tableName = "bank_accounts")
data class BankAccountEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val institution: String = "",
    val type: String = "CHECKING",
    val balance: Double = 0.0,
    val currency: String = "USD",
    val colorHex: String = "#0B5FFF",
    val includeInNetWorth: Boolean = true,
    override val remoteId: String? = null,
    override val updatedAt: Long = System.currentTimeMillis(),
    override val deleted: Boolean = false,
) : Syncable
