package com.solrevio.shared.auth

import kotlinx.serialization.Serializable

/**
 * Property names become the JSON keys, so renaming one changes the request body.
 */
@Serializable private data class ResetBody(val email: String, val code: String, val passwordHash: String)
