package com.solrevio.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.solrevio.app.ui.PortfolioViewModel
import com.solrevio.shared.tax.TaxBracket

/**
 * Scoped slot composable for the custom-bracket editor.
 * `onChange` hands the view model an immutable copy of the edited list.
 */
@Composable
internal fun LazyItemScope.TaxScreenBracketsItem(
    customBrackets: SnapshotStateList<TaxBracket>,
    currency: String,
    vm: PortfolioViewModel,
) {
    // The callback is remembered per view model and list, and toList hands over a copy, so later
    // edits in the editor don't change the list the view model holds.
    CustomBracketEditor(
        brackets = customBrackets,
        currency = currency,
        onChange = remember(vm, customBrackets) {
            { vm.setCustomBrackets(customBrackets.toList()) }
        },
    )
}
