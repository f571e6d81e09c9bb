package com.solrevio.shared.auth

import kotlinx.serialization.Serializable

/**
 * Both fields are required strings, so decoding throws if either key is absent.
 */
@Serializable
internal data class VerifyBody(
    val email: String,
    val code: String,
)
