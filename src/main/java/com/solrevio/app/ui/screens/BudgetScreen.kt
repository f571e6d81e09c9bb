/*
 * Puts a two-tab strip over the budget content. Index 0 shows BudgetTab and any other index shows
 * BreakdownTab, and both get the same state and view model. The chosen tab is kept with
 * rememberSaveable, so it survives configuration changes such as rotation.
 */
package com.solrevio.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

import com.solrevio.app.ui.PortfolioState
import com.solrevio.app.ui.PortfolioViewModel

/**
 * A label's position in this list is the tab index that the when below switches on, so the order
 * must match its branches.
 */
private val BUDGET_TABS = listOf("Budget", "Spent this month")

/** The BUDGET destination: payments and categories, and this month's breakdown. */
@Composable
fun BudgetScreen(state: PortfolioState, vm: PortfolioViewModel) {
    var tab by rememberSaveable { mutableIntStateOf(0) }
    Column(Modifier.fillMaxSize()) {
        TabRow(selectedTabIndex = tab) {
            BUDGET_TABS.forEachIndexed { index, label ->
                Tab(selected = tab == index, onClick = { tab = index }, text = { Text(label) })
            }
        }
        when (tab) {
            0 -> BudgetTab(state, vm)
            else -> BreakdownTab(state, vm)
        }
    }
}
