/*
 * Supplies window insets of zero on every side, so no system-bar padding is added.
 */
package com.solrevio.app.ui.screens

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.Composable

internal object RemindersScreenInsets {
    @Composable
    operator fun invoke(): WindowInsets =
        WindowInsets(0)
}
