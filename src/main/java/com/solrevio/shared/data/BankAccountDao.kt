/*
 * Room access to the bank_accounts table: suspend writes change rows that the observeAll Flow then
 * re-emits. An insert whose primary key matches an existing row replaces that row.
 */
package com.solrevio.shared.data

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@androidx.room.Dao
interface BankAccountDao {
    /**
     * Sorted alphabetically by name, with no filter, so rows whose deleted flag is set are
     * included.
     */
    @Query("SELECT * FROM bank_accounts ORDER BY name")
    fun observeAll(): Flow<List<BankAccountEntity>>

    /**
     * Null when the id is absent.
     */
    @Query("SELECT * FROM bank_accounts WHERE id = :id LIMIT 1")
    suspend fun byId(id: Long): BankAccountEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: BankAccountEntity): Long

    @Update
    suspend fun update(item: BankAccountEntity)

    @Delete
    suspend fun delete(item: BankAccountEntity)
}
