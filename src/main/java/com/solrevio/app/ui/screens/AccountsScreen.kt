/*
 * Shows the user's cash accounts with a combined total and lets them add, edit or delete accounts
 * in a bottom-sheet editor. The `editing` state in AccountsScreen drives the sheet: the add button
 * fills it with a blank draft, a tapped row fills it with that account, and dismissing, saving or
 * deleting sets it back to null. AccountEditor copies the account's fields into local state and
 * builds an updated copy on save. It hands that copy back so the screen can call vm.saveAccount.
 * An id of 0 marks an account that has not been saved yet; such an account gets a blank balance
 * field, an "Add" title and no delete action.
 */
package com.solrevio.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.solrevio.app.data.local.AccountType
import com.solrevio.app.data.local.BankAccountEntity
import com.solrevio.app.ui.CURRENCY_CHOICES
import com.solrevio.app.ui.PortfolioState
import com.solrevio.app.ui.PortfolioViewModel
import com.solrevio.app.ui.colorFromHex
import com.solrevio.app.ui.formatMoney
import com.solrevio.app.ui.parseAmount
import com.solrevio.app.ui.toEditText
import com.solrevio.app.ui.components.AmountField
import com.solrevio.app.ui.components.PickerField
import com.solrevio.app.ui.components.SectionCard
import com.solrevio.app.ui.components.TextFieldRow

/**
 * Colour choices offered in the editor; the chosen string is stored as colorHex and later drawn
 * through colorFromHex for each row's avatar.
 */
private val SWATCHES = listOf(
    "#0B5FFF", "#1B9C5A", "#F5A524", "#8B5CF6", "#EC4899",
    "#06B6D4", "#EF4444", "#64748B",
)

