/*
 * Builds the tax calculator screen. TaxScreen keeps the period flag, the three typed fields and an
 * editable copy of the saved brackets. It chooses the rule pack, turns the typed amounts into
 * yearly figures and runs TaxEngine once per recomposition. Everything is then handed to
 * TaxScreenListContent, which calls taxScreenLazyContent to add the cards in a fixed order. Any
 * keystroke changes state that TaxScreen reads, so the estimate is worked out again and every card
 * gets the new result. CustomBracketEditor changes the shared bracket list in place and reports
 * each edit through its callback.
 */
package com.solrevio.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.solrevio.app.ui.PortfolioState
import com.solrevio.app.ui.PortfolioViewModel
import com.solrevio.app.ui.components.AmountField
import com.solrevio.app.ui.components.SectionCard
import com.solrevio.app.ui.formatMoney
import com.solrevio.app.ui.parseAmount
import com.solrevio.app.ui.toEditText
import com.solrevio.shared.ui.Line
import com.solrevio.shared.tax.TaxBracket
import com.solrevio.shared.tax.TaxEngine
import com.solrevio.shared.tax.TaxPacks
import com.solrevio.shared.tax.TaxResult
import com.solrevio.shared.tax.TaxRules
import kotlin.math.roundToLong

/**
 * The tax calculator: a country pack (or the user's own brackets), income and deductions per year
 * or per month, the year's capital gain, and the estimate with its band-by-band breakdown.
 */
@Composable
fun TaxScreen(state: PortfolioState, vm: PortfolioViewModel, taxPacks: List<TaxRules>) {
    // These are held with remember, not rememberSaveable, so the period and the typed text reset
    // when the screen leaves the composition or the activity is recreated.
    val monthly = remember { mutableStateOf(false) }
    val income = remember { mutableStateOf("") }
    val deductions = remember { mutableStateOf("") }
    val gain = remember { mutableStateOf("") }
    // The saved brackets seed the editor; the editor's edits are saved back, and an equal list
    // coming back from the settings keeps this one.
    val customBrackets = remember(state.settings.customBrackets) {
        // toMutableStateList makes a new list, so edits change this copy, not the list inside the
        // settings object.
        state.settings.customBrackets.toMutableStateList()
    }

    // The user's own brackets are offered after the packs. A saved code no pack has any more
    // falls back to them.
    val custom = TaxPacks.custom(state.currency)
    val packs = taxPacks + custom
    // Example: a saved code whose pack is no longer in taxPacks matches nothing and selects the
    // custom entry; an empty taxPacks does the same.
    val selected = packs.firstOrNull { it.countryCode == state.settings.taxCountryCode } ?: custom
    // selected stays the list's own element so the picker can highlight it, while rules may be a
    // copy with the edited bands. An empty editor list leaves the brackets TaxPacks.custom came
    // with.
    val rules = if (selected.countryCode == TaxPacks.CUSTOM_CODE && customBrackets.isNotEmpty())
        selected.copy(brackets = customBrackets.toList()) else selected

    // Income and deductions are typed for the chosen period; the engine always works on a year.
    val showMonthly = monthly.value
    val periodLabel = if (showMonthly) "per month" else "per year"
    // Example: 4,000 typed with Monthly on gives 48,000 a year. Switching to Annual keeps the
    // text, so the same 4,000 then counts as a whole year's income.
    val perYear = if (showMonthly) 12.0 else 1.0
    // Text for which parseAmount returns null counts as zero, so an empty or half-typed field
    // still gives an estimate.
    val annualIncome = (parseAmount(income.value) ?: 0.0) * perYear
    val annualDeductions = (parseAmount(deductions.value) ?: 0.0) * perYear
    // The gain is never scaled by the period; it is always read as the year's figure.
    val result = TaxEngine.calculate(
        rules = rules,
        grossAnnualIncome = annualIncome,
        capitalGain = parseAmount(gain.value) ?: 0.0,
        extraDeductions = annualDeductions,
    )

    // The content object is built afresh on each recomposition and carries this pass's result and
    // state holders.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        content = TaxScreenListContent(
            showMonthly, selected, rules, packs, vm, monthly, periodLabel, rules.currency, state,
            income, deductions, gain, customBrackets, result, annualDeductions,
        ),
    )
}

