/*
 * Shows a fixed privacy notice as one scrolling list. The list holds a bold heading, then one
 * SectionCard for each entry of SECTIONS in list order, then a bottom spacer. The text lives in
 * hardcoded PolicySection values, and the screen reads no state and takes no parameters.
 */
package com.solrevio.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.solrevio.app.ui.components.SectionCard

/**
 * List order is display order, so a new section only needs a new entry here. Each body is joined
 * with + into one string, and Text wraps it at runtime, so the line breaks in the source do not
 * show on screen.
 */
private val SECTIONS = listOf(
    PolicySection(
        "What we collect",
        "Your name and email address, so the app can hold an account for you. " +
        "That is the entire list.",
    ),

    PolicySection(
        "What we never collect",
        "Your financial records — accounts, balances, assets, shares, debts, " +
        "savings, budgets, bills and everything you type about them — are never " +
        "sent to us. They are written to a database on your own phone and stay " +
        "there. We cannot see them, and neither can anyone else without your device.",
    ),

    PolicySection(
        "Your password",
        "Stored only as a one-way cryptographic hash with a random salt unique " +
        "to you. The password itself is never written down anywhere, so nobody " +
        "— including us — can read it back.",
    ),

    PolicySection(
        "Backups",
        "Android includes this app's data in your own device backup, which goes " +
        "to your personal Google account. That is how a new phone restores your " +
        "history. It is your backup, under your Google account, not ours. You " +
        "can switch it off in Android's system settings.",
    ),

    PolicySection(
        "Banks",
        "The app never connects to any bank, card or payment provider. Every " +
        "balance is a figure you typed in yourself.",
    ),

    PolicySection(
        "Your rights",
        "You can export everything to a CSV file at any time from Settings, and " +
        "you can delete your account and every record it holds from the same " +
        "screen. Deletion is immediate and permanent.",
    ),

    PolicySection(
        "Children",
        "This app is not directed at children under 13 and we do not knowingly " +
        "hold their data.",
    ),

    PolicySection(
        "Changes",
        "If this notice changes in a way that affects you, the app will say so " +
        "before the change takes effect.",
    ),
)

/**
 * With no parameters or state, recomposition always draws the same content.
 */
@Composable
fun PrivacyScreen() {
    // The 16dp contentPadding wraps the whole list, not each card. spacedBy adds 10dp between
    // every pair of adjacent items, including the heading, the cards and the trailing spacer.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // The heading sits in its own item, so it scrolls away with the cards instead of staying
        // pinned.
        item {
            Text(
                "Privacy",
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold,
            )
        }
        // One card per policy section: bold title above the muted body text.
        items(SECTIONS) { section ->
            SectionCard {
                Text(section.title, fontWeight = FontWeight.SemiBold)
                // This 6dp gap works only inside a card, apart from the 10dp gap between cards.
                Spacer(Modifier.height(6.dp))
                Text(
                    section.body,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        // Below the last card the list leaves 10dp spacing, then 24dp spacer, then 16dp padding,
        // for 50dp in all.
        item {
            Spacer(Modifier.height(24.dp))
        }
    }
}

/** One card of the notice: a heading and its text. */
private class PolicySection(val title: String, val body: String)
