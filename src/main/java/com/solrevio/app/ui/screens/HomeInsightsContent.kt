/*
 * Lists each monthly insight from the portfolio state as a row with a coloured dot, a headline
 * over its detail text, and a money amount at the end. The insight's tone sets both the dot colour
 * and the amount colour: red for BAD, green for GOOD, and theme colours for NEUTRAL. Amounts are
 * formatted as absolute values through moneyLabel, and only positive BAD amounts get a leading
 * plus sign.
 */
package com.solrevio.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.solrevio.app.ui.PortfolioState
import com.solrevio.app.ui.theme.NegativeRed
import com.solrevio.app.ui.theme.PositiveGreen
import com.solrevio.shared.InsightTone
import kotlin.math.abs

@Composable
internal fun ColumnScope.HomeInsightsContent(
    state: PortfolioState,
    currency: String,
    hidden: Boolean,
) {
    Text("What changed this month", fontWeight = FontWeight.SemiBold)
    Spacer(Modifier.height(10.dp))
    // With no insights, only the heading and its spacer are drawn.
    state.insights.forEach { insight ->
        Row(
            Modifier.fillMaxWidth().padding(vertical = 6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The row aligns its children to Top, so the 6dp top padding moves the 8dp dot down
            // from the row's top edge.
            Box(
                Modifier
                    .padding(top = 6.dp)
                    .size(8.dp)
                    .clip(CircleShape)
                    .background(
                        when (insight.tone) {
                            InsightTone.BAD -> NegativeRed
                            InsightTone.GOOD -> PositiveGreen
                            InsightTone.NEUTRAL -> MaterialTheme.colorScheme.outline
                        },
                    ),
            )
            Spacer(Modifier.width(10.dp))
            // A weight of 1f gives the text column all the remaining width, which pushes the
            // amount to the row's end.
            Column(Modifier.weight(1f)) {
                Text(insight.headline, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
                Text(
                    insight.detail,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // Example: amount 50 with tone BAD shows +50, amount -50 with tone BAD shows 50 with
            // no sign, and a GOOD amount never gets a plus. abs removes any minus before
            // formatting, so the sign a reader sees comes only from this prefix and the colour.
            Text(
                (if (insight.amount > 0 && insight.tone == InsightTone.BAD) "+" else "") +
                    moneyLabel(abs(insight.amount), currency, hidden),
                color = when (insight.tone) {
                    InsightTone.BAD -> NegativeRed
                    InsightTone.GOOD -> PositiveGreen
                    InsightTone.NEUTRAL -> MaterialTheme.colorScheme.onSurface
                },
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}
