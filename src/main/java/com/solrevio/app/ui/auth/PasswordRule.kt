/*
 * Pairs a requirement's label with whether the current input meets it.
 */
package com.solrevio.app.ui.auth

internal data class PasswordRule(val label: String, val met: Boolean)
