/*
 * Shows a small-print disclaimer whose effective year comes from the TaxRules given at
 * construction. The composable is declared as a ColumnScope extension, so it can only be called
 * from inside a Column's content.
 */
package com.solrevio.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.solrevio.shared.tax.TaxRules

/** Disclaimer that the shown rates are an estimate for the rules' effective year. */
class TaxScreenDisclaimerContent internal constructor(
    private val rules: TaxRules,
) {
    @Composable
    fun ColumnScope.invoke() {
        // bodySmall and onSurfaceVariant make the note read as secondary text in both the light
        // and dark schemes.
        Text(
            "These rates were current for ${rules.effectiveYear} and are an estimate only. " +
                "Tax law changes every budget — check with your revenue authority or an " +
                "accountant before filing or making a decision on these numbers.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
