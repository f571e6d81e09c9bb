package com.solrevio.shared.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Root composable: applies the app theme and shows the main screen. */
@Composable
fun App() {
    // Everything inside reads colors from MaterialTheme.colorScheme; any role Scheme leaves unset
    // keeps its lightColorScheme default.
    MaterialTheme(colorScheme = Scheme) {
        NetWorthApp()
    }
}

/** Light palette: blue primary on a pale background with white surfaces. */
private val Scheme = lightColorScheme(
    primary = Color(0xFF0B5FFF),
    onPrimary = Color.White,
    background = Color(0xFFF7F8FC),
    surface = Color.White,
    surfaceVariant = Color(0xFFE5E8F0),
    onSurfaceVariant = Color(0xFF454A57),
)
