/*
 * Places the tax disclaimer in a SectionCard as one lazy-list item; the card's content scope
 * supplies the ColumnScope the disclaimer needs.
 */
package com.solrevio.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.solrevio.app.ui.components.SectionCard
import com.solrevio.shared.tax.TaxRules

class TaxScreenDisclaimerItem internal constructor(
    private val rules: TaxRules,
) {
    @Composable
    fun LazyItemScope.invoke() {
        // A new disclaimer object is built from these rules each time the card composes.
        SectionCard {
            // with() puts the content object in scope so its member extension can run;
            // this@SectionCard is the card's ColumnScope receiver, which that extension requires.
            with(TaxScreenDisclaimerContent(rules)) { this@SectionCard.invoke() }
        }
    }
}
