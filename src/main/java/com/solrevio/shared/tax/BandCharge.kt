package com.solrevio.shared.tax

/** One row of a transparent calculation: the slice of income that fell inside a band, and the
 *  tax that slice attracted. */
data class BandCharge(val from: Double, val to: Double?, val rate: Double, val amountInBand: Double, val tax: Double)
