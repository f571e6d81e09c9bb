/*
 * Draws one editable row for a single currency's rate against the portfolio currency, with a
 * preview line once a rate is stored. Each keystroke goes into a shared drafts map keyed by
 * currency code and is also parsed and sent to the view model. This lets the field show the raw
 * text while the stored rate follows separately.
 */
package com.solrevio.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.solrevio.app.ui.PortfolioState
import com.solrevio.app.ui.PortfolioViewModel
import com.solrevio.app.ui.components.AmountField
import com.solrevio.app.ui.formatMoney
import com.solrevio.app.ui.parseAmount

/**
 * One currency's rate. The field holds what was *typed*, not what is stored.
 */
@Composable
internal fun ColumnScope.SettingsScreenRateRow(
    code: String,
    stored: Double?,
    state: PortfolioState,
    drafts: SnapshotStateMap<String, String>,
    vm: PortfolioViewModel,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // A fixed 96 dp label column. The field's weight(1f) takes whatever width remains after
        // this column and the 12 dp gap.
        Column(Modifier.width(96.dp)) {
            Text("1 $code", fontWeight = FontWeight.SemiBold)
            Text(
                "= ? ${state.currency}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        Spacer(Modifier.width(12.dp))
        // The value falls back in order: the draft for this code, then the stored rate as text,
        // then an empty string.
        AmountField(
            value = drafts[code] ?: stored?.toString().orEmpty(),
            onChange = { typed ->
                drafts[code] = typed
                vm.setFxRate(code, parseAmount(typed))
            },
            label = "Rate",
            modifier = Modifier.weight(1f),
        )
    }
    // The preview appears only when a rate is stored. For example, a stored 0.92 shows formatMoney
    // of 92.0 in the portfolio currency.
    if (stored != null) {
        Spacer(Modifier.height(6.dp))
        Text(
            "100 $code counts as " + formatMoney(100 * stored, state.currency),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
