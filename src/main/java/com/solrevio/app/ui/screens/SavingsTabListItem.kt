/*
 * Connects one savings pot to SavingsRow, so that a tap sets the shared editing state to that pot.
 */
package com.solrevio.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.solrevio.app.data.local.SavingsPotEntity
import com.solrevio.app.ui.PortfolioState

@Composable
internal fun SavingsTabListItem(
    pot: SavingsPotEntity,
    state: PortfolioState,
    editing: MutableState<SavingsPotEntity?>
) {
    // The remember is keyed on pot, so the click lambda is rebuilt only when a different pot is
    // shown.
    val click = remember(pot) { { editing.value = pot } }
    SavingsRow(pot, state, click)
}
