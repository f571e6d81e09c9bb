package com.solrevio.shared.auth

import kotlinx.serialization.Serializable

/**
 * There are no defaults, so decoding fails unless name, email and passwordHash are all present.
 */
@Serializable
internal data class SignUpBody(
    val name: String,
    val email: String,
    val passwordHash: String,
)
