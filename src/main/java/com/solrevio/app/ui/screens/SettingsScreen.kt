/*
 * Renders the settings screen as one scrolling list of sections built from the portfolio state and
 * view model. It keeps two pieces of screen-local state: a flag that opens the wipe confirmation
 * dialog, and a map of in-progress currency edits shared by all the currency rows. The danger
 * section sets the flag. The dialog clears it on Cancel, Delete or dismissal, and only Delete
 * calls vm.wipeEverything.
 */
package com.solrevio.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.solrevio.app.ui.PortfolioState
import com.solrevio.app.ui.PortfolioViewModel

@Composable
fun SettingsScreen(
    state: PortfolioState,
    vm: PortfolioViewModel,
    accountName: String,
    accountEmail: String,
    onSignOut: () -> Unit,
    onDeleteAccount: () -> Unit,
    onOpenPrivacy: () -> Unit,
) {
    // Survives recomposition. The danger section item sets it to true, and the check below reads
    // it to show the dialog.
    val confirmingWipe = remember { mutableStateOf(false) }
    // Read once here and handed to the privacy and data sections.
    val context = LocalContext.current
    // Per-currency edits shared across the currency rows
    val currencyEdits = remember { mutableStateMapOf<String, String>() }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item { accountHeader(accountName, accountEmail, onSignOut) }
        item { preferencesSection(state, vm) }
        item { SettingsScreenConversionItem(state) }
        // One row per currency in use, keyed by the currency string so rows keep their identity
        // when the list changes. A repeated currency would produce a duplicate key, which
        // LazyColumn rejects.
        items(state.currenciesInUse.size, key = { state.currenciesInUse[it] }) { i ->
            CurrencyRateItemContent(state.currenciesInUse, state, currencyEdits, vm)(this, i)
        }
        // The helper returns a lambda, which is invoked at once.
        item { SettingsScreenPrivacyItem(onOpenPrivacy, state, vm, context)() }
        item { SettingsDataSectionItem(context, state, vm) }
        item { SettingsDangerSectionItem(confirmingWipe) }
    }

    // Drawn outside the LazyColumn, so the dialog shows whether or not the danger item is scrolled
    // into view.
    if (confirmingWipe.value) {
        // Delete closes the dialog first, then passes onDeleteAccount to the view model instead of
        // calling it here.
        AlertDialog(
            onDismissRequest = { confirmingWipe.value = false },
            title = { Text("Delete everything?", fontWeight = FontWeight.Bold) },
            text = {
                Text(
                    "Permanently deletes your cloud account and all your data — accounts, " +
                        "assets, liabilities, history and backups — from our servers, and " +
                        "signs you out. This can't be undone.",
                )
            },
            confirmButton = {
                Button(
                    onClick = { confirmingWipe.value = false; vm.wipeEverything(onDeleteAccount) },
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error),
                ) { Text("Delete") }
            },
            dismissButton = {
                TextButton(onClick = { confirmingWipe.value = false }) { Text("Cancel") }
            },
        )
    }
}
