package com.solrevio.shared

import kotlin.math.roundToInt

/**
 * Turns a month of spending into a short list of things worth knowing — a category that is
 * new, up or down against its recent average, or one payment that is a large share of the month.
 *
 * Everything here is a difference against something concrete: your own recent average for the
 * same category, or the rest of the month. There is no model and no network call. The thresholds
 * that decide what is worth saying are named and kept plain.
 */
object Insights {

    /** Months of history a category is compared against. */
    private const val LOOKBACK_MONTHS = INSIGHT_LOOKBACK_MONTHS

    /** Minimum absolute swing (your currency) worth reporting at all. */
    private const val MIN_CASH_SWING = 500.0

    /** Minimum relative swing (fraction of the usual amount) worth reporting. */
    private const val MIN_RATIO_SWING = 0.25

    fun forMonth(
        transactions: List<SpendRecord>,
        categories: List<CategoryRef>,
        monthStart: Long,
        lookbackStart: Long,
    ): List<Insight> {
        // Any spend on or after monthStart counts, with no upper bound.
        val thisMonth = transactions.filter { !it.isIncome && it.date >= monthStart }
        val before = transactions.filter {
            !it.isIncome && it.date in lookbackStart until monthStart
        }
        // Returning here also keeps the payment-share division below away from a zero total.
        if (thisMonth.isEmpty()) return emptyList()

        val nameOf = categories.associateBy { it.id }
        val spentNow = thisMonth.groupBy { it.categoryId }.mapValues { (_, rows) -> rows.sumOf { it.amount } }
        // The window total is always divided by LOOKBACK_MONTHS, however many months actually had
        // spend: 1,200 in the window gives 400 a month.
        val usual = before.groupBy { it.categoryId }
            .mapValues { (_, rows) -> rows.sumOf { it.amount } / LOOKBACK_MONTHS }

        val insights = mutableListOf<Insight>()

        // 1. Categories moving against their own recent history.
        for ((categoryId, amount) in spentNow) {
            val base = usual[categoryId] ?: 0.0
            val delta = amount - base
            val name = label(nameOf, categoryId)

            when {
                // base is zero only with no spend in the window. A new category under 500 is not
                // reported.
                base == 0.0 && amount >= MIN_CASH_SWING ->
                    insights += Insight(
                        headline = "$name is new this month",
                        detail = "You hadn't spent anything here in the last $LOOKBACK_MONTHS months.",
                        amount = amount,
                        tone = InsightTone.BAD,
                    )
                // Both thresholds must hold. Base 400 and amount 1,000 give delta 600, ratio 1.5,
                // so it is reported. Base 4,000 and amount 4,600 give ratio 0.15, so it is not.
                delta >= MIN_CASH_SWING && base > 0 && delta / base >= MIN_RATIO_SWING ->
                    insights += Insight(
                        headline = "$name is up",
                        detail = "Usually about ${roundedWhole(base)} a month, this month ${roundedWhole(amount)}.",
                        amount = delta,
                        tone = InsightTone.BAD,
                    )
                -delta >= MIN_CASH_SWING && base > 0 && -delta / base >= MIN_RATIO_SWING ->
                    insights += Insight(
                        headline = "$name is down",
                        detail = "Usually about ${roundedWhole(base)} a month, this month ${roundedWhole(amount)}.",
                        amount = delta,
                        tone = InsightTone.GOOD,
                    )
            }
        }

        // 2. One payment swallowing a large share of the month. It is described by its note,
        //    falling back to the category name when the note is blank.
        val dominant = thisMonth.maxByOrNull { it.amount }
        if (dominant != null) {
            val share = dominant.amount / thisMonth.sumOf { it.amount }
            // Requiring more than one payment stops a lone payment being reported as 100%.
            // Example: 3,500 out of 10,000 is 35%, which is reported.
            if (share >= 0.35 && thisMonth.size > 1) {
                val what = dominant.note.ifBlank { label(nameOf, dominant.categoryId) }
                insights += Insight(
                    headline = "One payment is ${(share * 100).roundToInt()}% of the month",
                    detail = what,
                    amount = dominant.amount,
                    tone = InsightTone.NEUTRAL,
                )
            }
        }

        // Biggest movement first, at most four.
        return insights.sortedByDescending { kotlin.math.abs(it.amount) }.take(4)
    }

    /**
     * A null id and an id missing from categories both read "Uncategorised".
     */
    private fun label(nameOf: Map<Long, CategoryRef>, categoryId: Long?): String =
        categoryId?.let { nameOf[it]?.name } ?: "Uncategorised"

    private fun roundedWhole(value: Double): String = formatWhole(value)
}

/** How many months back a category is compared. */
const val INSIGHT_LOOKBACK_MONTHS = 3

/** 42000.0 → "42,000". Decimals are dropped. */
fun formatWhole(value: Double): String {
    // toLong truncates toward zero, so -1234.9 becomes "-1,234" and -0.5 becomes "0".
    val digits = kotlin.math.abs(value).toLong().toString()
    val grouped = digits.reversed().chunked(3).joinToString(",").reversed()
    return if (value <= -1) "-$grouped" else grouped
}
