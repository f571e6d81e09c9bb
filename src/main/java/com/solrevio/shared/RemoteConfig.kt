package com.solrevio.shared

import com.solrevio.shared.tax.TaxRules
import kotlinx.serialization.Serializable

/** Remote configuration: app version requirements and tax rule overrides. */
@Serializable
data class RemoteConfig(
    val minSupportedVersionCode: Int = 1,
    val latestVersionCode: Int = 1,
    val updateUrl: String = "",
    /** Optional tax rule overrides. */
    val taxPackOverrides: List<TaxRules> = emptyList(),
)
