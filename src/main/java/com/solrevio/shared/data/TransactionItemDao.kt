/*
 * Room DAO for the line items of a transaction. It observes non-deleted items in id order, inserts
 * or replaces one item, and hard-deletes every item of a given transaction.
 */
package com.solrevio.shared.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface TransactionItemDao {
    @Query("SELECT * FROM transaction_items WHERE deleted = 0 ORDER BY id")
    fun observeAll(): Flow<List<TransactionItemEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: TransactionItemEntity): Long

    /**
     * Removes the rows whatever their deleted flag is.
     */
    @Query("DELETE FROM transaction_items WHERE transactionId = :transactionId")
    suspend fun deleteForTransaction(transactionId: Long)
}
