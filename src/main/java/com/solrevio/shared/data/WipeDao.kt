/*
 * Declares one suspending Room query per table, and each one deletes every row of its table with
 * no filter. No method calls another, so the caller chooses which tables to clear and in what
 * order; clearing transactions leaves transaction_items untouched.
 */
package com.solrevio.shared.data

import androidx.room.Dao
import androidx.room.Query

/**
 * Delete-everything operations, one per table.
 */
@Dao
interface WipeDao {
    @Query("DELETE FROM bank_accounts") suspend fun accounts()
    @Query("DELETE FROM holdings") suspend fun holdings()
    @Query("DELETE FROM assets") suspend fun assets()
    @Query("DELETE FROM liabilities") suspend fun liabilities()
    @Query("DELETE FROM transactions") suspend fun transactions()
    @Query("DELETE FROM transaction_items") suspend fun transactionItems()
    @Query("DELETE FROM budget_categories") suspend fun categories()
    @Query("DELETE FROM savings_pots") suspend fun savingsPots()
    @Query("DELETE FROM reminders") suspend fun reminders()
    @Query("DELETE FROM networth_snapshots") suspend fun snapshots()
}
