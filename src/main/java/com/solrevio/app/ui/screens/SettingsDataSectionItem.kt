/*
 * Shows the data card: a note that records stay on the device, then buttons for a PDF statement
 * and a CSV export. Each button builds its export from the PortfolioState it was given, then opens
 * the system share chooser with the intent that the export object makes. Building and launching
 * run inside runCatching, so any throwable is caught and reported through model.notify with its
 * message rather than ending the click.
 */
package com.solrevio.app.ui.screens

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.solrevio.app.data.CsvExport
import com.solrevio.app.data.PdfExport
import com.solrevio.app.ui.PortfolioState
import com.solrevio.app.ui.PortfolioViewModel
import com.solrevio.app.ui.components.SectionCard

/**
 * The data section on its own card: on-device note, PDF statement, and CSV export.
 */
@Composable
internal fun SettingsDataSectionItem(
    context: Context,
    state: PortfolioState,
    model: PortfolioViewModel,
) {
    SectionCard {
        Text("Your data", fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(6.dp))
        Text(
            "Your data lives in a database on this phone. It is included in your own Android backup, " +
                "so a new phone restores it — but nothing is ever sent to us, and no bank is contacted. " +
                "Export a CSV for a copy you control.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        Spacer(Modifier.height(12.dp))
        // The whole build happens on the click, so the chooser opens only after the export is
        // finished.
        Button(
            onClick = {
                runCatching {
                    // The PDF build needs the context as well as the state, and the value it
                    // returns is passed on to shareIntent.
                    val file = PdfExport.build(context, state)
                    // createChooser makes the system show an app picker on every tap, titled with
                    // the same words as the button.
                    context.startActivity(
                        Intent.createChooser(PdfExport.shareIntent(context, file), "Download statement (PDF)"),
                    )
                }.onFailure { model.notify("Could not build the PDF: ${it.message}") }
            },
            modifier = Modifier.fillMaxWidth(),
        ) { Text("Download statement (PDF)") }
        Spacer(Modifier.height(8.dp))
        // This button follows the same path as the PDF button, but CsvExport.build takes only the
        // state.
        OutlinedButton(
            onClick = {
                runCatching {
                    val csv = CsvExport.build(state)
                    // If the build throws, startActivity is never reached, so no chooser appears
                    // and only the notify message is shown.
                    context.startActivity(
                        Intent.createChooser(CsvExport.shareIntent(context, csv), "Export as CSV"),
                    )
                }.onFailure { model.notify("Could not build the export: ${it.message}") }
            },
            modifier = Modifier.fillMaxWidth(),
        ) { Text("Export as CSV") }
    }
}
