package com.solrevio.app.ui.auth

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.KeyboardType

/** Sign in, or (toggled) sign up with a name; "Forgot password?" starts a reset for the email. */
@Composable
internal fun CredentialsForm(vm: AuthViewModel, error: String?, busy: Boolean) {
    var signUp by rememberSaveable { mutableStateOf(false) }
    var name by rememberSaveable { mutableStateOf("") }
    var email by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    val reveal = remember { mutableStateOf(false) }
    val revealIcon = remember(reveal) { CredentialsFormRevealIcon(reveal) }

    AuthPage(
        title = if (signUp) "Create your account" else "Welcome back",
        subtitle = if (signUp) "Your records stay on this phone." else "Sign in to your account.",
        error = error,
        busy = busy,
    ) {
        if (signUp) AuthField(name, { name = it }, "Name")
        AuthField(email, { email = it }, "Email", KeyboardType.Email)
        AuthField(
            password, { password = it }, "Password", KeyboardType.Password,
            reveal = reveal.value,
            trailingIcon = { IconButton(onClick = { reveal.value = !reveal.value }) { revealIcon() } },
        )
        if (signUp) PasswordRuleList(passwordRules(password))
        AuthButton(if (signUp) "Create account" else "Sign in", enabled = !busy) {
            if (signUp) vm.signUp(name, email, password) else vm.signIn(email, password)
        }
        if (!signUp) AuthLink("Forgot password?", enabled = !busy) { vm.forgotPassword(email) }
        AuthLink(if (signUp) "Already have an account? Sign in" else "New here? Sign up") {
            signUp = !signUp
            vm.clearError()
        }
    }
}
