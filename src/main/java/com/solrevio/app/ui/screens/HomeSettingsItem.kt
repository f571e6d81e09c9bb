/*
 * Shows a settings entry as a lazy-list card that navigates when tapped.
 */
package com.solrevio.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.solrevio.app.ui.PortfolioState
import com.solrevio.app.ui.Routes
import com.solrevio.app.ui.components.SectionCard

@Composable
internal fun LazyItemScope.HomeSettingsItem(onNavigate: (String) -> Unit, state: PortfolioState) {
    // Tapping anywhere on the card passes Routes.SETTINGS to onNavigate, and the card's body comes
    // from HomeSettingsItemContent.
    SectionCard(Modifier.clickable { onNavigate(Routes.SETTINGS) }) {
        HomeSettingsItemContent(state)
    }
}
