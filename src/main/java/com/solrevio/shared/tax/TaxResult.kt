package com.solrevio.shared.tax

/**
 * Full breakdown of a year's liability. All monetary values are annual; rates are fractions.
 */
data class TaxResult(
    val grossIncome: Double,
    val taxableIncome: Double,
    val incomeTax: Double,
    val capitalGain: Double,
    val capitalGainsTax: Double,
    val bandBreakdown: List<BandCharge>,
) {
    /**
     * Capital gains tax counts in the total, so net income and effective rate both reflect it.
     */
    val totalTax: Double get() = incomeTax + capitalGainsTax
    /**
     * For example, 50000 gross, 8000 income tax and 2000 capital gains tax give 40000 net.
     */
    val netIncome: Double get() = grossIncome - totalTax
    /** Total tax as share of gross income (0 if no income). */
    val effectiveRate: Double get() = if (grossIncome > 0) totalTax / grossIncome else 0.0
    /** Rate of the last band with income in it, or 0 if no band has any. */
    val marginalRate: Double get() = bandBreakdown.lastOrNull { it.amountInBand > 0 }?.rate
        ?: 0.0
}
