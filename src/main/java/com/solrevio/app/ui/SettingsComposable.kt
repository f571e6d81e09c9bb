/*
 * Connects the settings destination to SettingsScreen. It forwards the current portfolio state,
 * the view model, the account name and email, and the sign-out and delete-account callbacks
 * unchanged. Only the privacy action is built here, as a navigation to the privacy route through
 * the held controller.
 */
package com.solrevio.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.solrevio.app.ui.screens.SettingsScreen

internal class SettingsComposable(
    private val vm: PortfolioViewModel,
    private val accountName: String,
    private val accountEmail: String,
    private val onSignOut: () -> Unit,
    private val onDeleteAccount: () -> Unit,
    private val navController: NavHostController,
    private val stateDelegate: State<PortfolioState>,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        @Suppress("UNUSED_PARAMETER") backStackEntry: NavBackStackEntry,
    ) {
        // A single read per composition subscribes this call to state changes, so the screen is
        // redrawn when the portfolio state updates.
        val state = stateDelegate.value
        // The privacy lambda only navigates when the screen invokes it. Neither scope nor
        // backStackEntry is used.
        SettingsScreen(
            state = state,
            vm = vm,
            accountName = accountName,
            accountEmail = accountEmail,
            onSignOut = onSignOut,
            onDeleteAccount = onDeleteAccount,
            onOpenPrivacy = { navController.navigate(Routes.PRIVACY) },
        )
    }
}
