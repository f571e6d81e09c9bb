/*
 * Room DAO for transactions. Its read queries skip rows flagged deleted and emit again whenever
 * the table changes. Writes cover insert-or-replace, update, hard delete, and unlinking
 * transactions from an account in bulk.
 */
package com.solrevio.shared.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface TransactionDao {
    /**
     * Newest first.
     */
    @Query("SELECT * FROM transactions WHERE deleted = 0 ORDER BY date DESC")
    fun observeAll(): Flow<List<TransactionEntity>>

    /**
     * Removes the row itself by primary key, whereas the queries only filter on the deleted flag.
     */
    @Delete
    suspend fun delete(item: TransactionEntity)

    /** Inclusive range on the transaction [TransactionEntity.date] timestamp. */
    @Query("SELECT * FROM transactions WHERE deleted = 0 AND date BETWEEN :from AND :to ORDER BY date")
    fun observeBetween(from: Long, to: Long): Flow<List<TransactionEntity>>

    /**
     * Keeps the account's transactions and leaves each of them with no account.
     */
    @Query("UPDATE transactions SET accountId = NULL WHERE accountId = :accountId")
    suspend fun detachFromAccount(accountId: Long)

    /**
     * When the id already exists, the old row is replaced. Returns the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: TransactionEntity): Long

    @Update
    suspend fun update(item: TransactionEntity)
}
