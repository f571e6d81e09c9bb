/*
 * Connects a navigation destination to the reminders screen. Each invocation passes the latest
 * portfolio state and the shared view model, and reads nothing from the scope or entry.
 */
package com.solrevio.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry

import com.solrevio.app.ui.screens.RemindersScreen

internal class RemindersComposable(
    private val vm: PortfolioViewModel,
    private val stateDelegate: State<PortfolioState>,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        @Suppress("UNUSED_PARAMETER") backStackEntry: NavBackStackEntry,
    ) {
        // Because value is read inside this composable, a change to the held State triggers
        // recomposition with the fresh PortfolioState.
        RemindersScreen(state = stateDelegate.value, vm = vm)
    }
}
