/*
 * Persists user settings in a Preferences DataStore named "settings" and exposes them as a Flow of
 * AppSettings. Each emission maps stored keys to fields, and missing keys fall back to defaults.
 * Tax brackets and FX rates are stored as JSON strings. Each setter writes its own key in a
 * separate edit transaction, and clearAll empties the store so the flow emits the defaults again.
 */
package com.solrevio.app.data.repo

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.solrevio.shared.data.AppSettings
import com.solrevio.shared.tax.TaxBracket
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Declared at top level so every SettingsStore shares the single DataStore instance for this file
 * name.
 */
private val Context.dataStore by preferencesDataStore(name = "settings")

/** Preference-backed app settings. */
class SettingsStore(private val context: Context) {

    // ignoreUnknownKeys lets stored JSON with extra fields still decode.
    private val json = Json { ignoreUnknownKeys = true }

    val settings: Flow<AppSettings> = context.dataStore.data.map { p ->
        val rawBrackets = p[KEY_CUSTOM_BRACKETS]
        AppSettings(
            baseCurrency = p[KEY_CURRENCY] ?: "USD",
            taxCountryCode = p[KEY_COUNTRY] ?: "US",
            customBrackets = rawBrackets?.let {
                // A corrupt stored value becomes null here, so customBrackets falls back to an
                // empty list instead of the flow failing.
                runCatching { json.decodeFromString<List<TaxBracket>>(it) }.getOrNull()
            } ?: emptyList(),
            hideBalances = p[KEY_HIDE_BALANCES] ?: false,
            blockScreenshots = p[KEY_BLOCK_SHOTS] ?: true,
            biometricLock = p[KEY_BIOMETRIC] ?: false,
            fxRates = p[KEY_FX_RATES]?.let {
                runCatching { json.decodeFromString<Map<String, Double>>(it) }.getOrNull()
            } ?: emptyMap(),
        )
    }

    suspend fun setCurrency(code: String) {
        context.dataStore.edit { it[KEY_CURRENCY] = code }
    }

    suspend fun setTaxCountry(code: String) {
        context.dataStore.edit { it[KEY_COUNTRY] = code }
    }

    suspend fun setCustomBrackets(brackets: List<TaxBracket>) {
        context.dataStore.edit { it[KEY_CUSTOM_BRACKETS] = json.encodeToString(brackets) }
    }

    suspend fun setHideBalances(hide: Boolean) {
        context.dataStore.edit { it[KEY_HIDE_BALANCES] = hide }
    }

    /** Manual exchange rate for `currency`; a null or non-positive rate removes it. */
    suspend fun setFxRate(currency: String, rate: Double?) {
        // The read, change and write all happen inside one edit, so concurrent setFxRate calls do
        // not drop each other's entries.
        context.dataStore.edit { p ->
            val current = p[KEY_FX_RATES]
                ?.let { runCatching { json.decodeFromString<Map<String, Double>>(it) }.getOrNull() }
                ?: emptyMap()
            // For example, with {EUR=1.1}, setFxRate("EUR", 0.0) leaves {} and setFxRate("GBP",
            // 1.3) gives {EUR=1.1, GBP=1.3}; adding an existing currency replaces its rate.
            val next = if (rate == null || rate <= 0.0) current - currency else current + (currency to rate)
            p[KEY_FX_RATES] = json.encodeToString(next)
        }
    }

    /** Wipes every preference (settings, FX rates, custom brackets). */
    suspend fun clearAll() {
        context.dataStore.edit { it.clear() }
    }

    suspend fun setBlockScreenshots(block: Boolean) {
        context.dataStore.edit { it[KEY_BLOCK_SHOTS] = block }
    }

    suspend fun setBiometricLock(on: Boolean) {
        context.dataStore.edit { it[KEY_BIOMETRIC] = on }
    }

    // These string names are the stored identifiers, so renaming one orphans its saved value and
    // that setting reverts to its default.
    private companion object {
        val KEY_CURRENCY = stringPreferencesKey("base_currency")
        val KEY_COUNTRY = stringPreferencesKey("tax_country")
        val KEY_CUSTOM_BRACKETS = stringPreferencesKey("custom_brackets")
        val KEY_HIDE_BALANCES = booleanPreferencesKey("hide_balances")
        val KEY_FX_RATES = stringPreferencesKey("fx_rates")
        val KEY_BLOCK_SHOTS = booleanPreferencesKey("block_screenshots")
        val KEY_BIOMETRIC = booleanPreferencesKey("biometric_lock")
    }
}
