/*
 * Shows three amount inputs in order (gross income, other deductions, capital gain) and writes
 * each edit straight back into a MutableState that the caller owns and reads. The class keeps no
 * state of its own; it only edits the strings it was given. When the portfolio shows a positive
 * holdings gain, a shortcut button copies that gain into the capital-gain field.
 */
package com.solrevio.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.solrevio.app.ui.PortfolioState
import com.solrevio.app.ui.formatMoney
import com.solrevio.app.ui.components.AmountField

internal class TaxScreenIncomeContent(
    private val periodLabel: String,
    private val currency: String,
    private val state: PortfolioState,
    private val incomeState: MutableState<String>,
    private val deductionsState: MutableState<String>,
    private val gainState: MutableState<String>,
) {
    /**
     * The income and deductions labels end with periodLabel, while the capital-gain label is
     * always yearly. All three fields share the same currency prefix and are separated by 10dp
     * spacers.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) {
            AmountField(
                value = incomeState.value,
                onChange = { incomeState.value = it },
                label = "Gross income $periodLabel",
                prefix = "$currency ",
            )
            Spacer(Modifier.height(10.dp))
            AmountField(
                value = deductionsState.value,
                onChange = { deductionsState.value = it },
                label = "Other deductions $periodLabel (pension, etc.)",
                prefix = "$currency ",
            )
            Spacer(Modifier.height(10.dp))
            AmountField(
                value = gainState.value,
                onChange = { gainState.value = it },
                label = "Capital gain this year",
                prefix = "$currency ",
            )
            // A zero or negative holdings gain hides the shortcut, so the user must type a gain by
            // hand.
            if (state.holdingsGain > 0) {
                // This stores the raw Double as text, so 1250.5 becomes "1250.5" rather than the
                // formatted amount shown in the button label.
                TextButton(onClick = { gainState.value = state.holdingsGain.toString() }) {
                    Text("Use my share gain of ${formatMoney(state.holdingsGain, state.currency)}")
                }
            }
    }
}
