/*
 * Immutable user preferences with defaults used when nothing is set: base currency, tax country
 * and custom brackets, privacy toggles and a map of exchange rates.
 */
package com.solrevio.shared.data

import com.solrevio.shared.tax.TaxBracket

data class AppSettings(
    val baseCurrency: String = "USD",
    val taxCountryCode: String = "US",
    val customBrackets: List<TaxBracket> = emptyList(),
    val hideBalances: Boolean = false,
    val blockScreenshots: Boolean = true,
    val biometricLock: Boolean = false,
    val fxRates: Map<String, Double> = emptyMap(),
)
