/*
 * Holds one finding from Insights.forMonth, which ranks findings by absolute amount.
 */
package com.solrevio.shared

data class Insight(
    val headline: String,
    val detail: String,
    val amount: Double,
    val tone: InsightTone,
)
