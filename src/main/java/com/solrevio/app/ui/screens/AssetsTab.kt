/*
 * Lists the offline assets the user owns under a header with their combined value, and edits them
 * in a bottom sheet. The `editing` state drives the flow. The add button sets it to a blank asset
 * with id 0, tapping a row sets it to that asset, and while it is non-null the sheet shows
 * AssetEditor. Saving or deleting goes through PortfolioViewModel and then clears `editing`, which
 * removes the sheet and the editor's form state with it.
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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Domain
import androidx.compose.material3.ExperimentalMaterial3Api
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.solrevio.app.data.local.AssetCategory
import com.solrevio.app.data.local.AssetEntity
import com.solrevio.app.ui.PortfolioState
import com.solrevio.app.ui.PortfolioViewModel
import com.solrevio.app.ui.components.AmountField
import com.solrevio.app.ui.components.EmptyState
import com.solrevio.app.ui.components.PickerField
import com.solrevio.app.ui.components.SectionCard
import com.solrevio.app.ui.components.TextFieldRow
import com.solrevio.app.ui.CURRENCY_CHOICES
import com.solrevio.app.ui.formatMoney
import com.solrevio.app.ui.formatPercent
import com.solrevio.app.ui.parseAmount
import com.solrevio.app.ui.toEditText
import com.solrevio.app.ui.theme.NegativeRed
import com.solrevio.app.ui.theme.PositiveGreen

/**
 * The opt-in is needed because ModalBottomSheet and its sheet state are experimental Material 3
 * APIs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AssetsTab(state: PortfolioState, vm: PortfolioViewModel) {
    // Null means no sheet is shown. An entity with id 0 is a new asset, and any other id is an
    // existing one.
    var editing by remember { mutableStateOf<AssetEntity?>(null) }
    // Skipping the partial state makes the sheet open fully expanded.
    val sheet = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    Scaffold(
        floatingActionButton = {
            FloatingActionButton(
                onClick = { editing = AssetEntity(name = "", currency = state.currency) },
            ) { Icon(Icons.Default.Add, "Add asset") }
        },
    ) { pad ->
        LazyColumn(
            Modifier.fillMaxSize().padding(pad),
            contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 96.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The header shows the precomputed total from state in the portfolio currency.
            // hideBalances is passed through to formatMoney.
            item {
                SectionCard {
                    Text(
                        "Assets you own", style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    Text(
                        formatMoney(state.assetsTotal, state.currency, state.hideBalances),
                        style = MaterialTheme.typography.headlineSmall,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
            // The empty message is added above the list. The items call below still runs on the
            // empty list and adds no rows.
            if (state.assets.isEmpty()) {
                item {
                    EmptyState(
                        Icons.Default.Domain,
                        "Add the offline things you own",
                        "Property, cars, cash in hand, retirement money and collections belong here.",
                    )
                }
            }
            // Keys must be unique ids. A duplicate id throws in LazyColumn.
            items(state.assets, key = { it.id }) { asset ->
                AssetRow(asset, state) { editing = asset }
            }
        }
    }

    // Copied into a local so the smart cast to non-null works and the sheet's lambdas all use the
    // same entity, even after `editing` changes.
    val current = editing
    if (current != null) {
        ModalBottomSheet(
            onDismissRequest = { editing = null },
            sheetState = sheet,
            contentWindowInsets = { WindowInsets(0, 0, 0, 0) },
        ) {
            AssetEditor(
                entity = current,
                onSave = { vm.saveAsset(it); editing = null },
                onDelete = if (current.id != 0L) ({ vm.deleteAsset(current); editing = null }) else null,
            )
        }
    }
}

@Composable
private fun AssetRow(entity: AssetEntity, state: PortfolioState, onClick: () -> Unit) {
    // The whole card is the click target that opens this asset in the editor.
    SectionCard(Modifier.clickable(onClick = onClick)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier
                    .size(56.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(MaterialTheme.colorScheme.surfaceVariant),
                contentAlignment = Alignment.Center,
            ) {
                // The badge shows the first character of the category label.
                Text(
                    AssetCategory.from(entity.category).label.take(1),
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(entity.name, fontWeight = FontWeight.SemiBold)
                Text(
                    AssetCategory.from(entity.category).label,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                val paid = entity.purchasePrice
                // The positive check keeps the division below from dividing by zero. A missing or
                // zero purchase price hides the change line.
                if (paid != null && paid > 0) {
                    // Relative change of the current value against the purchase price
                    val change = (entity.currentValue - paid) / paid
                    // The arrow carries the sign, so only the size is formatted. Example: paid 200
                    // and worth 150 now gives (150 - 200) / 200 = -0.25, shown in red with the
                    // down arrow as formatPercent(0.25). Worth 250 instead gives 0.25 in green.
                    val pct = formatPercent(kotlin.math.abs(change))
                    // No change counts as a gain and shows the green up arrow.
                    val arrow = if (change >= 0) "\u25b2" else "\u25bc"
                    Text(
                        "$arrow $pct since bought",
                        style = MaterialTheme.typography.bodySmall,
                        color = if (change >= 0) PositiveGreen else NegativeRed,
                    )
                }
            }
            // Each row shows its value in the asset's own currency, while the header total uses
            // the portfolio currency.
            Text(
                formatMoney(entity.currentValue, entity.currency, state.hideBalances),
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

/**
 * The whole form is held in local state, and the saved entity is built only when Save is pressed,
 * so nothing reaches onSave while the user types.
 */
