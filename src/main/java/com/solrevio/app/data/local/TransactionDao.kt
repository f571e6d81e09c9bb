/*
 * Room access to stored transactions: two queries stream lists newest first and emit again when
 * the table changes, while suspend calls insert, update, delete or unlink rows from an account.
 */
package com.solrevio.app.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface TransactionDao {

    @Query("SELECT * FROM transactions ORDER BY date DESC")
    fun observeAll(): Flow<List<TransactionEntity>>

    /**
     * Both bounds are inclusive, since SQL BETWEEN keeps rows dated exactly at from or to.
     */
    @Query("SELECT * FROM transactions WHERE date BETWEEN :from AND :to ORDER BY date DESC")
    fun observeBetween(from: Long, to: Long): Flow<List<TransactionEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: TransactionEntity): Long

    @Update
    suspend fun update(item: TransactionEntity)

    @Delete
    suspend fun delete(item: TransactionEntity)

    // When deleting the account, DON'T remove the transaction: untie it (accountId = null).
    @Query("UPDATE transactions SET accountId = NULL WHERE accountId = :accountId")
    suspend fun detachFromAccount(accountId: Long)
}
