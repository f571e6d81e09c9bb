/*
 * Shows a card warning that deleting the account erases every record on the phone, with a red
 * outlined button. The button deletes nothing: it only sets the caller-owned confirmingWipe state
 * to true, and whatever reads that state decides what happens next.
 */
package com.solrevio.app.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.solrevio.app.ui.components.SectionCard

/**
 * The danger zone on its own card: the delete button only asks for confirmation.
 */
@Composable
internal fun SettingsDangerSectionItem(confirmingWipe: MutableState<Boolean>) {
    SectionCard {
        // The error colour on the title and the button marks this section as destructive.
        Text("Delete account", color = MaterialTheme.colorScheme.error, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(6.dp))
        Text(
            "Removes your account and erases every record on this phone — accounts, assets, " +
                "shares, debts, savings, budgets and bills. This cannot be undone, so export a copy " +
                "first if you want one.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        Spacer(Modifier.height(12.dp))
        // A tap only writes true, so tapping again while confirmation is already pending changes
        // nothing, and this composable never sets the state back to false.
        OutlinedButton(
            onClick = { confirmingWipe.value = true },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colorScheme.error),
        ) { Text("Delete this account…") }
    }
}
