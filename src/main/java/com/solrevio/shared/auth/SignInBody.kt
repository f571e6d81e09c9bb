package com.solrevio.shared.auth

import kotlinx.serialization.Serializable

/**
 * Property names become the serialized keys, so renaming one changes the sign-in payload.
 */
@Serializable
internal data class SignInBody(
    val email: String,
    val passwordHash: String,
)
