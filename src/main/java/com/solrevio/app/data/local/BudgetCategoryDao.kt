/*
 * Room access to budget_categories: a live sorted stream of all rows, a count of rows not marked
 * deleted, and single-row writes.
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
interface BudgetCategoryDao {
    /**
     * isIncome is stored as 1 or 0, so DESC lists income categories first, each group by name, and
     * rows flagged deleted still appear.
     */
    @Query("SELECT * FROM budget_categories ORDER BY isIncome DESC, name")
    fun observeAll(): Flow<List<BudgetCategoryEntity>>
    @Query("SELECT COUNT(*) FROM budget_categories WHERE deleted = 0") suspend fun count(): Int
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun insert(item: BudgetCategoryEntity): Long
    @Update suspend fun update(item: BudgetCategoryEntity)
    @Delete suspend fun delete(item: BudgetCategoryEntity)
}
