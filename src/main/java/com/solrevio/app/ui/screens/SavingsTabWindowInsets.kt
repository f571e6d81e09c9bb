/*
 * Returns zero window insets, so the savings tab gets no system-bar padding.
 */
package com.solrevio.app.ui.screens

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.Composable

internal object SavingsTabWindowInsets {
    @Composable
    operator fun invoke(): WindowInsets {
        return WindowInsets(0)
    }
}
