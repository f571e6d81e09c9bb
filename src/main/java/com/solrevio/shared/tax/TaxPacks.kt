package com.solrevio.shared.tax

/**
 * The rule library: jurisdiction tax calculations.
 *
 * ⚠️ Every set here is a **representative reference snapshot** — the personal-income-tax bands plus the
 * headline capital-gains treatment, for employment income. Each carries its `effectiveYear` so the screen can
 * say what it is showing and when it was true.
 *
 * What is deliberately NOT modelled, and why it is fine that it is not:
 *  - Social contributions such as Kenya's NSSF and SHIF, and the housing levy — they are not income tax,
 *    are payroll instruments with their own formulas, and bolting them onto "income tax" would produce a
 *    number that is confidently wrong. The notes say so plainly.
 *  - Loss carry-forwards, withholding credits, filing-status refinements, surtaxes, provincial layers.
 * None of this is tax advice. For anything with consequences, verify with the revenue authority.
 *
 * The bands are taken exactly as the tax authority publishes them — as *ceilings* — which is how the
 * engine is built to consume them. Keeping the source's own representation means a figure copied off a
 * revenue authority's site drops in without translation.
 */
object TaxPacks {

    /**
     * This is the countryCode that custom() stamps on its rules. No pack in `all` uses it, so
     * byCode with this code falls through to a fresh custom configuration carrying the fallback
     * currency. A pack given this code would shadow that.
     */
    const val CUSTOM_CODE = "CUSTOM"

