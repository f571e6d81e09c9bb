/*
 * Checks TaxEngine.calculate on the packs that TaxPacks returns for country codes. It covers
 * per-band tax, tax credits, standard and extra deductions, and both ways of taxing a capital
 * gain. Every expected figure depends on the rates, limits and exemptions in the bundled packs.
 */
package com.solrevio.shared.tax

import org.junit.Assert.assertEquals
import org.junit.Test

/** The engine's bands, deductions and both capital-gains modes, on the bundled packs. */
class TaxEngineTest {
    private val kenya = TaxPacks.byCode("KE")
    private val uk = TaxPacks.byCode("GB")
    private val southAfrica = TaxPacks.byCode("ZA")

    @Test fun bandsChargeEachSliceAtItsRateAndTheCreditComesOffTheTax() {
        val r = TaxEngine.calculate(kenya, 400_000.0)
        assertEquals(listOf(28_800.0, 25_000.0, 3_600.0, 0.0, 0.0), r.bandBreakdown.map { it.tax })
        // The band taxes sum to 57,400, and the credit of 28,800 comes off that total.
        assertEquals(57_400.0 - 28_800.0, r.totalTax, 1e-6)
        // 400,000 ends in the third band, so that band's 30% is the marginal rate even though the
        // higher bands charge nothing.
        assertEquals(0.30, r.marginalRate, 0.0)
        // A loss counts as no income; an unknown code gives the zero-rate custom pack.
        assertEquals(0.0, TaxEngine.calculate(kenya, -5.0).totalTax, 0.0)
        assertEquals(0.0, TaxEngine.calculate(TaxPacks.byCode("XX"), 1e6).totalTax, 0.0)
    }

    @Test fun standardAndExtraDeductionsComeOffBeforeTheBands() {
        val r = TaxEngine.calculate(uk, 50_270.0)
        // 50,270 less the standard deduction leaves 37,700, which is 12,570 deducted. All 37,700
        // falls in the 20% band: 37,700 × 0.20 = 7,540.
        assertEquals(37_700.0, r.taxableIncome, 1e-6)
        assertEquals(7_540.0, r.incomeTax, 1e-6)
        val withPension = TaxEngine.calculate(uk, 50_270.0, extraDeductions = 1_000.0)
        assertEquals(36_700.0, withPension.taxableIncome, 1e-6)
        // The extra 1,000 is deducted before the bands, so at 20% it saves 200.
        assertEquals(7_340.0, withPension.incomeTax, 1e-6)
    }

    @Test fun flatModeTaxesTheGainAboveTheExemptionOnItsOwn() {
        val r = TaxEngine.calculate(uk, 50_270.0, capitalGain = 13_000.0)
        assertEquals(7_540.0, r.incomeTax, 1e-6)
        // Income tax stays at 7,540. The 2,000 comes from the pack's gains exemption and rate
        // alone, not from the income bands.
        assertEquals(2_000.0, r.capitalGainsTax, 1e-6)
        assertEquals(13_000.0, r.capitalGain, 0.0)
        assertEquals(9_540.0, r.totalTax, 1e-6)
    }

    @Test fun inclusionModeAddsTheIncludedShareToIncomeAtMarginalRates() {
        val base = TaxEngine.calculate(southAfrica, 300_000.0)
        val r = TaxEngine.calculate(southAfrica, 300_000.0, capitalGain = 140_000.0)
        // (140,000 - 40,000) x 40% = 40,000 joins income, all in the 26% band.
        assertEquals(base.incomeTax, r.incomeTax, 1e-6)
        assertEquals(40_000.0 * 0.26, r.capitalGainsTax, 1e-6)
        // taxableIncome stays 300,000. The included 40,000 share raises the tax, but that tax
        // appears only in capitalGainsTax.
        assertEquals(300_000.0, r.taxableIncome, 1e-6)
    }
}
