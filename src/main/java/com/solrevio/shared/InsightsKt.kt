@file:JvmName("InsightsKt")

package com.solrevio.shared

/** How many months back a category is compared. */
const val INSIGHT_LOOKBACK_MONTHS = 3

/** 42000.0 → "42,000". Decimals are dropped. */
fun formatWhole(value: Double): String {
    // toLong truncates toward zero, so -1234.9 becomes "-1,234" and -0.5 becomes "0".
    val digits = kotlin.math.abs(value).toLong().toString()
    val grouped = digits.reversed().chunked(3).joinToString(",").reversed()
    return if (value <= -1) "-$grouped" else grouped
}
