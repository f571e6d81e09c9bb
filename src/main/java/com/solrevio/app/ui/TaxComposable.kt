/*
 * Connects the tax destination to TaxScreen. It passes the current portfolio state, the view model
 * and the TaxRules packs supplied at construction.
 */
package com.solrevio.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import com.solrevio.app.ui.screens.TaxScreen
import com.solrevio.shared.tax.TaxRules

internal class TaxComposable(
    private val vm: PortfolioViewModel,
    private val taxPacks: List<TaxRules>,
    private val stateDelegate: State<PortfolioState>,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        @Suppress("UNUSED_PARAMETER") backStackEntry: NavBackStackEntry,
    ) {
        // Only the state is read through a Compose State, so only its changes recompose this call.
        // taxPacks is passed exactly as held since construction.
        TaxScreen(state = stateDelegate.value, vm = vm, taxPacks = taxPacks)
    }
}
