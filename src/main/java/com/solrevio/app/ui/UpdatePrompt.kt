/*
 * Shows a Compose alert dialog offering an app update, either as a required update that cannot be
 * closed or as an optional one the user can put off. A remembered flag records the put-off, and
 * the Download button passes the link to openDownload, which starts a view intent for it.
 */
package com.solrevio.app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import kotlin.text.isBlank

/** Shows an update dialog when [show] is set and [updateUrl] is not blank. */
@Composable
fun UpdatePrompt(show: Boolean, mustUpdate: Boolean, updateUrl: String) {
    // Kept across recompositions only, so a dismissed prompt can show again once this composable
    // leaves and re-enters the composition.
    var dismissed by remember { mutableStateOf(false) }
    val context = LocalContext.current
    if (!show || updateUrl.isBlank()) return
    // A required update ignores the flag, so the dialog stays even if it was set earlier.
    if (dismissed && !mustUpdate) return

    AlertDialog(
        onDismissRequest = { if (!mustUpdate) dismissed = true },
        title = { Text(if (mustUpdate) "Update required" else "Update available") },
        text = {
            Text(
                if (mustUpdate) "This version is out of date and some figures may be wrong. " +
                    "Download the new version to carry on."
                else "A newer version of 2T Financial Tracker is ready. Your data stays exactly where it is."
            )
        },
        confirmButton = {
            Button(onClick = { openDownload(context, updateUrl) }) { Text("Download") }
        },
        dismissButton = {
            if (!mustUpdate) TextButton(onClick = { dismissed = true }) { Text("Later") }
        },
    )
}

private fun openDownload(context: Context, url: String) {
    // Opens the update link in another app; any failure to start it is ignored.
    runCatching {
        // The new-task flag lets the launch work when the context is not an Activity.
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
