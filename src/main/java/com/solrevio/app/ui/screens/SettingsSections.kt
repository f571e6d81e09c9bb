/*
 * Draws three settings sections: the account header, the base-currency picker and the privacy
 * switches. None of them keeps state of its own. Each control shows a value taken from
 * PortfolioState and sends changes to PortfolioViewModel, so a new value appears only after the
 * caller recomposes with updated state. The privacy card has ColumnScope as its receiver and draws
 * no frame, so the caller must place it inside a Column-style container such as a card. Its three
 * rows share one private switch row.
 */
package com.solrevio.app.ui.screens

import android.app.KeyguardManager
import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.solrevio.app.ui.CURRENCY_CHOICES
import com.solrevio.app.ui.PortfolioState
import com.solrevio.app.ui.PortfolioViewModel
import com.solrevio.app.ui.components.PickerField
import com.solrevio.app.ui.components.SectionCard

/** The signed-in user's name and email, and the sign-out button. */
@Composable
internal fun accountHeader(name: String, email: String, onSignOut: () -> Unit) {
    SectionCard {
        Text(name, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        Text(
            email,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(12.dp))
        // The button only calls onSignOut; nothing here asks for confirmation or clears data
        // first.
        OutlinedButton(onClick = onSignOut, modifier = Modifier.fillMaxWidth()) { Text("Sign out") }
    }
}

/** The base currency every total is shown in. */
@Composable
internal fun preferencesSection(state: PortfolioState, vm: PortfolioViewModel) {
    SectionCard {
        Text("Preferences", fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(8.dp))
        // Options and selection are plain currency codes, shown as they are. Choosing one only
        // calls setCurrency, and the highlight moves once state.currency changes.
        PickerField(
            label = "Base currency",
            selected = state.currency,
            options = CURRENCY_CHOICES,
            labelFor = { it },
            onSelect = { vm.setCurrency(it) },
        )
        Spacer(Modifier.height(6.dp))
        Text(
            "Totals are shown in this currency. Amounts in other currencies are converted with the " +
                "rates below.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/**
 * The privacy switches (hide balances, block screenshots, screen lock) and the way to the privacy
 * policy.
 */
@Composable
internal fun ColumnScope.SettingsScreenPrivacyCard(
    onOpenPrivacy: () -> Unit,
    state: PortfolioState,
    vm: PortfolioViewModel,
    context: Context,
) {
    Text("Privacy and security", fontWeight = FontWeight.SemiBold)
    // toggleHideBalances takes no value, so the new state comes from the view model flipping its
    // own flag, not from the value the row requests.
    SettingsSwitchRow(
        title = "Hide balances",
        body = "Show dots instead of amounts, for using the app in public.",
        checked = state.hideBalances,
        onChange = { vm.toggleHideBalances() },
    )
    SettingsSwitchRow(
        title = "Block screenshots",
        body = "Keeps your figures out of screenshots and the recent-apps preview.",
        checked = state.settings.blockScreenshots,
        onChange = { vm.setBlockScreenshots(it) },
    )
    // The choice is saved even on a phone without a lock; the check below only adds a notice. A
    // missing KeyguardManager counts as not secure, so it also brings the notice when the switch
    // is turned on.
    SettingsSwitchRow(
        title = "Screen lock",
        body = "Ask for this phone's screen lock each time the app opens.",
        checked = state.settings.biometricLock,
        onChange = { on ->
            vm.setBiometricLock(on)
            // Without a lock on the phone there is nothing to ask for, so the app opens as before.
            val secure = context.getSystemService(KeyguardManager::class.java)?.isDeviceSecure == true
            if (on && !secure) vm.notify("Set a screen lock on this phone for the app to ask for it.")
        },
    )
    TextButton(onClick = onOpenPrivacy) { Text("Read the privacy policy") }
}

/** A title and explanation with a switch on the right. */
@Composable
private fun SettingsSwitchRow(title: String, body: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    // The spacer sits before each row, so the first row is also set 10dp below whatever precedes
    // it.
    Spacer(Modifier.height(10.dp))
    // The whole row is the switch, so its title and text read as the switch's label.
    Row(
        modifier = Modifier.toggleable(value = checked, role = Role.Switch, onValueChange = onChange),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text all the width left after the gap and the switch, so long
        // explanations wrap instead of pushing the switch out.
        Column(Modifier.weight(1f)) {
            Text(title)
            Text(
                body,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        Spacer(Modifier.width(12.dp))
        // With onCheckedChange null the switch takes no taps of its own. Taps land on the
        // toggleable row, which passes the opposite of checked to onChange, and the switch only
        // shows the state.
        Switch(checked = checked, onCheckedChange = null)
    }
}
