/*
 * Persists app settings in a DataStore Preferences file and exposes them as a Flow of AppSettings
 * that re-emits whenever the file changes. Each emission maps the current preference snapshot into
 * AppSettings and fills a default for every absent key. The custom tax brackets and the FX rates
 * are stored as JSON strings and decoded leniently. Each setter runs one DataStore edit; setFxRate
 * reads, changes and rewrites the whole rate map inside a single edit.
 */
package com.solrevio.shared.data

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.solrevio.shared.tax.TaxBracket
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import okio.Path.Companion.toPath

// Small key/value settings store backed by DataStore Preferences.

internal const val SETTINGS_FILE = "networth_settings.preferences_pb"

/** Builds the DataStore at the given [path]. */
fun createSettingsStore(path: String): DataStore<Preferences> = PreferenceDataStoreFactory.createWithPath(
    produceFile = { path.toPath() }
)

/** Persists user settings (base currency, tax country, custom brackets) with DataStore. */
class SettingsStore(private val store: DataStore<Preferences>) {

    // ignoreUnknownKeys lets stored JSON that has extra fields still decode, instead of throwing.
    private val json = Json { ignoreUnknownKeys = true }

    // Defaults when a key is absent: USD, US, no brackets, balances shown, screenshots blocked, no
    // biometric lock, no rates.
    val settings: Flow<AppSettings> = store.data.map { p ->
        AppSettings(
            baseCurrency = p[KEY_CURRENCY] ?: "USD",
            taxCountryCode = p[KEY_COUNTRY] ?: "US",
            customBrackets = p[KEY_CUSTOM_BRACKETS]?.let {
                // Malformed stored JSON gives an empty list rather than failing the whole flow.
                runCatching { json.decodeFromString<List<TaxBracket>>(it) }.getOrDefault(emptyList())
            } ?: emptyList(),
            hideBalances = p[KEY_HIDE_BALANCES] ?: false,
            blockScreenshots = p[KEY_BLOCK_SHOTS] ?: true,        // secure by default
            biometricLock = p[KEY_BIOMETRIC] ?: false,
            fxRates = p[KEY_FX_RATES]?.let {
                // A corrupt rate map is read as empty, in the same way as the brackets.
                runCatching { json.decodeFromString<Map<String, Double>>(it) }.getOrDefault(emptyMap())
            } ?: emptyMap(),
        )
    }

    // Each setter is its own edit, so several calls in a row produce several separate writes.
    suspend fun setCurrency(code: String) { store.edit { it[KEY_CURRENCY] = code } }
    suspend fun setTaxCountry(code: String) { store.edit { it[KEY_COUNTRY] = code } }
    suspend fun setHideBalances(hide: Boolean) { store.edit { it[KEY_HIDE_BALANCES] = hide } }
    suspend fun setBlockScreenshots(block: Boolean) { store.edit { it[KEY_BLOCK_SHOTS] = block } }
    suspend fun setBiometricLock(on: Boolean) { store.edit { it[KEY_BIOMETRIC] = on } }

    suspend fun setCustomBrackets(brackets: List<TaxBracket>) {
        // Replaces the whole stored list; an empty list is stored as "[]" and the key is kept.
        store.edit { it[KEY_CUSTOM_BRACKETS] = json.encodeToString(brackets) }
    }

    /** Sets the FX rate for [currency], or removes it when [rate] is null or not positive. */
    suspend fun setFxRate(currency: String, rate: Double?) {
        // The map is read inside the edit block, so the change is applied to the latest committed
        // value.
        store.edit { p ->
            val current = p[KEY_FX_RATES]?.let {
                // If the stored map is corrupt it is treated as empty, and the write below drops
                // its old contents.
                runCatching { json.decodeFromString<Map<String, Double>>(it) }.getOrDefault(emptyMap())
            } ?: emptyMap()
            // Example: with {EUR=1.1}, setFxRate("GBP", 1.3) gives {EUR=1.1, GBP=1.3}, and
            // setFxRate("EUR", 0.0) then gives {GBP=1.3}.
            val updated = if (rate == null || rate <= 0.0) current - currency else current + (currency to rate)
            p[KEY_FX_RATES] = json.encodeToString(updated)
        }
    }

    /** Removes all stored preferences. */
    suspend fun clearAll() { store.edit { it.clear() } }

    // These key names are what is written to disk; renaming one leaves the values saved under the
    // old name unread.
    companion object {
        private val KEY_CURRENCY = stringPreferencesKey("base_currency")
        private val KEY_COUNTRY = stringPreferencesKey("tax_country")
        private val KEY_CUSTOM_BRACKETS = stringPreferencesKey("custom_brackets")
        private val KEY_HIDE_BALANCES = booleanPreferencesKey("hide_balances")
        private val KEY_BLOCK_SHOTS = booleanPreferencesKey("block_screenshots")
        private val KEY_BIOMETRIC = booleanPreferencesKey("biometric_lock")
        private val KEY_FX_RATES = stringPreferencesKey("fx_rates")
    }
}
