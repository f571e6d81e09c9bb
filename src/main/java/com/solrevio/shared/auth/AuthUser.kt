/*
 * User data carried by AuthState.SignedIn, including a verified flag.
 */
package com.solrevio.shared.auth

data class AuthUser(
    val name: String,
    val email: String,
    val verified: Boolean,
)