    /**
     * Each pack's ceilings must rise and end in a null top band, because the engine walks them in
     * list order and stops charging after the first null. Country codes must be unique, since
     * lookup takes the first match. Credits are annual and come off tax: Kenya's 2,400 × 12 =
     * 28,800 matches its notes. A standard deduction is taken before the bands, so the UK's first
     * ceiling applies to income after the allowance. A gross of 50,270 leaves 37,700 taxable, all
     * at 20%, giving 7,540. South Africa shows the inclusion mode. A gain of 140,000 less the
     * 40,000 exclusion leaves 100,000, of which 40% (40,000) joins income at marginal rates.
     * Canada includes 50% with no exemption set here. Zero-rate bands still appear as breakdown
     * rows with zero tax. The UAE leaves the mode at its default, but with a rate of 0.0 neither
     * mode produces any gain tax. The engine does not apply adjustments the notes ask the user to
     * make, such as Nigeria's relief allowance or Uganda's surcharge.
     */
    val all: List<TaxRules> = listOf(

        // — KENYA —  KRA PAYE. —
        TaxRules(
            countryCode = "KE", countryName = "Kenya", currency = "KES", effectiveYear = "2024/25",
            brackets = listOf(
                TaxBracket(288_000.0, 0.10),
                TaxBracket(388_000.0, 0.25),
                TaxBracket(6_000_000.0, 0.30),
                TaxBracket(9_600_000.0, 0.325),
                TaxBracket(null, 0.35),
            ),
            // KRA's personal relief of KES 2,400/month is treated as a credit against tax, not income —
            // and the engine's honest model of a credit is exactly this: it comes off the tax.
            taxCredit = 2_400.0 * 12, capitalGainsMode = CapitalGainsMode.FLAT, capitalGainsRate = 0.15,
            notes = "PAYE bands with annual personal relief of KES 28,800. Excludes NSSF, SHIF and the " +
                "housing levy — add those separately.",
        ),

        // — NIGERIA —  PAYE bands. —
        TaxRules(
            countryCode = "NG", countryName = "Nigeria", currency = "NGN", effectiveYear = "2024",
            brackets = listOf(
                TaxBracket(300_000.0, 0.07),
                TaxBracket(600_000.0, 0.11),
                TaxBracket(1_100_000.0, 0.15),
                TaxBracket(1_600_000.0, 0.19),
                TaxBracket(3_200_000.0, 0.21),
                TaxBracket(null, 0.24),
            ),
            // The consolidated-relief allowance is not applied automatically, so the model does not guess.
            capitalGainsMode = CapitalGainsMode.FLAT, capitalGainsRate = 0.10,
            notes = "Personal income tax bands. The consolidated relief allowance is not applied " +
                "automatically — subtract it from gross before entering.",
        ),

        // — SOUTH AFRICA —  SARS brackets FY2024/25. —
        TaxRules(
            countryCode = "ZA", countryName = "South Africa", currency = "ZAR", effectiveYear = "2024/25",
            brackets = listOf(
                TaxBracket(237_100.0, 0.18),
                TaxBracket(370_500.0, 0.26),
                TaxBracket(512_800.0, 0.31),
                TaxBracket(673_000.0, 0.36),
                TaxBracket(857_900.0, 0.39),
                TaxBracket(1_817_000.0, 0.41),
                TaxBracket(null, 0.45),
            ),
            // The primary rebate (R17,235) reduces tax directly.
            taxCredit = 17_235.0,
            // Capital gains is the case the inclusion mode exists for: 40% of the gain is added to
            // income, after the R40,000 annual exclusion.
            capitalGainsMode = CapitalGainsMode.INCLUSION, capitalGainsRate = 0.40, capitalGainsExemption = 40_000.0,
            notes = "Includes the primary rebate. Capital gains: 40% of the gain is included in income " +
                "after the annual exclusion.",
        ),

        // — GHANA —  GRA progressive bands. —
        TaxRules(
            countryCode = "GH", countryName = "Ghana", currency = "GHS", effectiveYear = "2024",
            brackets = listOf(
                TaxBracket(5_880.0, 0.0),
                TaxBracket(7_200.0, 0.05),
                TaxBracket(8_760.0, 0.10),
                TaxBracket(46_760.0, 0.175),
                TaxBracket(238_760.0, 0.25),
                TaxBracket(605_000.0, 0.30),
                TaxBracket(null, 0.35),
            ),
            capitalGainsMode = CapitalGainsMode.FLAT, capitalGainsRate = 0.15,
        ),

        // — UGANDA —  URA PAYE bands. —
        TaxRules(
            countryCode = "UG", countryName = "Uganda", currency = "UGX", effectiveYear = "2024/25",
            brackets = listOf(
                TaxBracket(2_820_000.0, 0.0),
                TaxBracket(4_020_000.0, 0.10),
                TaxBracket(4_920_000.0, 0.20),
                TaxBracket(null, 0.30),
            ),
            capitalGainsMode = CapitalGainsMode.FLAT, capitalGainsRate = 0.30,
            notes = "An extra 10% surcharge applies to income above UGX 120,000,000 and is not modelled here.",
        ),

        // — TANZANIA —  TRA PAYE bands. —
        TaxRules(
            countryCode = "TZ", countryName = "Tanzania", currency = "TZS", effectiveYear = "2024/25",
            brackets = listOf(
                TaxBracket(3_240_000.0, 0.0),
                TaxBracket(7_560_000.0, 0.08),
                TaxBracket(11_880_000.0, 0.20),
                TaxBracket(18_360_000.0, 0.25),
                TaxBracket(null, 0.30),
            ),
            capitalGainsMode = CapitalGainsMode.FLAT, capitalGainsRate = 0.10,
        ),

        // — UNITED KINGDOM —  HMRC, 2024/25 (England/Wales/NI). —
        TaxRules(
            countryCode = "GB", countryName = "United Kingdom", currency = "GBP", effectiveYear = "2024/25",
            brackets = listOf(
                TaxBracket(37_700.0, 0.20),
                TaxBracket(112_570.0, 0.40),
                TaxBracket(null, 0.45),
            ),
            standardDeduction = 12_570.0,
            capitalGainsMode = CapitalGainsMode.FLAT, capitalGainsRate = 0.20, capitalGainsExemption = 3_000.0,
            notes = "England, Wales and Northern Ireland rates. The personal allowance tapers away above " +
                "£100,000 — not modelled. National Insurance excluded.",
        ),

        // — UNITED STATES —  Federal individual income tax, single filer 2024. —
        TaxRules(
            countryCode = "US", countryName = "United States (federal, single)", currency = "USD",
            effectiveYear = "2024",
            brackets = listOf(
                TaxBracket(11_600.0, 0.10),
                TaxBracket(47_150.0, 0.12),
                TaxBracket(100_525.0, 0.22),
                TaxBracket(191_950.0, 0.24),
                TaxBracket(243_725.0, 0.32),
                TaxBracket(609_350.0, 0.35),
                TaxBracket(null, 0.37),
            ),
            standardDeduction = 14_600.0,
            capitalGainsMode = CapitalGainsMode.FLAT, capitalGainsRate = 0.15,
            notes = "Federal only, single filer. State tax, FICA and NIIT excluded.",
        ),

        // — CANADA —  Federal, 2024. —
        TaxRules(
            countryCode = "CA", countryName = "Canada (federal)", currency = "CAD", effectiveYear = "2024",
            brackets = listOf(
                TaxBracket(55_867.0, 0.15),
                TaxBracket(111_733.0, 0.205),
                TaxBracket(173_205.0, 0.26),
                TaxBracket(246_752.0, 0.29),
                TaxBracket(null, 0.33),
            ),
            standardDeduction = 15_705.0,
            capitalGainsMode = CapitalGainsMode.INCLUSION, capitalGainsRate = 0.50,
            notes = "Federal only — provincial tax is not included.",
        ),

        // — INDIA —  New tax regime, FY2024/25. —
        TaxRules(
            countryCode = "IN", countryName = "India (new regime)", currency = "INR", effectiveYear = "2024/25",
            brackets = listOf(
                TaxBracket(300_000.0, 0.0),
                TaxBracket(700_000.0, 0.05),
                TaxBracket(1_000_000.0, 0.10),
                TaxBracket(1_200_000.0, 0.15),
                TaxBracket(1_500_000.0, 0.20),
                TaxBracket(null, 0.30),
            ),
            standardDeduction = 75_000.0,
            capitalGainsMode = CapitalGainsMode.FLAT, capitalGainsRate = 0.125,
            notes = "New regime. Cess of 4% and surcharges on high income not modelled.",
        ),

        // — UNITED ARAB EMIRATES —  No personal income tax. —
        TaxRules(
            countryCode = "AE", countryName = "United Arab Emirates", currency = "AED", effectiveYear = "2024",
            brackets = listOf(TaxBracket(null, 0.0)),
            capitalGainsRate = 0.0,
            notes = "No personal income tax and no capital gains tax on individuals.",
        ),
    )

    /** A blank configuration the user fills in themselves — the escape hatch when no pack fits. */
    fun custom(currency: String) = TaxRules(
        countryCode = CUSTOM_CODE,
        countryName = "Custom (your own brackets)",
        currency = currency,
        effectiveYear = "yours",
        brackets = listOf(TaxBracket(null, 0.0)),
        notes = "Define your own bands so the numbers never go stale.",
    )

    /**
     * The match is exact and case-sensitive, and the result is never null. An unknown or blank
     * code returns a custom configuration with a single zero-rate band, so every income yields
     * zero tax until the user defines bands.
     */
    fun byCode(code: String, fallbackCurrency: String = "USD"): TaxRules =
        all.firstOrNull { it.countryCode == code } ?: custom(fallbackCurrency)
}
