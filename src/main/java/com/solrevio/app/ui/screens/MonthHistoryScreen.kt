/*
 * Renders a scrollable month-by-month history of the portfolio. MonthHistoryScreen derives month
 * summaries from the state through monthlyHistory. When at least two months have an end net worth,
 * it shows a chart of them, followed by one MonthCard per month. Each card shows the month label,
 * an optional end net worth, income, spending and net through Stat, and the top categories. Every
 * amount passes through formatMoney with the state's currency and hideBalances flag, so one
 * setting governs how all figures are shown.
 */
package com.solrevio.app.ui.screens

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
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.solrevio.app.ui.MonthSummary
import com.solrevio.app.ui.PortfolioState
import com.solrevio.app.ui.PortfolioViewModel
import com.solrevio.app.ui.components.HistoryChart
import com.solrevio.app.ui.components.SectionCard
import com.solrevio.app.ui.formatMoney
import com.solrevio.app.ui.monthlyHistory

@Composable
fun MonthHistoryScreen(state: PortfolioState, vm: PortfolioViewModel) {
    // The summaries are recomputed only when transactions, snapshots or categories change. Changes
    // to other state, such as currency or hideBalances, reuse the cached list and only re-render
    // the cards.
    val months = remember(state.transactions, state.snapshots, state.categories) {
        monthlyHistory(state)
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        if (months.isEmpty()) {
            item {
                Text(
                    "No history yet. It builds up as you record transactions and use Record this month in Assets.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // Leaving the builder early means neither the chart nor any card is added when there
            // is no history.
            return@LazyColumn
        }

        // Net worth trend across the recorded months, in reverse list order.
        val trend = months.mapNotNull { it.endNetWorth }.reversed()
        // mapNotNull drops months without an end net worth, so the trend can be shorter than the
        // month list. For example, three months with one missing value give two points, which is
        // enough for the chart. A single point is not charted.
        if (trend.size >= 2) {
            item {
                SectionCard {
                    Text(
                        "Net worth over time",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelMedium,
                    )
                    Spacer(Modifier.height(8.dp))
                    HistoryChart(trend, modifier = Modifier.fillMaxWidth().height(120.dp))
                }
            }
        }

        // The "year-month" key keeps each card's identity stable across updates. LazyColumn
        // rejects duplicate keys, so each year and month pair must appear only once in the list.
        items(months, key = { "${it.year}-${it.month}" }) { m ->
            MonthCard(m, state)
        }
    }
}

@Composable
private fun MonthCard(m: MonthSummary, state: PortfolioState) {
    val hide = state.hideBalances
    val cur = state.currency
    SectionCard {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(m.label, modifier = Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
            // The net worth column appears only when the month has an end value. Otherwise the
            // weighted label fills the whole row.
            m.endNetWorth?.let {
                Column(horizontalAlignment = Alignment.End) {
                    Text(formatMoney(it, cur, hide), fontWeight = FontWeight.SemiBold)
                    Text(
                        "net worth",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        }
        Spacer(Modifier.height(10.dp))
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
            // Equal weights split the row into three columns of the same width, whatever the
            // lengths of the amounts.
            Stat("In", m.income, cur, hide, Modifier.weight(1f))
            Stat("Out", m.spent, cur, hide, Modifier.weight(1f))
            Stat("Net", m.net, cur, hide, Modifier.weight(1f))
        }
        if (m.topCategories.isNotEmpty()) {
            Spacer(Modifier.height(12.dp))
            Text(
                "Where it went",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelMedium,
            )
            Spacer(Modifier.height(4.dp))
            // Each entry is destructured into a name and a total and shown in the order the
            // summary holds them. The name is weighted so the amount stays right-aligned.
            m.topCategories.forEach { (name, total) ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(vertical = 2.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    Text(name, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodySmall)
                    Text(formatMoney(total, cur, hide), style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}

@Composable
private fun Stat(label: String, value: Double, cur: String, hide: Boolean, modifier: Modifier = Modifier) {
    Column(modifier, horizontalAlignment = Alignment.Start) {
        Text(
            label,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall,
        )
        Text(formatMoney(value, cur, hide), fontWeight = FontWeight.Medium)
    }
}
