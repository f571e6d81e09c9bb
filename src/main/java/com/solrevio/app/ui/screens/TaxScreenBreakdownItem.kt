/*
 * Places the tax breakdown inside a SectionCard.
 */
package com.solrevio.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.solrevio.app.ui.components.SectionCard
import com.solrevio.shared.tax.TaxResult
import com.solrevio.shared.tax.TaxRules

/** Scoped slot composable for the tax breakdown card. */
@Composable
internal fun LazyItemScope.TaxScreenBreakdownItem(
    result: TaxResult,
    rules: TaxRules,
    annualDeductions: Double,
    currency: String,
    monthly: MutableState<Boolean>,
) {
    SectionCard {
        // The monthly MutableState itself is passed on, not its value, so the flag is read inside
        // the content where each amount is formatted.
        TaxScreenBreakdownContent(
            result = result,
            rules = rules,
            annualDeductions = annualDeductions,
            currency = currency,
            monthly = monthly,
        )
    }
}
