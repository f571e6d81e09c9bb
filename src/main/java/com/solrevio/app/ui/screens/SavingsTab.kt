package com.solrevio.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.solrevio.app.data.local.BankAccountEntity
import com.solrevio.app.data.local.SavingsPotEntity
import com.solrevio.app.ui.CURRENCY_CHOICES
import com.solrevio.app.ui.PortfolioState
import com.solrevio.app.ui.PortfolioViewModel
import com.solrevio.app.ui.formatMoney
import com.solrevio.app.ui.formatPercent
import com.solrevio.app.ui.parseAmount
import com.solrevio.app.ui.toEditText
import com.solrevio.app.ui.components.AmountField
import com.solrevio.app.ui.components.PickerField
import com.solrevio.app.ui.components.ProgressBar
import com.solrevio.app.ui.components.SectionCard
import com.solrevio.app.ui.components.TextFieldRow
import com.solrevio.app.ui.theme.PositiveGreen

/** Savings pots: the total against the targets, one row per pot, and the pot editor sheet. */
@Composable
fun SavingsTab(state: PortfolioState, vm: PortfolioViewModel) {
    // A non-null pot opens the editor; a pot with id 0 is new and not yet saved.
    val editing = remember { mutableStateOf<SavingsPotEntity?>(null) }
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    Scaffold(
        floatingActionButton = {
            FloatingActionButton(onClick = {
                editing.value = SavingsPotEntity(name = "", currency = state.currency)
            }) { Icon(Icons.Default.Add, contentDescription = "Add savings pot") }
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp, 16.dp, 16.dp, 96.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            savingsTabItems(state, state.savingsPots, editing)
            if (state.savingsPots.isEmpty()) {
                item { EmptyHint("No savings pots yet — add one for each goal or place you put money aside.") }
            }
        }
    }

    editing.value?.let { pot ->
        ModalBottomSheet(
            onDismissRequest = { editing.value = null },
            sheetState = sheetState,
            contentWindowInsets = { SavingsTabWindowInsets() },
        ) {
            SavingsPotEditor(
                pot = pot,
                state = state,
                onSave = { vm.saveSavingsPot(it); editing.value = null },
                onDelete = if (pot.id != 0L) {
                    { vm.deleteSavingsPot(pot); editing.value = null }
                } else null,
            )
        }
    }
}

/** A pot's row: name, where it is held, the amount in its own currency and progress to its target. */
@Composable
internal fun SavingsRow(pot: SavingsPotEntity, state: PortfolioState, onClick: () -> Unit) {
    SectionCard(modifier = Modifier.clickable(onClick = onClick)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(pot.name, fontWeight = FontWeight.SemiBold)
                // The free-text place wins; otherwise the linked account's name, if it still exists.
                val heldAt = pot.heldAt.ifBlank {
                    state.accounts.find { it.id == pot.accountId }?.name.orEmpty()
                }
                if (heldAt.isNotBlank()) {
                    Text(
                        "Held at $heldAt",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            Text(formatMoney(pot.amount, pot.currency, state.hideBalances), fontWeight = FontWeight.Bold)
        }
        val target = pot.target
        // Without a positive target there is nothing to measure progress against.
        if (target != null && target > 0) {
            Spacer(Modifier.height(8.dp))
            ProgressBar(pot.progress, PositiveGreen)
            Spacer(Modifier.height(4.dp))
            Text(
                "${formatPercent(pot.progress.toDouble())} of ${formatMoney(target, pot.currency, state.hideBalances)}",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

@Composable
private fun SavingsPotEditor(
    pot: SavingsPotEntity,
    state: PortfolioState,
    onSave: (SavingsPotEntity) -> Unit,
    onDelete: (() -> Unit)?,
) {
    // Seeded once per opening: the sheet leaves composition when editing goes back to null.
    var name by remember { mutableStateOf(pot.name) }
    var heldAt by remember { mutableStateOf(pot.heldAt) }
    var account by remember { mutableStateOf(state.accounts.find { it.id == pot.accountId }) }
    var amount by remember { mutableStateOf(if (pot.id == 0L) "" else toEditText(pot.amount)) }
    var target by remember { mutableStateOf(pot.target?.let { toEditText(it) } ?: "") }
    var currency by remember { mutableStateOf(pot.currency) }
    var counted by remember { mutableStateOf(pot.countInNetWorth) }
    var notes by remember { mutableStateOf(pot.notes) }

    EditorScaffold(
        title = if (pot.id == 0L) "Add savings pot" else "Edit savings pot",
        canSave = name.isNotBlank(),
        onSave = {
            onSave(
                pot.copy(
                    name = name.trim(),
                    heldAt = heldAt.trim(),
                    accountId = account?.id,
                    amount = parseAmount(amount) ?: 0.0,
                    target = parseAmount(target),
                    currency = currency,
                    countInNetWorth = counted,
                    notes = notes.trim(),
                ),
            )
        },
        onDelete = onDelete,
    ) {
        TextFieldRow(name, { name = it }, "Pot name")
        TextFieldRow(heldAt, { heldAt = it }, "Where it's held (optional)")
        if (state.accounts.isNotEmpty()) {
            PickerField(
                "Linked account",
                account, listOf<BankAccountEntity?>(null) + state.accounts,
                { it?.name ?: "Not linked" },
            ) { account = it }
        }
        AmountField(amount, { amount = it }, "Saved so far", prefix = "$currency ")
        AmountField(target, { target = it }, "Target (optional)", prefix = "$currency ")
        PickerField("Currency", currency, CURRENCY_CHOICES, { it }) { currency = it }
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text("Count in total portfolio", Modifier.weight(1f))
            Switch(checked = counted, onCheckedChange = { counted = it })
        }
        TextFieldRow(notes, { notes = it }, "Notes", singleLine = false)
    }
}
