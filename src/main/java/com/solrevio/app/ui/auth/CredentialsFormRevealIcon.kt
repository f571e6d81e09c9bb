/*
 * Draws the eye icon for a password show/hide toggle. It reads the caller's shared Boolean state
 * during composition, so the icon and its spoken label follow the value whenever the owner changes
 * it.
 */
package com.solrevio.app.ui.auth

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

internal class CredentialsFormRevealIcon(
    private val reveal: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = if (reveal.value) Icons.Default.VisibilityOff else Icons.Default.Visibility,
            contentDescription = if (reveal.value) "Hide password" else "Show password",
            tint = Color.White.copy(alpha = 0.7f),
        )
    }
}
