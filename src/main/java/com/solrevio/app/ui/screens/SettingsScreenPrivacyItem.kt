/*
 * Wraps the privacy card in a SectionCard and passes all four arguments straight through.
 */
package com.solrevio.app.ui.screens

import android.content.Context

import androidx.compose.runtime.Composable

import com.solrevio.app.ui.PortfolioState
import com.solrevio.app.ui.PortfolioViewModel
import com.solrevio.app.ui.components.SectionCard

internal fun SettingsScreenPrivacyItem(onOpenPrivacy: () -> Unit, state: PortfolioState, vm: PortfolioViewModel, context: Context) = @Composable {
    SectionCard {
        SettingsScreenPrivacyCard(
            onOpenPrivacy = onOpenPrivacy,
            state = state,
            vm = vm,
            context = context,
        )
    }
}
