/*
 * Room row for the budget_categories table, where isIncome splits income from spending categories
 * and an id of 0 lets Room generate the key on insert.
 */
package com.solrevio.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "budget_categories")
data class BudgetCategoryEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val monthlyLimit: Double = 0.0,
    val colorHex: String = "#0B5FFF",
    val isIncome: Boolean = false,
    override val remoteId: String? = null,
    override val updatedAt: Long = System.currentTimeMillis(),
    override val deleted: Boolean = false,
) : Syncable
