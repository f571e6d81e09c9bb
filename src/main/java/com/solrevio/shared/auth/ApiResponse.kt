package com.solrevio.shared.auth

import kotlinx.serialization.Serializable

/** Serializable auth response envelope: `ok` plus optional fields. */
@Serializable
@Suppress("PropertyName")
internal data class ApiResponse(
    val ok: Boolean = false,
    val error: String? = null,
    val token: String? = null,
    val name: String? = null,
    val email: String? = null,
    val unverified: Boolean = false,
)
