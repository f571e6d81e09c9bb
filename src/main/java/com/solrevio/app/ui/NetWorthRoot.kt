package com.solrevio.app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.clickable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.Calculate
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.PieChart
import androidx.compose.material.icons.filled.Policy
import androidx.compose.material.icons.filled.Receipt
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.automirrored.filled.ShowChart
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.solrevio.app.AppContainer
import com.solrevio.app.BuildConfig
import com.solrevio.app.ui.auth.AuthViewModel
import com.solrevio.app.ui.screens.AccountsScreen
import com.solrevio.app.ui.screens.BudgetScreen
import com.solrevio.app.ui.screens.HomeScreen
import com.solrevio.app.ui.screens.PortfolioScreen
import com.solrevio.app.ui.screens.PrivacyScreen
import com.solrevio.shared.auth.AuthUser

/** A bottom-bar tab or an entry of the "more" list. */
private class Destination(val route: String, val label: String, val icon: ImageVector)

private val TABS = listOf(
    Destination(Routes.HOME, "Home", Icons.Filled.Home),
    Destination(Routes.PORTFOLIO, "Portfolio", Icons.Filled.PieChart),
    Destination(Routes.BUDGET, "Budget", Icons.Filled.Receipt),
    Destination(Routes.HISTORY, "History", Icons.AutoMirrored.Filled.ShowChart),
    Destination(Routes.MORE, "More", Icons.Filled.Menu),
)

private val MORE_ENTRIES = listOf(
    Destination(Routes.ACCOUNTS, "Bank accounts", Icons.Filled.AccountBalance),
    Destination(Routes.TAX, "Tax", Icons.Filled.Calculate),
    Destination(Routes.REMINDERS, "Reminders", Icons.Filled.Notifications),
    Destination(Routes.SETTINGS, "Settings", Icons.Filled.Settings),
    Destination(Routes.PRIVACY, "Privacy", Icons.Filled.Policy),
)

/**
 * The signed-in app: a bottom bar over a NavHost with one destination per [Routes] value, and the
 * update prompt once the remote config has been fetched.
 */
@Composable
fun NetWorthRoot(
    container: AppContainer,
    authVm: AuthViewModel,
    vm: PortfolioViewModel,
    user: AuthUser,
) {
    val navController = rememberNavController()
    val stateDelegate = vm.state.collectAsStateWithLifecycle()
    val state by stateDelegate

    // The config is read only after a fetch has returned, so a fresh remote version gate and tax
    // overrides are seen; a failed fetch leaves the last good copy in ConfigService.
    var configFetched by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        container.config.fetch()
        configFetched = true
    }
    val taxPacks = remember(configFetched) { container.config.taxPacks() }

    val history = remember(vm, stateDelegate) { MonthHistoryComposable(vm, stateDelegate) }
    val tax = remember(vm, taxPacks, stateDelegate) { TaxComposable(vm, taxPacks, stateDelegate) }
    val reminders = remember(vm, stateDelegate) { RemindersComposable(vm, stateDelegate) }
    val settings = remember(vm, user, navController, stateDelegate) {
        SettingsComposable(
            vm = vm,
            accountName = user.name,
            accountEmail = user.email,
            onSignOut = { authVm.signOut() },
            onDeleteAccount = { authVm.deleteAccount() },
            navController = navController,
            stateDelegate = stateDelegate,
        )
    }

    val backStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = backStackEntry?.destination?.route

    Scaffold(
        bottomBar = {
            NavigationBar {
                TABS.forEach { tab ->
                    NavigationBarItem(
                        // The screens opened from the "more" list keep that tab lit.
                        selected = currentRoute == tab.route ||
                            (tab.route == Routes.MORE && MORE_ENTRIES.any { it.route == currentRoute }),
                        onClick = {
                            // A tab always opens its own screen: the screens above the start
                            // destination are dropped, not saved to come back on the next tap.
                            navController.navigate(tab.route) {
                                popUpTo(navController.graph.findStartDestination().id)
                                launchSingleTop = true
                            }
                        },
                        icon = { Icon(tab.icon, contentDescription = null) },
                        label = { Text(tab.label) },
                    )
                }
            }
        },
    ) { padding ->
        NavHost(
            navController = navController,
            startDestination = Routes.HOME,
            modifier = Modifier.fillMaxSize().padding(padding),
        ) {
            composable(Routes.HOME) { HomeScreen(state, vm, onNavigate = { navController.navigate(it) }) }
            composable(Routes.PORTFOLIO) { PortfolioScreen(state, vm) }
            composable(Routes.BUDGET) { BudgetScreen(state, vm) }
            composable(Routes.HISTORY) { history(this, it) }
            composable(Routes.MORE) { MoreScreen(onNavigate = { navController.navigate(it) }) }
            composable(Routes.ACCOUNTS) { AccountsScreen(state, vm) }
            composable(Routes.TAX) { tax(this, it) }
            composable(Routes.PRIVACY) { PrivacyScreen() }
            composable(Routes.SETTINGS) { settings(this, it) }
            composable(Routes.REMINDERS) { reminders(this, it) }
        }
    }

    if (configFetched) {
        val config = container.config
        UpdatePrompt(
            show = config.updateAvailable(BuildConfig.VERSION_CODE) || config.mustUpdate(BuildConfig.VERSION_CODE),
            mustUpdate = config.mustUpdate(BuildConfig.VERSION_CODE),
            updateUrl = config.updateUrl,
        )
    }
}

/** The "more" tab: a plain list opening the screens that have no tab of their own. */
@Composable
private fun MoreScreen(onNavigate: (String) -> Unit) {
    Column(Modifier.fillMaxSize()) {
        MORE_ENTRIES.forEach { entry ->
            ListItem(
                headlineContent = { Text(entry.label) },
                leadingContent = { Icon(entry.icon, contentDescription = null) },
                trailingContent = { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null) },
                modifier = Modifier.clickable { onNavigate(entry.route) },
            )
            HorizontalDivider()
        }
    }
}
