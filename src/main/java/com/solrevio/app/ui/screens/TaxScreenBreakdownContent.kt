/*
 * Lays out the tax breakdown as rows running from gross income through allowances and taxable
 * income to the tax for each band, relief, and the income and capital gains tax. Amounts taken
 * from income go through taxScreenDisplay with the monthly flag, while band tax, relief and
 * capital gains tax use formatMoney alone.
 */
package com.solrevio.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.solrevio.app.ui.formatMoney
import com.solrevio.app.ui.formatPercent
import com.solrevio.shared.tax.CapitalGainsMode
import com.solrevio.shared.tax.TaxResult
import com.solrevio.shared.tax.TaxRules

@Composable
internal fun ColumnScope.TaxScreenBreakdownContent(
    result: TaxResult,
    rules: TaxRules,
    annualDeductions: Double,
    currency: String,
    monthly: MutableState<Boolean>,
) {
    Text("How it breaks down", fontWeight = FontWeight.SemiBold)
    Spacer(Modifier.height(8.dp))
    SummaryRow("Gross income", taxScreenDisplay(currency, monthly, result.grossIncome))
    // Shown only when some allowance is positive; the standard deduction and user deductions share
    // one row, so 12000 plus 500 appears as minus 12500.
    if (rules.standardDeduction > 0 || annualDeductions > 0)
        SummaryRow(
            "Less allowances",
            "\u2212" + taxScreenDisplay(
                currency,
                monthly,
                rules.standardDeduction + annualDeductions,
            ),
        )
    SummaryRow("Taxable income", taxScreenDisplay(currency, monthly, result.taxableIncome))
    HorizontalDivider(Modifier.padding(vertical = 8.dp))
    // Bands that hold no income are skipped.
    result.bandBreakdown.filter { band -> band.amountInBand > 0.0 }.forEach { band ->
        val range = buildString {
            append(formatMoney(band.from, currency))
            // Copied to a local so the nullable upper bound can be smart-cast; a null bound marks
            // the open top band.
            val to = band.to
            if (to != null) append(" \u2013 ${formatMoney(to, currency)}")
            else append(" and above")
            append("  @ ${formatPercent(band.rate)}")
        }
        SummaryRow(range, formatMoney(band.tax, currency), muted = true)
    }
    if (rules.taxCredit > 0) {
        SummaryRow(
            "Personal relief",
            "\u2212" + formatMoney(rules.taxCredit, currency),
            muted = true,
        )
    }
    HorizontalDivider(Modifier.padding(vertical = 8.dp))
    SummaryRow("Income tax", taxScreenDisplay(currency, monthly, result.incomeTax), bold = true)
    // Shown only for a positive gain; the label names either a flat rate or the share included in
    // income.
    if (result.capitalGain > 0) {
        val label = when (rules.capitalGainsMode) {
            CapitalGainsMode.FLAT -> "Capital gains @ ${formatPercent(rules.capitalGainsRate)}"
            CapitalGainsMode.INCLUSION ->
                "Capital gains (${formatPercent(rules.capitalGainsRate)} included in income)"
        }
        SummaryRow(label, formatMoney(result.capitalGainsTax, currency), bold = true)
    }
}
