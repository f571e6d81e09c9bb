/*
 * Declares storage for transaction line items: an insert that overwrites any row with the same
 * key, a live list of rows not flagged deleted in id order, and removal of one transaction's
 * items.
 */
package com.solrevio.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface TransactionItemDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: TransactionItemEntity): Long

    @Query("SELECT * FROM transaction_items WHERE deleted = 0 ORDER BY id")
    fun observeAll(): Flow<List<TransactionItemEntity>>

    @Query("DELETE FROM transaction_items WHERE transactionId = :transactionId")
    suspend fun deleteForTransaction(transactionId: Long)
}
