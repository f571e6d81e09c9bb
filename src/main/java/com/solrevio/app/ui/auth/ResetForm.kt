package com.solrevio.app.ui.auth

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.KeyboardType

/** The emailed reset code and a new password for [email]; a success signs the user in. */
@Composable
internal fun ResetForm(email: String, vm: AuthViewModel, error: String?, busy: Boolean) {
    var code by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    val reveal = remember { mutableStateOf(false) }
    val revealIcon = remember(reveal) { ResetFormRevealIcon(reveal) }

    AuthPage(
        title = "Choose a new password",
        subtitle = "If $email has an account, we sent it a code.",
        error = error,
        busy = busy,
    ) {
        AuthField(code, { code = it }, "Verification code", KeyboardType.Number)
        AuthField(
            password, { password = it }, "New password", KeyboardType.Password,
            reveal = reveal.value,
            trailingIcon = { IconButton(onClick = { reveal.value = !reveal.value }) { revealIcon() } },
        )
        PasswordRuleList(passwordRules(password))
        AuthButton("Reset password", enabled = !busy) { vm.resetPassword(code, password) }
        AuthLink("Cancel") { vm.cancelReset() }
    }
}
