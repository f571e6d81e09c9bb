/*
 * Shows the user's shareholdings as a summary card and a list of rows, and opens a bottom-sheet
 * editor for adding or changing one. A single `editing` state drives the sheet: the add button
 * puts a fresh draft in it (id 0, portfolio currency), tapping a row puts that holding in it, and
 * saving or dismissing clears it. Each row shows its current worth and, when a worth has been
 * entered by hand, the gain or loss as a percentage of what was invested. The editor keeps each
 * field as local text and builds an updated copy of the entity only when saved.
 */
package com.solrevio.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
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
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.solrevio.app.data.local.HoldingEntity
import com.solrevio.app.ui.PortfolioState
import com.solrevio.app.ui.PortfolioViewModel
import com.solrevio.app.ui.CURRENCY_CHOICES
import com.solrevio.app.ui.formatDate
import com.solrevio.app.ui.formatMoney
import com.solrevio.app.ui.formatPercent
import com.solrevio.app.ui.parseAmount
import com.solrevio.app.ui.toEditText
import com.solrevio.app.ui.components.AmountField
import com.solrevio.app.ui.components.EmptyState
import com.solrevio.app.ui.components.PickerField
import com.solrevio.app.ui.components.SectionCard
import com.solrevio.app.ui.components.TextFieldRow
import com.solrevio.app.ui.theme.NegativeRed
import com.solrevio.app.ui.theme.PositiveGreen

import kotlin.math.abs

/**
 * Shares & stocks. Holdings are tracked entirely offline: you record what you put in and update the
 * current worth yourself when you check the market. Nothing here fetches a quote.
 */