/** The tax screen's cards, in order. [rules] are the ones the estimate was worked out with. */
@Suppress("UNUSED_PARAMETER")
internal fun taxScreenLazyContent(
    showMonthly: Boolean,
    selected: TaxRules,
    rules: TaxRules,
    packs: List<TaxRules>,
    vm: PortfolioViewModel,
    monthly: MutableState<Boolean>,
    periodLabel: String,
    currency: String,
    state: PortfolioState,
    income: MutableState<String>,
    deductions: MutableState<String>,
    gain: MutableState<String>,
    customBrackets: SnapshotStateList<TaxBracket>,
    result: TaxResult,
    annualDeductions: Double,
    scope: LazyListScope,
) {
    // The order of these calls is the order of the cards on screen; each card object is built from
    // this pass's values.
    scope.item { TaxScreenHeaderItem(selected, packs, vm, monthly)(this) }
    scope.item { TaxScreenSummaryItem(periodLabel, currency, state, income, deductions, gain) }
    scope.item { TaxScreenTotalsItem(result, currency, monthly) }
    // The bracket editor belongs to the user's own configuration only.
    if (selected.countryCode == TaxPacks.CUSTOM_CODE) {
        // Shown for the custom entry even when its list is empty, so the first band can be added.
        scope.item { TaxScreenBracketsItem(customBrackets, currency, vm) }
    }
    // Given rules, not selected, so the bands it lists are the edited ones the result came from.
    scope.item { TaxScreenBreakdownItem(result, rules, annualDeductions, currency, monthly) }
    // Notes made only of whitespace count as blank and leave the about card out.
    if (rules.notes.isNotBlank()) {
        // with() puts the item object in scope beside the item's LazyItemScope, the two receivers
        // its member invoke needs.
        scope.item { with(TaxScreenAboutItem(rules)) { invoke() } }
    }
    scope.item { with(TaxScreenDisclaimerItem(rules)) { invoke() } }
}

/** The income, deductions and gain fields, drawn by [TaxScreenIncomeContent]. */
@Composable
internal fun ColumnScope.TaxScreenSummaryContent(
    periodLabel: String,
    currency: String,
    state: PortfolioState,
    income: MutableState<String>,
    deductions: MutableState<String>,
    gain: MutableState<String>,
) {
    // The content object is built and called at once, with this ColumnScope as its argument.
    TaxScreenIncomeContent(periodLabel, currency, state, income, deductions, gain)(this)
}

/**
 * Edits the user's own bands in place: a ceiling (empty for the open top band) and a rate in
 * percent per row. Every edit calls [onChange] so the caller can save the list.
 */
@Composable
internal fun CustomBracketEditor(
    brackets: SnapshotStateList<TaxBracket>,
    currency: String,
    onChange: () -> Unit,
) {
    // What was typed, per row and field, so partial input such as "12." stays on screen.
    val drafts = remember { mutableStateMapOf<String, String>() }
    SectionCard {
        Text("Your brackets", fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(4.dp))
        Text(
            "List the bands from the lowest up. Each rate applies to the income up to its ceiling; " +
                "leave the last ceiling empty for the top band.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // Rows and drafts are both keyed by list position, not by band.
        brackets.forEachIndexed { i, band ->
            Spacer(Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A typed draft wins over the band's value, so the field shows exactly what was
                // typed while the band holds the parsed number.
                AmountField(
                    value = drafts["$i:upTo"] ?: band.upTo?.let(::toEditText).orEmpty(),
                    onChange = { typed ->
                        drafts["$i:upTo"] = typed
                        brackets[i] = brackets[i].copy(upTo = parseAmount(typed))
                        onChange()
                    },
                    label = "Up to ($currency)",
                    modifier = Modifier.weight(1f),
                )
                Spacer(Modifier.width(8.dp))
                // Example: a stored rate of 0.125 becomes 12500 after scaling and rounding and is
                // shown as 12.5. A typed 12.5 is stored as 0.125, and unreadable text stores 0.
                // Rounding keeps three decimals of a percent, so 0.123456 shows as 12.346.
                AmountField(
                    value = drafts["$i:rate"] ?: toEditText((band.rate * 100_000).roundToLong() / 1_000.0),
                    onChange = { typed ->
                        drafts["$i:rate"] = typed
                        brackets[i] = brackets[i].copy(rate = (parseAmount(typed) ?: 0.0) / 100)
                        onChange()
                    },
                    label = "Rate %",
                    modifier = Modifier.weight(0.7f),
                )
                // After a removal every row loses its draft, not just those below, so half-typed
                // text in any row is redrawn from the stored number.
                IconButton(onClick = {
                    brackets.removeAt(i)
                    // Rows below move up, so the drafts no longer match their rows.
                    drafts.clear()
                    onChange()
                }) { Icon(Icons.Default.Delete, contentDescription = "Remove band") }
            }
        }
        // New bands go at the end with no ceiling and a zero rate. Appending leaves earlier
        // positions, and so their drafts, valid.
        TextButton(onClick = {
            brackets.add(TaxBracket(null, 0.0))
            onChange()
        }) { Text("Add band") }
    }
}

/** One label/value line: the shared calculator's row. */
@Composable
internal fun SummaryRow(label: String, value: String, bold: Boolean = false, muted: Boolean = false) =
    Line(label, value, bold, muted)

/** An annual amount shown for the chosen period: a twelfth of it per month. */
internal fun taxScreenDisplay(currency: String, monthly: MutableState<Boolean>, annual: Double): String =
    formatMoney(if (monthly.value) annual / 12 else annual, currency)