@Composable
private fun AssetEditor(
    entity: AssetEntity,
    onSave: (AssetEntity) -> Unit,
    onDelete: (() -> Unit)?,
) {
    // These remember calls have no key, so the fields are filled from `entity` only when the
    // editor enters composition. The sheet leaves composition when `editing` goes null, so each
    // opening starts from the entity again.
    var name by remember { mutableStateOf(entity.name) }
    // The category is held as the enum and written back by its name on save.
    var category by remember { mutableStateOf(AssetCategory.from(entity.category)) }
    // A new asset starts with an empty value field instead of showing a zero.
    var value by remember { mutableStateOf(if (entity.id == 0L) "" else toEditText(entity.currentValue)) }
    // A missing purchase price starts as an empty field.
    var purchase by remember { mutableStateOf(entity.purchasePrice?.let { toEditText(it) } ?: "") }
    var currency by remember { mutableStateOf(entity.currency) }
    var notes by remember { mutableStateOf(entity.notes) }
    var include by remember { mutableStateOf(entity.includeInNetWorth) }

    // Only a non-blank name is required. A value parseAmount can't read is saved as 0.0. A
    // purchase price it can't read is saved as null, which hides the change line in AssetRow. copy
    // keeps the id and every field the form doesn't touch.
    EditorScaffold(
        title = if (entity.id == 0L) "Add asset" else "Edit asset",
        canSave = name.isNotBlank(),
        onSave = {
            onSave(
                entity.copy(
                    name = name.trim(),
                    category = category.name,
                    currentValue = parseAmount(value) ?: 0.0,
                    purchasePrice = parseAmount(purchase),
                    currency = currency,
                    notes = notes.trim(),
                    includeInNetWorth = include,
                ),
            )
        },
        onDelete = onDelete,
    ) {
        TextFieldRow(name, { name = it }, "Asset name")
        PickerField("Category", category, AssetCategory.entries, { it.label }) { category = it }
        // The prefix follows the currency currently picked in the form, not the saved one.
        AmountField(value, { value = it }, "What it's worth today", prefix = "$currency ")
        AmountField(purchase, { purchase = it }, "What you paid (optional)", prefix = "$currency ")
        // Currency codes are shown as they are, so the label function returns its input unchanged.
        PickerField("Currency", currency, CURRENCY_CHOICES, { it }) { currency = it }
        TextFieldRow(notes, { notes = it }, "Notes", singleLine = false)
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text("Count in total portfolio", Modifier.weight(1f))
            Switch(checked = include, onCheckedChange = { include = it })
        }
    }
}
