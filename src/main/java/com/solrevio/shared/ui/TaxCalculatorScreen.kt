/*
 * A Compose screen that lets the user pick a country tax pack, type an annual gross income, and
 * see the tax computed for it. TaxCalculatorScreen holds three remembered state values. Each
 * recomposition parses the income text and calls TaxEngine.calculate again with the current rules,
 * so results follow every edit or pack change without a submit step. Line draws each label and
 * value row of the results card, with flags for headline figures and muted per-band rows.
 */
package com.solrevio.shared.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeContentPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solrevio.shared.tax.TaxEngine
import com.solrevio.shared.tax.TaxPacks

/**
 * The caller's modifier is applied first and the screen's own fill, background, insets, scroll and
 * padding are chained after it.
 */
@Composable
fun TaxCalculatorScreen(modifier: Modifier = Modifier) {
    // The screen starts on whatever pack TaxPacks.byCode returns for "KE". remember keeps the
    // choice across recompositions but not across configuration changes, since it is not
    // rememberSaveable.
    var rules by remember { mutableStateOf(TaxPacks.byCode("KE")) }
    var income by remember { mutableStateOf("") }
    var menuOpen by remember { mutableStateOf(false) }
    // Grouping commas and surrounding blanks are removed before parsing, and anything unparseable
    // becomes 0.0, so the engine always gets a number. For example, "1,200.5" gives 1200.5, while
    // "", "." or "1.2.3" give 0.0.
    val annual = income.replace(",", "").trim().toDoubleOrNull() ?: 0.0
    // The result is not remembered, so it is recomputed on every composition from the current
    // rules and annual.
    val result = TaxEngine.calculate(rules, annual)
    val shape = RoundedCornerShape(18.dp)

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .safeContentPadding()
            .verticalScroll(rememberScrollState())
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Text("2T Financial Tracker", fontSize = 26.sp, fontWeight = FontWeight.Bold)
        Text("Tax calculator", style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.colorScheme.onSurfaceVariant)

        Card(shape = shape, elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)) {
            Column(modifier = Modifier.padding(16.dp)) {
                Text("Country", style = MaterialTheme.typography.labelMedium)
                Spacer(Modifier.height(6.dp))
                // The Box anchors the DropdownMenu to the clickable country label, so the menu
                // opens at that label.
                Box {
                    Text(
                        "${rules.countryName} (${rules.effectiveYear})",
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(12.dp))
                            .background(MaterialTheme.colorScheme.surfaceVariant)
                            .clickable { menuOpen = true }
                            .padding(14.dp),
                    )
                    // Visibility is driven only by menuOpen. Tapping outside or choosing an item
                    // sets it back to false.
                    DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                        // Every pack in TaxPacks.all is offered. Assigning rules changes the
                        // currency prefix, the money formatting, the band rows and the notes on
                        // the next composition.
                        TaxPacks.all.forEach { pack ->
                            DropdownMenuItem(
                                text = { Text("${pack.countryName} (${pack.effectiveYear})") },
                                onClick = {
                                    rules = pack
                                    menuOpen = false
                                },
                            )
                        }
                    }
                }
                Spacer(Modifier.height(14.dp))
                // The prefix shows the CurrencySymbol result plus a space when that is non-null,
                // and otherwise the raw currency code.
                OutlinedTextField(
                    value = income,
                    onValueChange = { s -> income = s.filter { it.isDigit() || it == '.' } },
                    label = { Text("Annual gross income") },
                    prefix = {
                        CurrencySymbol(rules.currency)?.let { Text("$it ") }
                            ?: Text(rules.currency)
                    },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                )
            }
        }

        Card(shape = shape, elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)) {
            Column(modifier = Modifier.padding(16.dp)) {
                Line("Total tax", formatMoney(result.totalTax, rules.currency), bold = true)
                Line("Take home", formatMoney(result.netIncome, rules.currency), bold = true)
                Line("Effective rate", formatPercent(result.effectiveRate))
                Line("Marginal band", formatPercent(result.marginalRate))

                // Bands with no income in them are dropped, so an income of 0.0 shows neither the
                // divider nor any band rows.
                val taxed = result.bandBreakdown.filter { it.amountInBand > 0 }
                if (taxed.isNotEmpty()) {
                    HorizontalDivider(modifier = Modifier.padding(vertical = 10.dp))
                    // A band whose to is null is open-ended and is labelled "and above". For
                    // example, from 500000 with no upper limit reads as the formatted 500000
                    // followed by " and above".
                    taxed.forEach { b ->
                        val range = formatMoney(b.from, rules.currency) +
                            (b.to?.let { " – " + formatMoney(it, rules.currency) } ?: " and above")
                        Line(
                            "$range  @ ${formatPercent(b.rate)}",
                            formatMoney(b.tax, rules.currency),
                            muted = true,
                        )
                    }
                }
            }
        }

        // Packs with empty or whitespace-only notes show no footer text.
        if (rules.notes.isNotBlank()) {
            Text(rules.notes, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/**
 * The label gets weight 1f, so it takes the leftover width and pushes the value to the right edge.
 * muted shrinks both texts to bodySmall and greys only the label, while bold changes only the
 * value's weight.
 */
@Composable
internal fun Line(label: String, value: String, bold: Boolean = false, muted: Boolean = false) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            label,
            modifier = Modifier.weight(1f),
            style = if (muted) MaterialTheme.typography.bodySmall else MaterialTheme.typography.bodyMedium,
            color = if (muted) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.onSurface,
        )
        Text(
            value,
            fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal,
            style = if (muted) MaterialTheme.typography.bodySmall else MaterialTheme.typography.bodyMedium,
        )
    }
}
