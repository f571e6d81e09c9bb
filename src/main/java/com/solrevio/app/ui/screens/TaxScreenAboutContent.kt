/*
 * Renders the rule pack's notes under a semibold heading, with a small gap between them.
 */
package com.solrevio.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.solrevio.shared.tax.TaxRules

/**
 * The ColumnScope receiver means this can only be called inside a Column, which stacks the
 * heading, spacer and notes vertically.
 */
@Composable
internal fun ColumnScope.TaxScreenAboutContent(rules: TaxRules) {
    Text("About this pack", fontWeight = FontWeight.SemiBold)
    Spacer(Modifier.height(4.dp))
    // The notes are shown as given, in the smaller body style and muted colour.
    Text(
        rules.notes,
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}
