package com.solrevio.app.ui.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.solrevio.app.ui.theme.BrandBlue
import com.solrevio.shared.auth.AuthState

/**
 * The signed-out part of the app: picks the screen for [state] (the shell shows the app itself
 * for [AuthState.SignedIn]). Each screen shows the view model's error and busy flags.
 */
@Composable
fun AuthScreens(state: AuthState, vm: AuthViewModel) {
    val error by vm.error.collectAsState()
    val busy by vm.busy.collectAsState()
    Box(
        Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(BrandBlue, Color(0xFF062A75)))),
        contentAlignment = Alignment.Center,
    ) {
        CompositionLocalProvider(LocalContentColor provides Color.White) {
            when (state) {
                AuthState.Loading -> CircularProgressIndicator(color = Color.White)
                AuthState.SignedOut -> CredentialsForm(vm, error, busy)
                is AuthState.AwaitingVerification -> CodeScreen(state.email, vm, error, busy)
                is AuthState.AwaitingReset -> ResetForm(state.email, vm, error, busy)
                is AuthState.SignedIn -> Unit
            }
        }
    }
}

/** The password rules the service's sign-up and reset insist on, in the order they are checked. */
internal fun passwordRules(password: String): List<PasswordRule> = listOf(
    PasswordRule("At least 8 characters", password.length >= 8),
    PasswordRule("At least one number", password.any { it.isDigit() }),
    PasswordRule("At least one letter", password.any { it.isLetter() }),
)

/** A scrolling page with a title, a line under it, the error and a busy indicator. */
@Composable
internal fun AuthPage(
    title: String,
    subtitle: String,
    error: String?,
    busy: Boolean,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .imePadding()
            .padding(horizontal = 24.dp, vertical = 32.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(title, style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
        Text(subtitle, style = MaterialTheme.typography.bodyMedium, color = Color.White.copy(alpha = 0.8f))
        Spacer(Modifier.height(8.dp))
        content()
        if (error != null) {
            Text(error, color = Color(0xFFFFB4AB), style = MaterialTheme.typography.bodyMedium)
        }
        if (busy) CircularProgressIndicator(Modifier.size(24.dp).align(Alignment.CenterHorizontally), color = Color.White)
    }
}

@Composable
internal fun AuthField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    reveal: Boolean = true,
    trailingIcon: (@Composable () -> Unit)? = null,
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        visualTransformation = if (reveal) VisualTransformation.None else PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        trailingIcon = trailingIcon,
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = Color.White,
            unfocusedTextColor = Color.White,
            focusedBorderColor = Color.White,
            unfocusedBorderColor = Color.White.copy(alpha = 0.5f),
            focusedLabelColor = Color.White,
            unfocusedLabelColor = Color.White.copy(alpha = 0.7f),
            cursorColor = Color.White,
        ),
        modifier = Modifier.fillMaxWidth(),
    )
}

@Composable
internal fun AuthButton(text: String, enabled: Boolean, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = BrandBlue),
        modifier = Modifier.fillMaxWidth(),
    ) { Text(text, fontWeight = FontWeight.SemiBold) }
}

@Composable
internal fun AuthLink(text: String, enabled: Boolean = true, onClick: () -> Unit) {
    TextButton(onClick = onClick, enabled = enabled) { Text(text, color = Color.White) }
}

/** Each rule with a tick once the password meets it. */
@Composable
internal fun PasswordRuleList(rules: List<PasswordRule>) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        rules.forEach { rule ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    if (rule.met) Icons.Default.CheckCircle else Icons.Default.RadioButtonUnchecked,
                    contentDescription = null,
                    tint = if (rule.met) Color(0xFF8CE0B0) else Color.White.copy(alpha = 0.6f),
                    modifier = Modifier.size(16.dp),
                )
                Spacer(Modifier.width(8.dp))
                Text(rule.label, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
