/*
 * Returns window insets that are zero on all four sides.
 */
package com.solrevio.app.ui.screens

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.Composable

@Composable
fun PaymentSheetInsets(): WindowInsets {
    return WindowInsets(0)
}
