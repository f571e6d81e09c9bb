package com.solrevio.app.ui.auth

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.KeyboardType

/** Confirms the emailed code for [email]; a new code can be asked for, or the sign-up cancelled. */
@Composable
internal fun CodeScreen(email: String, vm: AuthViewModel, error: String?, busy: Boolean) {
    var code by rememberSaveable { mutableStateOf("") }
    AuthPage(
        title = "Check your email",
        subtitle = "We sent a code to $email.",
        error = error,
        busy = busy,
    ) {
        AuthField(code, { code = it }, "Verification code", KeyboardType.Number)
        AuthButton("Verify", enabled = !busy) { vm.verify(code) }
        AuthLink("Resend code", enabled = !busy) { vm.resend() }
        AuthLink("Cancel") { vm.cancelVerification() }
    }
}
