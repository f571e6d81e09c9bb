package com.solrevio.shared.data

import com.solrevio.shared.nowMillis

/** A user-defined spend category with an optional monthly budget limit. */
@androidx.room.Entity(tableName = "budget_categories")
data class BudgetCategoryEntity(
    @androidx.room.PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val monthlyLimit: Double = 0.0,
    val colorHex: String = "#0B5FFF",
    val isIncome: Boolean = false,
    override val remoteId: String? = null,
    override val updatedAt: Long = nowMillis(),
    override val deleted: Boolean = false
) : Syncable
