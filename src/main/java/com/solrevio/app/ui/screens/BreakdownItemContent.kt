/*
 * Renders one entry of a spending breakdown as a card with a colour dot, the category name, its
 * share of the month, the formatted total and an expand arrow, plus a progress bar below. Whether
 * the card is expanded is read from and written to openCategories, keyed by category id, so the
 * caller owns that state and it lasts across recompositions. Tapping the header row flips the
 * flag, and while it is true BreakdownTransactions animates in below and receives openTransactions
 * unchanged.
 */
package com.solrevio.app.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.solrevio.app.data.local.BudgetCategoryEntity
import com.solrevio.app.ui.PortfolioState
import com.solrevio.app.ui.colorFromHex
import com.solrevio.app.ui.formatMoney
import com.solrevio.app.ui.components.ProgressBar
import com.solrevio.app.ui.components.SectionCard

import kotlin.math.roundToInt

@Composable
internal fun BreakdownItemContent(state: PortfolioState, items: List<Pair<BudgetCategoryEntity?, Double>>, openCategories: SnapshotStateMap<Long, Boolean>, openTransactions: SnapshotStateMap<Long, Boolean>, index: Int) {
    // The index must lie within items, or the lookup throws.
    val (category, total) = items[index]
    // Spending without a category is tracked under the id -1.
    val id = category?.id ?: -1L
    // A missing key counts as collapsed, so every card starts closed.
    val open = openCategories[id] == true
    // This is the share of monthly spend as a fraction: a total of 150 against a monthSpend of 600
    // gives 0.25. A month spend of zero gives 0 instead of dividing by zero.
    val pct = if (state.monthSpend > 0) (total / state.monthSpend).toFloat() else 0f
    SectionCard {
        // The click writes the inverse of the value read in this composition, and writing to the
        // map triggers recomposition.
        Row(Modifier.fillMaxWidth().clickable { openCategories[id] = !open }, verticalAlignment = Alignment.CenterVertically) {
            // With no category the dot uses the theme outline colour, as the progress bar does.
            Box(Modifier.size(10.dp).clip(CircleShape).background(category?.let { colorFromHex(it.colorHex) } ?: MaterialTheme.colorScheme.outline))
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f)) {
                Text(category?.name ?: "Uncategorised", fontWeight = FontWeight.SemiBold)
                Text("${(pct * 100).roundToInt()}% of the month", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
            Text(formatMoney(total, state.currency, state.hideBalances), fontWeight = FontWeight.Bold)
            Icon(if (open) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore, contentDescription = if (open) "Collapse" else "Expand")
        }
        Spacer(Modifier.height(8.dp))
        ProgressBar(pct, category?.let { colorFromHex(it.colorHex) } ?: MaterialTheme.colorScheme.outline)
        AnimatedVisibility(visible = open) { BreakdownTransactions(state, category, openTransactions) }
    }
}