@Composable
fun HoldingsTab(state: PortfolioState, vm: PortfolioViewModel) {
    // Null means no sheet is open; otherwise this is the holding being edited, where id 0 marks
    // one not yet stored.
    var editing by remember { mutableStateOf<HoldingEntity?>(null) }
    // Skipping the partial state makes the sheet open fully expanded at once, leaving room for the
    // editor's fields.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    Scaffold(
        floatingActionButton = {
            FloatingActionButton(onClick = { editing = HoldingEntity(name = "", currency = state.currency) }) {
                Icon(Icons.Filled.Add, contentDescription = "Add shareholding")
            }
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 96.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            item {
                SectionCard {
                    Text("Shares and stocks", style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant)
                    Text(formatMoney(state.holdingsTotal, state.currency, state.hideBalances),
                        style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(4.dp))
                    Text(
                        "Invested ${formatMoney(state.holdingsInvested, state.currency, state.hideBalances)}." +
                            " Prices are never fetched — update a holding's worth yourself when you check the market.",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }

            // The summary card above is always shown, so an empty portfolio gets both the card and
            // this hint.
            if (state.holdings.isEmpty()) {
                item { EmptyState(null, "No shareholdings yet.", "Tap + to record what you put in.") }
            }

            // Keying rows by id keeps each row's identity when the list changes, and Compose
            // rejects duplicate keys, so stored ids must be unique.
            items(state.holdings, key = { it.id }) { holding ->
                HoldingRow(holding, state = state, onClick = { editing = holding })
            }
        }
    }

    // The sheet exists only while a draft is set, and dismissing it discards unsaved edits by
    // clearing the draft.
    editing?.let { draft ->
        ModalBottomSheet(
            onDismissRequest = { editing = null },
            sheetState = sheetState,
            contentWindowInsets = { WindowInsets(0, 0, 0, 0) },
        ) {
            // For an unsaved draft (id 0) the delete callback is null, so deletion is only wired
            // up for holdings that are already stored.
            HoldingEditor(
                entity = draft,
                onSave = { vm.saveHolding(it); editing = null },
                onDelete = if (draft.id != 0L) { { vm.deleteHolding(draft); editing = null } } else null,
            )
        }
    }
}

@Composable
private fun HoldingRow(holding: HoldingEntity, state: PortfolioState, onClick: () -> Unit) {
    SectionCard(modifier = Modifier.clickable(onClick = onClick)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                // A blank ticker becomes null and is dropped, so the row reads "ACME  ·  Acme
                // Corp" with a ticker and just "Acme Corp" without one.
                Text(
                    listOfNotNull(holding.ticker.ifBlank { null }, holding.name).joinToString("  ·  "),
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    buildString {
                        // The share count is optional; a quantity of 10.0 prints as "10 shares · "
                        // before the invested amount.
                        holding.quantity?.let { append("${trimNumber(it)} shares · ") }
                        append("invested ${formatMoney(holding.amountInvested, holding.currency, state.hideBalances)}")
                    },
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // The date line appears only after a worth has been entered by hand, since the
                // editor stores no date otherwise.
                holding.manualValueUpdatedAt?.let {
                    Text(
                        "Worth updated ${formatDate(it)}",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            Column(horizontalAlignment = Alignment.End) {
                Text(formatMoney(holding.effectiveValue, holding.currency, state.hideBalances), fontWeight = FontWeight.Bold)
                // The percentage needs both a hand-entered worth and a positive amount invested,
                // which also keeps the division below from dividing by zero.
                if (holding.manualValue != null && holding.amountInvested > 0) {
                    // For example, a gain of 50 on 200 invested gives 0.25, shown as "▲ " followed
                    // by 0.25 formatted as a percent; a zero gain still gets the up arrow.
                    val pct = holding.gain / holding.amountInvested
                    val color = if (pct >= 0) PositiveGreen else NegativeRed
                    Text(
                        (if (pct >= 0) "▲ " else "▼ ") + formatPercent(abs(pct)),
                        style = MaterialTheme.typography.bodySmall,
                        color = color,
                    )
                }
            }
        }
    }
}

/**
 * Whole numbers lose their trailing ".0", so 10.0 becomes "10" while 2.5 stays "2.5".
 */
private fun trimNumber(value: Double): String =
    if (value % 1.0 == 0.0) value.toLong().toString() else value.toString()

@Composable
private fun HoldingEditor(entity: HoldingEntity, onSave: (HoldingEntity) -> Unit, onDelete: (() -> Unit)?) {
    // Each field is seeded from the entity once, when the editor enters composition, and then
    // changes only as the user types.
    var name by remember { mutableStateOf(entity.name) }
    var ticker by remember { mutableStateOf(entity.ticker) }
    var quantity by remember { mutableStateOf(entity.quantity?.let { trimNumber(it) } ?: "") }
    // A new holding starts with an empty box here rather than a prefilled zero; a stored one shows
    // its existing amount.
    var invested by remember { mutableStateOf(if (entity.id == 0L) "" else toEditText(entity.amountInvested)) }
    // An empty worth field stands for "no manual worth", which is how the row decides whether to
    // show a gain.
    var worth by remember { mutableStateOf(entity.manualValue?.let { toEditText(it) } ?: "") }
    var currency by remember { mutableStateOf(entity.currency) }
    var notes by remember { mutableStateOf(entity.notes) }

    // Saving is allowed only once the name has non-blank text; every other field may be left
    // empty.
    EditorScaffold(
        title = if (entity.id == 0L) "Add shareholding" else "Edit shareholding",
        canSave = name.isNotBlank(),
        onSave = {
            val manual = parseAmount(worth)
            onSave(entity.copy(
                name = name.trim(),
                ticker = ticker.trim().uppercase(),
                quantity = parseAmount(quantity),
                amountInvested = parseAmount(invested) ?: 0.0,
                manualValue = manual,
                manualValueUpdatedAt = when {
                    // When the worth field does not parse to a number, both the manual worth and
                    // its date are cleared.
                    manual == null -> null
                    // A new or changed worth is stamped with the current time, while an unchanged
                    // one keeps its old date, so saving other edits does not refresh "Worth
                    // updated".
                    manual != entity.manualValue -> System.currentTimeMillis()
                    else -> entity.manualValueUpdatedAt
                },
                currency = currency,
                notes = notes.trim(),
            ))
        },
        onDelete = onDelete,
    ) {
        TextFieldRow(name, { name = it }, "Company name")
        TextFieldRow(ticker, { ticker = it }, "Ticker / symbol (optional)")
        TextFieldRow(quantity, { quantity = it }, "Number of shares (optional)", keyboardType = KeyboardType.Decimal)
        // The prefix follows the currency currently picked below, so both amount labels change as
        // soon as the user picks another currency.
        AmountField(invested, { invested = it }, "Amount you put in", prefix = "$currency ")
        AmountField(worth, { worth = it }, "Worth today (optional)", prefix = "$currency ")
        Text(
            "Leave 'worth today' blank and the holding counts at what you invested. " +
                "Fill it in when you want gain or loss tracked.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // The identity label function shows each currency choice exactly as it is stored.
        PickerField("Currency", currency, CURRENCY_CHOICES, { it }) { currency = it }
        // Notes may span several lines and are trimmed on save, like the name and ticker.
        TextFieldRow(notes, { notes = it }, "Notes", singleLine = false)
    }
}
