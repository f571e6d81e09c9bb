package com.solrevio.shared.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface SavingsPotDao {
    /**
     * Smallest target comes first, and the id keeps pots with equal targets in creation order.
     * Deleted pots are excluded.
     */
    @Query("SELECT * FROM savings_pots WHERE deleted = 0 ORDER BY target ASC, id ASC")
    fun observeAll(): Flow<List<SavingsPotEntity>>
    @Insert
    suspend fun insert(item: SavingsPotEntity): Long
    @Update
    suspend fun update(item: SavingsPotEntity)
    @Delete
    suspend fun delete(item: SavingsPotEntity)

    /** Clears a deleted account from any pot that was funded by it. */
    @Query("UPDATE savings_pots SET accountId = NULL, heldAt = :accountName WHERE accountId = :accountId AND deleted = 0")
    suspend fun detachFromAccount(accountId: Long, accountName: String)
}
