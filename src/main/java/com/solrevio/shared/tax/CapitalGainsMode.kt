package com.solrevio.shared.tax

import kotlinx.serialization.Serializable

/**
 * What a jurisdiction does with a capital gain.
 *
 * Countries differ on capital gains enough that pretending a single rate fits all is wrong, so the engine
 * supports the shapes real income tax systems use.
 *
 *  - [FLAT]: the gain is taxed at [TaxRules.capitalGainsRate]. After deducting [TaxRules.capitalGainsExemption].
 *  - [INCLUSION]: only a chunk of the gain enters income and is taxed at ordinary rates — the rate is
 *    [TaxRules.capitalGainsRate] *treated as an inclusion fraction*. South Africa includes 40%.
 */
@Serializable
enum class CapitalGainsMode { FLAT, INCLUSION }
