/*
 * Places the tax screen's about text in a SectionCard as one lazy-list item, holding the rules it
 * is built with.
 */
package com.solrevio.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.solrevio.app.ui.components.SectionCard
import com.solrevio.shared.tax.TaxRules

class TaxScreenAboutItem internal constructor(
    private val rules: TaxRules,
) {
    /**
     * As a member extension, this can be called only where both this instance and a LazyItemScope
     * are receivers.
     */
    @Composable
    fun LazyItemScope.invoke() {
        // The card frame lives here, so the content composable stays free of card styling.
        SectionCard {
            // The rules are handed on unchanged; the content decides what it shows from them.
            TaxScreenAboutContent(rules)
        }
    }
}
