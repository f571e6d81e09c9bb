/*
 * Wraps the income, deductions and gain content in a SectionCard and adds nothing else.
 */
package com.solrevio.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.solrevio.app.ui.PortfolioState
import com.solrevio.app.ui.components.SectionCard

/** Scoped slot composable for the income, deductions and gain card. */
@Composable
internal fun LazyItemScope.TaxScreenSummaryItem(
    periodLabel: String,
    currency: String,
    state: PortfolioState,
    income: MutableState<String>,
    deductions: MutableState<String>,
    gain: MutableState<String>,
) {
    SectionCard {
        // The three text state holders and the portfolio state are forwarded unchanged, so any
        // reads or writes the content makes act on state the caller owns.
        TaxScreenSummaryContent(
            periodLabel = periodLabel,
            currency = currency,
            state = state,
            income = income,
            deductions = deductions,
            gain = gain,
        )
    }
}
