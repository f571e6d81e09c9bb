package com.solrevio.shared.tax

import kotlin.math.max
import kotlin.math.min

/**
 * Progressive tax calculation — pure arithmetic.
 *
 * Why the layout here looks odd: income tax is **marginal**. The first slice of income is taxed at the
 * lowest band's rate, the next slice at the next band's rate, and so on — so the *marginal* rate is what
 * you pay on the last shilling, which is very often not the rate the brackets make you think of. The
 * engine walks the bands and charges each its rate on the slice of income inside it. It is not a
 * percentage applied to the whole.
 *
 * Deliberately small scope — income tax on employment/business income, with one honest treatment of
 * capital gains. No NSSF, no loss carry-forwards, no withholding credits, no filing status beyond what the
 * rules already encode.
 */
object TaxEngine {

    /**
     * Compute tax for a year.
     * @param grossAnnualIncome employment / business income for the year, before deductions.
     * @param capitalGain the year's net capital gain, before the jurisdiction's treatment.
     * @param extraDeductions anything beyond [TaxRules.standardDeduction] the user wants to apply.
     */
    fun calculate(
        rules: TaxRules,
        grossAnnualIncome: Double,
        capitalGain: Double = 0.0,
        extraDeductions: Double = 0.0,
    ): TaxResult {
        // A loss counts as zero income, so it never yields negative tax.
        val gross = max(0.0, grossAnnualIncome)
        val deductions = rules.standardDeduction + max(0.0, extraDeductions)

        // — Capital gains —
        // What the user actually realised this year, before any treatment.
        val rawGain = max(0.0, capitalGain)
        // Exempt allowance comes off first.
        val chargeableGain = max(0.0, rawGain - rules.capitalGainsExemption)
        // What each mode adds on top of ordinary income.
        val gainToIncome = when (rules.capitalGainsMode) {
            CapitalGainsMode.INCLUSION -> chargeableGain * rules.capitalGainsRate
            CapitalGainsMode.FLAT -> 0.0
        }

        // Deductions reduce ordinary income only. The included gain is added afterwards, so
        // surplus deductions never shelter it.
        val taxableIncome = max(0.0, gross - deductions)

        // — Income tax, walking the bands —
        val bands = chargeBands(rules.brackets, taxableIncome + gainToIncome)
        val grossTax = bands.sumOf { it.tax }
        // Credits are applied against the tax, not against the income.
        val taxAfterCredit = max(0.0, grossTax - rules.taxCredit)

        // Income tax on ordinary income alone, without any included gain.
        val incomeTax = when (rules.capitalGainsMode) {
            CapitalGainsMode.INCLUSION -> {
                // Re-running the bands without the gain isolates the gain's marginal tax. The
                // credit comes off ordinary tax first, and any part it cannot absorb reduces the
                // gain's share.
                val taxWithoutGain = chargeBands(rules.brackets, taxableIncome).sumOf { it.tax }
                max(0.0, taxWithoutGain - rules.taxCredit)
            }
            // Under FLAT the credit offsets banded income tax only, never the flat gain tax.
            CapitalGainsMode.FLAT -> taxAfterCredit
        }

        // — Capital gains tax, separately, for the modes that tax the gain on its own —
        val capitalGainsTax = when (rules.capitalGainsMode) {
            // Already inside `taxAfterCredit`; split it out here so the result can show it as its own line.
            CapitalGainsMode.INCLUSION -> taxAfterCredit - incomeTax
            CapitalGainsMode.FLAT -> chargeableGain * rules.capitalGainsRate
        }

        return TaxResult(
            grossIncome = gross,
            taxableIncome = taxableIncome,
            incomeTax = incomeTax,
            capitalGainsTax = max(0.0, capitalGainsTax),
            capitalGain = rawGain,
            bandBreakdown = bands,
        )
    }

    /** Walk the brackets and charge each the rate on the slice of income that falls inside it. */
    private fun chargeBands(brackets: List<TaxBracket>, taxableIncome: Double): List<BandCharge> {
        val charges = ArrayList<BandCharge>(brackets.size)
        var floor = 0.0
        for (band in brackets) {
            val ceiling = band.upTo ?: Double.MAX_VALUE
            // Ceilings must rise from zero. Bands above the income still yield zero rows, so there
            // is one row per bracket. Kenya at 400,000 gives 28,800 + 25,000 + 3,600 = 57,400.
            val inBand = max(0.0, min(taxableIncome, ceiling) - floor)
            charges += BandCharge(
                from = floor,
                to = band.upTo,
                rate = band.rate,
                amountInBand = inBand,
                tax = inBand * band.rate,
            )
            // After a null ceiling the floor is MAX_VALUE, so any later band charges nothing. If
            // the last band has a ceiling, income above it goes untaxed.
            floor = ceiling
        }
        return charges
    }
}
