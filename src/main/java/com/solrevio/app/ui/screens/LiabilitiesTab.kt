/*
 * Lists the portfolio's debts under a card with their total, and edits one debt at a time in a
 * bottom sheet. The `editing` state drives the flow: the add button sets it to a blank draft in
 * the portfolio currency, and tapping a row sets it to that liability. While it is non-null, the
 * sheet shows LiabilityEditor. Saving or deleting goes through the view model and then clears
 * `editing`, which removes the sheet. A draft whose id is 0 counts as new, so it gets no delete
 * action and starts with an empty amount field.
 */
package com.solrevio.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material3.ExperimentalMaterial3Api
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
import androidx.compose.ui.unit.dp

import com.solrevio.app.data.local.LiabilityEntity
import com.solrevio.app.data.local.LiabilityType
import com.solrevio.app.ui.CURRENCY_CHOICES
import com.solrevio.app.ui.PortfolioState
import com.solrevio.app.ui.PortfolioViewModel
import com.solrevio.app.ui.components.AmountField
import com.solrevio.app.ui.components.PickerField
import com.solrevio.app.ui.components.SectionCard
import com.solrevio.app.ui.components.TextFieldRow
import com.solrevio.app.ui.formatMoney
import com.solrevio.app.ui.formatPercent
import com.solrevio.app.ui.parseAmount
import com.solrevio.app.ui.toEditText

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LiabilitiesTab(state: PortfolioState, vm: PortfolioViewModel) {
    // Null means no sheet is open. The row's entity is stored as is, so the editor starts from the
    // values the row had when it was tapped.
    var editing by remember { mutableStateOf<LiabilityEntity?>(null) }
    // Skipping the partial state opens the sheet straight to full height, with no half-height
    // stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    Scaffold(
        floatingActionButton = {
            FloatingActionButton(onClick = {
                editing = LiabilityEntity(
                    name = "",
                    currency = state.currency,
                )
            }) { Icon(Icons.Rounded.Add, contentDescription = "Add debt") }
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp, 16.dp, 16.dp, 96.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The header is always the first item, so the total still shows when there are no
            // debts.
            item { LiabilitiesHeader(state) }
            // The hint is added only for an empty list, between the header and the rows.
            if (state.liabilities.isEmpty()) item { EmptyHint("No debts yet. Add loans, credit cards or other obligations to see net worth.") }
            // Keys are the ids, so rows keep their identity when the list changes; LazyColumn
            // requires these keys to be unique.
            items(state.liabilities, key = { it.id }) { liability ->
                LiabilityRow(liability, state.currency, state.hideBalances) { editing = liability }
            }
        }
    }

    // The sheet is in composition only while a draft exists. Dismissing it clears the draft, which
    // is also what closes it after a save or delete.
    editing?.let { draft ->
        ModalBottomSheet(
            onDismissRequest = { editing = null },
            sheetState = sheetState,
            contentWindowInsets = { WindowInsets(0) },
        ) {
            // onDelete is null for a draft with id 0, so an unsaved debt has no delete action.
            LiabilityEditor(
                initial = draft,
                onSave = { saved -> vm.saveLiability(saved); editing = null },
                onDelete = if (draft.id != 0L) {
                    { vm.deleteLiability(draft); editing = null }
                } else null,
            )
        }
    }
}

// ---------- Rows ----------

@Composable
private fun LiabilitiesHeader(state: PortfolioState) {
    SectionCard {
        Text(
            "Debts you owe", style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // The total uses the portfolio currency and is masked the same way as the rows when
        // hideBalances is set.
        Text(
            formatMoney(state.liabilitiesTotal, state.currency, state.hideBalances),
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold,
        )
    }
}

/** A muted line where an empty list would be. */
@Composable
internal fun EmptyHint(text: String) {
    Text(
        text,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        modifier = Modifier.padding(top = 24.dp).fillMaxWidth(),
    )
}

/**
 * The amount shows in the debt's own currency; [currency] (the portfolio's) stands in only when
 * the debt has none. Amounts are masked when [hidden].
 */
@Composable
private fun LiabilityRow(liability: LiabilityEntity, currency: String, hidden: Boolean, onClick: () -> Unit) {
    // A blank debt currency falls back to the portfolio's, e.g. "" with portfolio "EUR" shows
    // amounts in EUR.
    val own = liability.currency.ifBlank { currency }
    SectionCard(modifier = Modifier.clickable(onClick = onClick)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(liability.name, fontWeight = FontWeight.SemiBold)
                // Type, then the rate and the monthly payment when they are known.
                val subtitle = listOfNotNull(
                    LiabilityType.from(liability.type).label,
                    liability.interestRate?.let { "${formatPercent(it / 100)} interest" },
                    liability.monthlyPayment?.let { "${formatMoney(it, own, hidden)} a month" },
                ).joinToString(" · ")
                // The rate is stored as a percent, so 5.5 is passed as 0.055 to formatPercent.
                // listOfNotNull drops an unknown rate or payment, so no stray " · " appears.
                Text(
                    subtitle,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // The outstanding amount uses the same resolved currency and masking as the monthly
            // payment.
            Text(formatMoney(liability.outstanding, own, hidden), fontWeight = FontWeight.Bold)
        }
    }
}

// ---------- Editor ----------

@Composable
private fun LiabilityEditor(
    initial: LiabilityEntity,
    onSave: (LiabilityEntity) -> Unit,
    onDelete: (() -> Unit)?,
) {
    // These states are remembered without keys and seeded from initial only when the editor enters
    // composition, which happens each time the sheet opens.
    var name by remember { mutableStateOf(initial.name) }
    var type by remember { mutableStateOf(LiabilityType.from(initial.type)) }
    // A new draft shows an empty field rather than its zero amount.
    var outstanding by remember { mutableStateOf(if (initial.id == 0L) "" else toEditText(initial.outstanding)) }
    var rate by remember { mutableStateOf(initial.interestRate?.let(::toEditText) ?: "") }
    var payment by remember { mutableStateOf(initial.monthlyPayment?.let(::toEditText) ?: "") }
    var currency by remember { mutableStateOf(initial.currency) }

    // Saving requires a non-blank name. copy keeps the draft's id and any fields not edited here.
    // An unparsable amount still owed becomes 0.0, while an empty rate or payment stays null and
    // is left out of the row subtitle.
    EditorScaffold(
        title = if (initial.id == 0L) "Add debt" else "Edit debt",
        canSave = name.isNotBlank(),
        onSave = {
            onSave(
                initial.copy(
                    name = name.trim(),
                    type = type.name,
                    outstanding = parseAmount(outstanding) ?: 0.0,
                    interestRate = parseAmount(rate),
                    monthlyPayment = parseAmount(payment),
                    currency = currency,
                )
            )
        },
        onDelete = onDelete,
    ) {
        TextFieldRow(name, { name = it }, "What is it")
        PickerField("Type", type, LiabilityType.entries, { it.label }) { type = it }
        // The prefix reads the currency state, so picking another currency below relabels both
        // amount fields at once.
        AmountField(outstanding, { outstanding = it }, "Amount still owed",
            prefix = "$currency ")
        // The rate is typed as a percent, matching the division by 100 in LiabilityRow.
        AmountField(rate, { rate = it }, "Interest rate % (optional)")
        AmountField(payment, { payment = it }, "Monthly payment (optional)",
            prefix = "$currency ")
        // The chosen currency is saved as is and is the one each row shows its amounts in.
        PickerField("Currency", currency, CURRENCY_CHOICES, { it }) { currency = it }
    }
}
