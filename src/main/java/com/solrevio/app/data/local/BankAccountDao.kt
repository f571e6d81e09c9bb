/*
 * Room access to bank_accounts: observeAll streams every row by name and re-emits on table
 * changes, while the suspend methods read one row or write single rows.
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
interface BankAccountDao {
    @Query("SELECT * FROM bank_accounts ORDER BY name")
    fun observeAll(): Flow<List<BankAccountEntity>>
    /**
     * Returns null when no row has that id.
     */
    @Query("SELECT * FROM bank_accounts WHERE id = :id") suspend fun byId(id: Long): BankAccountEntity?
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun insert(item: BankAccountEntity): Long
    @Update suspend fun update(item: BankAccountEntity)
    @Delete suspend fun delete(item: BankAccountEntity)
}
