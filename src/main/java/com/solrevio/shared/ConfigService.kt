package com.solrevio.shared

import com.solrevio.shared.tax.TaxPacks
import com.solrevio.shared.tax.TaxRules
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.post
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

/**
 * Fetches [RemoteConfig] from `$baseUrl/config` and exposes what the app
 * consumes: tax-pack overrides (falling back to the bundled defaults) and the
 * version gate.
 *
 * Fail-soft: a failed fetch leaves the last good config cached, and without any
 * config the service degrades to the bundled defaults.
 */
class ConfigService(private val baseUrl: String) {

    /**
     * ignoreUnknownKeys lets the server add fields to the config without breaking decoding in this
     * build.
     */
    private val client = HttpClient { install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) } }
    private var cached: RemoteConfig? = null

    /** Fetch fresh config and cache it. Returns null on any failure, keeping the last good copy cached. */
    suspend fun fetch(): RemoteConfig? = runCatching {
        val fresh: RemoteConfig = client.post("$baseUrl/config").body()
        // Assigned only after the body decodes, so a failed request or parse leaves the previous
        // copy in place.
        cached = fresh
        fresh
    }.getOrNull()

    /**
     * Effective tax packs: bundled defaults, with any remote overrides merged in by
     * country code (so a remote rule supersedes the bundled one for that country).
     * Returns just the bundled packs when no remote config is available.
     */
    fun taxPacks(): List<TaxRules> {
        // If two overrides share a country code, the later one wins.
        val overrides = (cached?.taxPackOverrides ?: emptyList()).associateBy { it.countryCode }
        if (overrides.isEmpty()) return TaxPacks.all
        // Keep the bundled order of countries, swapping in overrides by code.
        val merged = TaxPacks.all.map { overrides[it.countryCode] ?: it }
        // Plus any entirely-new countries the remote config adds that we don't bundle.
        val extra = overrides.values.filter { o -> TaxPacks.all.none { it.countryCode == o.countryCode } }
        // New countries go after all bundled ones, in override order.
        return merged + extra
    }

    /** True when this build is below the minimum supported version. */
    fun mustUpdate(currentVersionCode: Int): Boolean {
        // With no config fetched, an update is never forced.
        val cfg = cached ?: return false
        return currentVersionCode < cfg.minSupportedVersionCode
    }

    /** True when this build is below the latest available version. */
    fun updateAvailable(currentVersionCode: Int): Boolean {
        val cfg = cached ?: return false
        return currentVersionCode < cfg.latestVersionCode
    }

    val updateUrl: String get() = cached?.updateUrl ?: ""
}
