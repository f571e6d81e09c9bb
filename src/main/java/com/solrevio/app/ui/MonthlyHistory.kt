package com.solrevio.app.ui

import java.util.Calendar

private val MONTH_NAMES = arrayOf(
    "January", "February", "March", "April", "May", "June",
    "July", "August", "September", "October", "November", "December",
)

/**
 * Uses the default calendar and time zone, so month boundaries follow local time. Calendar.MONTH
 * is 0-based, hence +1.
 */
private fun monthKey(millis: Long): Pair<Int, Int> {
    val cal = Calendar.getInstance().apply { timeInMillis = millis }
    return cal.get(Calendar.YEAR) to (cal.get(Calendar.MONTH) + 1)
}

/**
 * Builds a newest-first list of every month that has any recorded transactions or net-worth
 * snapshots. End-of-month net worth prefers the last snapshot actually taken in that month;
 * if none was taken there, it carries forward the most recent snapshot from any earlier month.
 */
fun monthlyHistory(state: PortfolioState): List<MonthSummary> {
    val categoryNames = state.categories.associate { it.id to it.name }

    // Last snapshot per month (max `day` within the month wins).
    val lastSnapshotPerMonth = HashMap<Pair<Int, Int>, Pair<Long, Double>>()
    state.snapshots.forEach { snap ->
        val key = monthKey(snap.day)
        val prior = lastSnapshotPerMonth[key]
        // With >=, a later snapshot in list order replaces an earlier one on the same day.
        if (prior == null || snap.day >= prior.first) {
            lastSnapshotPerMonth[key] = snap.day to snap.netWorth
        }
    }

    // The set drops duplicate months and orders newest first, by year then month.
    val allMonths = sortedSetOf(
        compareByDescending<Pair<Int, Int>> { it.first }.thenByDescending { it.second })
    state.transactions.forEach { allMonths.add(monthKey(it.date)) }
    lastSnapshotPerMonth.keys.forEach { allMonths.add(it) }

    // Carry forward end-of-month net worth so months without their own snapshot still report
    // the latest known figure instead of dropping out.
    val ordered = allMonths.sortedWith(compareBy({ it.first }, { it.second }))
    val carry = HashMap<Pair<Int, Int>, Double?>()
    var lastKnown: Double? = null
    // Walks oldest first, so each month gets the latest snapshot at or before it. Months before
    // the first snapshot stay null.
    ordered.forEach { key ->
        lastSnapshotPerMonth[key]?.second?.let { lastKnown = it }
        carry[key] = lastKnown
    }

    return allMonths.map { (year, month) ->
        val inMonth = state.transactions.filter { monthKey(it.date) == (year to month) }
        val income = inMonth.filter { it.isIncome }.sumOf { it.amount }
        val spent = inMonth.filter { !it.isIncome }.sumOf { it.amount }
        // Only the five largest expense groups are kept. Unknown category ids are also labelled
        // "Uncategorised", each as its own entry.
        val topCategories = inMonth.filter { !it.isIncome }
            .groupBy { it.categoryId }
            .map { (id, txns) -> (categoryNames[id] ?: "Uncategorised") to txns.sumOf { it.amount } }
            .sortedByDescending { it.second }
            .take(5)
        MonthSummary(
            year = year,
            month = month,
            label = "${MONTH_NAMES[month - 1]} $year",
            income = income,
            spent = spent,
            endNetWorth = carry[year to month],
            topCategories = topCategories,
        )
    }
}

/**
 * month must be 1..12 or the array index throws.
 */
fun shortMonthLabel(year: Int, month: Int): String =
    "${MONTH_NAMES[month - 1].take(3)} $year"
