/*
 * Lists the transactions under an expanded budget-breakdown category, with the chip and
 * text-colour helpers its rows use. BreakdownTransactions reads transactions, line items, accounts
 * and categories from the PortfolioState. It keeps which transactions are open in a caller-owned
 * SnapshotStateMap keyed by transaction id, so that state outlives recomposition. A tap flips a
 * transaction's entry, and the next composition shows or hides its items through
 * AnimatedVisibility. Item rows reach CategoryChip and readableOn only when an item's category
 * differs from its transaction's.
 */
package com.solrevio.app.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.solrevio.app.data.local.BudgetCategoryEntity
import com.solrevio.app.ui.PortfolioState
import com.solrevio.app.ui.formatDate
import com.solrevio.app.ui.formatMoney

/**
 * Transactions of an expanded breakdown category; a transaction with line items
 * can be opened to show them.
 */
@Composable
internal fun AnimatedVisibilityScope.BreakdownTransactions(
    state: PortfolioState,
    category: BudgetCategoryEntity?,
    openTransactions: SnapshotStateMap<Long, Boolean>
) {
    Column {
        Spacer(Modifier.height(12.dp))
        HorizontalDivider()
        // A null category passes a null id straight to transactionsIn.
        val txs = state.transactionsIn(category?.id)
        txs.forEach { tx ->
            val items = state.itemsOf(tx.id)
            // A missing entry and a stored false both read as closed, so the map needs no entries
            // up front.
            val txOpen = openTransactions[tx.id] == true
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(enabled = items.isNotEmpty()) {
                        // Writes the inverse of the value read in this composition, so a missing
                        // entry becomes true on the first tap. Because the clickable is disabled
                        // when there are no items, transactions without items never get an entry.
                        openTransactions[tx.id] = !txOpen
                    }
                    .padding(vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    // A blank or whitespace-only note falls back to "Payment".
                    Text(
                        tx.note.takeIf { it.isNotBlank() } ?: "Payment",
                        style = MaterialTheme.typography.bodyMedium
                    )
                    // This is null when the transaction has no account or its account id is not in
                    // state.accounts, and then the "from" part is left out.
                    val paid = tx.accountId?.let { id -> state.accounts.find { it.id == id }?.name }
                    Text(
                        buildString {
                            append(formatDate(tx.date))
                            if (paid != null) append(" \u00B7 from $paid")
                            // Pluralises by count: 1 gives "· 1 item" and 3 gives "· 3 items".
                            // With no items the line is only the date, plus the account part if
                            // there is one.
                            if (items.isNotEmpty()) append(" \u00B7 ${items.size} item${if (items.size == 1) "" else "s"}")
                        },
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                // hideBalances is passed along, so formatMoney decides whether to mask the amount.
                Text(
                    formatMoney(tx.amount, state.currency, state.hideBalances),
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodyMedium
                )
                // The chevron appears under the same rule as the clickable, so only rows that can
                // open show it.
                if (items.isNotEmpty()) {
                    Icon(
                        imageVector = if (txOpen) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
            // The items check also keeps the list hidden if a stored true outlives the
            // transaction's items.
            AnimatedVisibility(visible = txOpen && items.isNotEmpty()) {
                Column(
                    modifier = Modifier.padding(start = 8.dp, top = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    items.forEach { item ->
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                item.name,
                                style = MaterialTheme.typography.bodySmall,
                                modifier = Modifier.weight(1f)
                            )
                            val assigned = tx.categoryId
                            // Line items store no category of their own, so no item differs
                            // from its transaction and no chip appears.
                            val itemCat: Long? = null
                            // An id that is not found in state.categories also yields null, so no
                            // chip is drawn for it.
                            val chip = if (itemCat != null && itemCat != assigned) {
                                state.categories.find { it.id == itemCat }
                            } else {
                                null
                            }
                            if (chip != null) {
                                // parseColor throws on a malformed hex string, and runCatching
                                // turns that into the theme's primary colour.
                                val c = runCatching { Color(android.graphics.Color.parseColor(chip.colorHex)) }
                                    .getOrDefault(MaterialTheme.colorScheme.primary)
                                CategoryChip(
                                    label = chip.name,
                                    color = c,
                                    textColor = readableOn(c, MaterialTheme.colorScheme.onSurface),
                                    dashed = false
                                )
                                // Keeps the chip from touching the amount text.
                                Spacer(Modifier.width(8.dp))
                            }
                            Text(
                                formatMoney(item.amount, state.currency, state.hideBalances),
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * A small label in a category's colour. A dashed chip is drawn as a dashed outline with no fill.
 */
@Composable
internal fun CategoryChip(label: String, color: Color, textColor: Color, dashed: Boolean) {
    // Fifty percent corners give a pill shape at any height.
    val shape = RoundedCornerShape(50)
    val body = if (dashed) {
        Modifier.drawBehind {
            // drawBehind sits before the padding, so the outline covers the padded area. A radius
            // of half the height matches the pill shape of the filled chip.
            drawRoundRect(
                color = color,
                cornerRadius = CornerRadius(size.height / 2),
                style = Stroke(width = 1.dp.toPx(), pathEffect = PathEffect.dashPathEffect(floatArrayOf(6f, 4f))),
            )
        }
    } else {
        // Clipping before the background keeps the fill inside the pill.
        Modifier.clip(shape).background(color)
    }
    Text(
        label,
        // On an outline there is no fill behind the text, so it takes the colour itself.
        color = if (dashed) color else textColor,
        style = MaterialTheme.typography.labelSmall,
        modifier = body.padding(horizontal = 8.dp, vertical = 2.dp),
    )
}

/**
 * Black or white, whichever reads on [background]; [fallback] when the background is mostly
 * transparent and the surface behind it shows through.
 */
internal fun readableOn(background: Color, fallback: Color): Color = when {
    // An alpha of exactly 0.5 is not below the threshold, so it falls through to the luminance
    // test. For example, an alpha of 0.25 returns the fallback.
    background.alpha < 0.5f -> fallback
    // luminance runs from 0 for black to 1 for white. A light yellow above 0.5 gets black text,
    // and a value of exactly 0.5 gets white.
    background.luminance() > 0.5f -> Color.Black
    else -> Color.White
}
