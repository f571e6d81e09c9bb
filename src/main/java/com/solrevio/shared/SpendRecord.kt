/*
 * Holds one money entry; isIncome marks its direction, and categoryId may be null.
 */
package com.solrevio.shared

data class SpendRecord(
    val amount: Double,
    val isIncome: Boolean,
    val categoryId: Long?,
    val note: String,
    val date: Long,
)
