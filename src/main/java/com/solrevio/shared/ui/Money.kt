/*
 * Builds display strings for amounts and fractions, rounding to whole units first so that signs,
 * thousands grouping and padded digits come out fixed.
 */
package com.solrevio.shared.ui

import kotlin.math.roundToLong

/** `1,234,567` style grouping for a plain integer part. */
private fun group(value: Long): String =
    value.toString().reversed().chunked(3).joinToString(",").reversed()

/**
 * The sign is split off so that grouping only sees digits: -1234.5 with decimals gives "-USD
 * 1,234.50".
 */
fun formatMoney(amount: Double, currency: String, decimals: Boolean = false): String {
    val neg = amount < 0
    val abs = kotlin.math.abs(amount)
    val body = if (decimals) {
        val cents = (abs * 100).roundToLong()
        "${group(cents / 100)}.${(cents % 100).toString().padStart(2, '0')}"
    } else {
        group(abs.roundToLong())
    }
    return if (neg) "-$currency $body" else "$currency $body"
}

/** Formats a fraction as a percentage with one decimal, e.g. 0.012 -> 1.2%, -0.004 -> -0.4%. */
fun formatPercent(fraction: Double): String {
    val scaled = (fraction * 1000).roundToLong()
    // The sign follows the rounded count, so -0.00004 becomes 0 and shows as 0.0%.
    val sign = if (scaled < 0) "-" else ""
    val absScaled = kotlin.math.abs(scaled)
    return "$sign${absScaled / 10}.${absScaled % 10}%"
}
