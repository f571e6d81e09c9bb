/*
 * Room access to the budget_categories table, with a row count alongside the usual observe,
 * insert, update and delete calls.
 */
package com.solrevio.shared.data

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@androidx.room.Dao
interface BudgetCategoryDao {
    @Query("SELECT * FROM budget_categories ORDER BY name")
    fun observeAll(): Flow<List<BudgetCategoryEntity>>

    /**
     * Counts every row, including those whose deleted flag is set, since there is no WHERE clause.
     */
    @Query("SELECT COUNT(*) FROM budget_categories")
    suspend fun count(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: BudgetCategoryEntity): Long

    @Update
    suspend fun update(item: BudgetCategoryEntity)

    /**
     * Removes the row whose primary key matches the given entity's id.
     */
    @Delete
    suspend fun delete(item: BudgetCategoryEntity)
}
