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

private val PORTFOLIO_TABS = listOf("Assets", "Shares", "Debts", "Savings")

/** The PORTFOLIO destination: assets, shares, debts and savings pots, one tab each. */
@Composable
fun PortfolioScreen(state: PortfolioState, vm: PortfolioViewModel) {
    var tab by rememberSaveable { mutableIntStateOf(0) }
    Column(Modifier.fillMaxSize()) {
        TabRow(selectedTabIndex = tab) {
            PORTFOLIO_TABS.forEachIndexed { index, label ->
                Tab(selected = tab == index, onClick = { tab = index }, text = { Text(label) })
            }
        }
        when (tab) {
            0 -> AssetsTab(state, vm)
            1 -> HoldingsTab(state, vm)
            2 -> LiabilitiesTab(state, vm)
            else -> SavingsTab(state, vm)
        }
    }
}
