package com.solrevio.app.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * Pots are listed by id, so they appear in creation order.
 */
@Dao
interface SavingsPotDao {
    @Query("SELECT * FROM savings_pots ORDER BY id")
    fun observeAll(): Flow<List<SavingsPotEntity>>

    /**
     * REPLACE means a pot with an existing id overwrites that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: SavingsPotEntity): Long

    @Update
    suspend fun update(item: SavingsPotEntity)

    @Delete
    suspend fun delete(item: SavingsPotEntity)

    // When deleting the account, DON'T remove the pot: untie it and keep the account name in heldAt.
    @Query("UPDATE savings_pots SET accountId = NULL, heldAt = :accountName WHERE accountId = :accountId")
    suspend fun detachFromAccount(accountId: Long, accountName: String)
}
