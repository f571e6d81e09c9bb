/*
 * Renders a card with a heading and one explanatory line about conversion rates, choosing the
 * wording from the portfolio state. When no other currencies are in use, it says there is nothing
 * to convert. Otherwise it explains that a rate gives the value of one unit in the portfolio
 * currency.
 */
package com.solrevio.app.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.solrevio.app.ui.PortfolioState
import com.solrevio.app.ui.components.SectionCard

/**
 * Explains what the rates are for, or that there is nothing to convert.
 */
@Composable
internal fun SettingsScreenConversionItem(state: PortfolioState) {
    SectionCard {
        Text("Conversion rates", fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(4.dp))
        // Only the emptiness of currenciesInUse picks the message. state.currency is just inserted
        // into the text.
        Text(
            if (state.currenciesInUse.isEmpty())
                "Everything you've recorded is already in ${state.currency}, so there is nothing to convert."
            else
                "How much one unit is worth in ${state.currency}. " +
                    "Without a rate, an amount is counted at face value — which makes your " +
                    "total wrong.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
