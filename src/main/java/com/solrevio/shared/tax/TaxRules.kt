package com.solrevio.shared.tax

import kotlinx.serialization.Serializable

/**
 * A country's income tax rules.
 */
@Serializable
data class TaxRules(
    val countryCode: String,
    val countryName: String,
    val currency: String,
    /** Tax year the brackets apply to, e.g. "2025". */
    val effectiveYear: String,
    /** Ordered progressive tax brackets. */
    val brackets: List<TaxBracket>,
    /** Standard deduction applied to taxable income before tax is calculated. */
    val standardDeduction: Double = 0.0,
    /** Flat credit subtracted from the total tax owed. */
    val taxCredit: Double = 0.0,
    /** How long-term capital gains are taxed. */
    val capitalGainsMode: CapitalGainsMode = CapitalGainsMode.FLAT,
    /** Flat rate for LTCG when [capitalGainsMode] is FLAT. */
    val capitalGainsRate: Double = 0.0,
    /** First slice of annual long-term gains exempt from tax. */
    val capitalGainsExemption: Double = 0.0,
    val notes: String = "",
)
