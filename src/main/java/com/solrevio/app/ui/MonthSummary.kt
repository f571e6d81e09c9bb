package com.solrevio.app.ui

/** Per-month rollup for the monthly-history screen. */
data class MonthSummary(
    val year: Int,
    val month: Int,            // 1..12
    val label: String,         // e.g. "May 2026"
    val income: Double,
    val spent: Double,
    /** Last recorded net-worth snapshot within this month, or carried forward from an earlier
     *  month if this one has none. Null only when no snapshots exist at or before this month. */
    val endNetWorth: Double?,
    /** Top expense categories this month, biggest first ("Uncategorised" for null-category txns). */
    val topCategories: List<Pair<String, Double>>,
) {
    /**
     * Negative when spending exceeds income. For example, 1,000 income and 1,200 spent gives -200.
     */
    val net: Double get() = income - spent
}
