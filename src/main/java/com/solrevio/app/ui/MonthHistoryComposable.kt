/*
 * Connects a navigation destination to the month history screen. When the host invokes it with an
 * animation scope and back-stack entry, it hands over the current portfolio state and the view
 * model.
 */
package com.solrevio.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry

import com.solrevio.app.ui.screens.MonthHistoryScreen

internal class MonthHistoryComposable(
    private val vm: PortfolioViewModel,
    private val stateDelegate: State<PortfolioState>,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        @Suppress("UNUSED_PARAMETER") backStackEntry: NavBackStackEntry,
    ) {
        // Reading value during composition subscribes this call to the state, so each new
        // PortfolioState recomposes the screen. Neither scope nor backStackEntry is read.
        MonthHistoryScreen(state = stateDelegate.value, vm = vm)
    }
}