@Composable
fun AccountsScreen(state: PortfolioState, vm: PortfolioViewModel) {
    // While this holds an account the editor sheet is shown for it, and setting it to null removes
    // the sheet from composition.
    var editing by remember { mutableStateOf<BankAccountEntity?>(null) }
    // skipPartiallyExpanded = true makes the sheet open at full height instead of stopping
    // halfway.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    Scaffold(
        floatingActionButton = {
            FloatingActionButton(onClick = {
                editing = BankAccountEntity(name = "", currency = state.currency)
            }) { Icon(Icons.Default.Add, contentDescription = "Add") }
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp, 16.dp, 16.dp, 96.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The summary card is always the first item, even with no accounts; formatMoney
            // receives hideBalances, so it decides whether the total is shown or masked.
            item {
                SectionCard {
                    Text(
                        "Cash across all accounts",
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    Spacer(Modifier.height(4.dp))
                    Text(
                        formatMoney(state.cashTotal, state.currency, state.hideBalances),
                        style = MaterialTheme.typography.headlineSmall,
                        fontWeight = FontWeight.Bold,
                    )
                    Spacer(Modifier.height(4.dp))
                    Text(
                        "These are placeholder balances you keep up to date yourself — the app never connects to a real bank.",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            // The empty message is added below the summary card only when the list is empty, so
            // the card and the message appear together.
            if (state.accounts.isEmpty()) {
                item {
                    Text(
                        "No accounts yet — add one to start tracking cash",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.padding(top = 24.dp).fillMaxWidth(),
                    )
                }
            }
            // Keys use the account id, so each row keeps its identity when the list changes; two
            // accounts with the same id would make LazyColumn fail on duplicate keys.
            items(state.accounts, key = { it.id }) { account ->
                AccountRow(account, state) { editing = account }
            }
        }
    }

    // The editor's remembered fields are not keyed on the account. They get fresh values only
    // because the sheet leaves composition each time editing becomes null and is composed again on
    // the next open.
    editing?.let { account ->
        ModalBottomSheet(
            onDismissRequest = { editing = null },
            sheetState = sheetState,
            contentWindowInsets = { WindowInsets(0) },
        ) {
            AccountEditor(
                account = account,
                onSave = {
                    vm.saveAccount(it)
                    editing = null
                },
                onDelete = if (account.id == 0L) null else {
                    {
                        vm.deleteAccount(account)
                        editing = null
                    }
                },
            )
        }
    }
}

@Composable
private fun AccountRow(account: BankAccountEntity, state: PortfolioState, onClick: () -> Unit) {
    // The whole card is the tap target; the callback sets editing to this account.
    SectionCard(modifier = Modifier.clickable { onClick() }) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier
                    .size(38.dp)
                    .clip(CircleShape)
                    .background(colorFromHex(account.colorHex)),
                contentAlignment = Alignment.Center,
            ) {
                // The avatar shows the name's first character in upper case, so "savings" shows
                // "S"; an empty name gives an empty circle.
                Text(
                    account.name.take(1).uppercase(),
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                )
            }
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(account.name, fontWeight = FontWeight.SemiBold)
                // Blank institutions become null and listOfNotNull drops them. An account with
                // institution "Northside" therefore reads "Northside · <type label>", while one
                // with a blank institution shows only the type label.
                val subtitle = listOfNotNull(
                    account.institution.takeIf { it.isNotBlank() },
                    AccountType.from(account.type).label,
                ).joinToString(" · ")
                Text(
                    subtitle,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // Each row is formatted in the account's own currency, whereas the summary total uses
            // the portfolio currency.
            Text(formatMoney(account.balance, account.currency, state.hideBalances), fontWeight = FontWeight.Bold)
        }
    }
}

@Composable
private fun AccountEditor(
    account: BankAccountEntity,
    onSave: (BankAccountEntity) -> Unit,
    onDelete: (() -> Unit)?,
) {
    var name by remember { mutableStateOf(account.name) }
    var institution by remember { mutableStateOf(account.institution) }
    var type by remember { mutableStateOf(AccountType.from(account.type)) }
    // New accounts start with an empty balance field instead of a formatted zero; existing
    // balances are turned back into editable text by toEditText.
    var balance by remember { mutableStateOf(if (account.id == 0L) "" else toEditText(account.balance)) }
    var currency by remember { mutableStateOf(account.currency) }
    var color by remember { mutableStateOf(account.colorHex) }
    var includeInNetWorth by remember { mutableStateOf(account.includeInNetWorth) }

    // Save needs a non-blank name, so whitespace alone is rejected; the name is also trimmed when
    // the copy is built.
    EditorScaffold(
        title = if (account.id == 0L) "Add account" else "Edit account",
        canSave = name.isNotBlank(),
        onSave = {
            onSave(
                account.copy(
                    name = name.trim(),
                    institution = institution.trim(),
                    type = type.name,
                    balance = parseAmount(balance) ?: 0.0,
                    currency = currency,
                    colorHex = color,
                    includeInNetWorth = includeInNetWorth,
                ),
            )
        },
        onDelete = onDelete,
    ) {
        TextFieldRow(name, { name = it }, "Account name")
        TextFieldRow(institution, { institution = it }, "Bank / provider")
        // The picker works with AccountType values; the entity stores the enum name, and
        // AccountType.from turns it back when the editor opens.
        PickerField("Type", type, AccountType.entries, { it.label }, onSelect = { type = it })
        // The prefix is the currency code plus a trailing space, for example "EUR ".
        AmountField(balance, { balance = it }, "Current balance", prefix = "$currency ")
        PickerField("Currency", currency, CURRENCY_CHOICES, { it }, onSelect = { currency = it })

        Text("Colour", style = MaterialTheme.typography.labelMedium)
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // A swatch is drawn larger only when its string exactly equals the current colour. A
            // stored colorHex that differs from every entry, even only in letter case, leaves all
            // swatches at 28.dp.
            SWATCHES.forEach { swatch ->
                Box(
                    modifier = Modifier
                        .size(if (swatch == color) 34.dp else 28.dp)
                        .clip(CircleShape)
                        .background(colorFromHex(swatch))
                        .clickable { color = swatch },
                )
            }
        }

        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("Count in total portfolio")
                Text(
                    "Turn off for accounts you track but don't own outright",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // The toggle changes only local state; the entity's includeInNetWorth is updated only
            // when Save builds the copy.
            Switch(checked = includeInNetWorth, onCheckedChange = { includeInNetWorth = it })
        }
    }
}
