package com.solrevio.shared.tax

import kotlinx.serialization.Serializable

/**
 * One band of a progressive tax system.
 *
 * A band's [upTo] limit is the income *ceiling* at which the next rate applies — it is how tax agencies
 * publish brackets ("up to 288,000: 10%; above that: 25%"). So a band means: "income falling inside this
 * band is charged at [rate]".
 */
@Serializable
data class TaxBracket(
    /** The ceiling this band applies up to, in the jurisdiction's currency. Null = top band, no ceiling. */
    val upTo: Double?,
    /** Marginal rate applied to the slice of income inside this band. 0.10 = 10%. */
    val rate: Double,
)
