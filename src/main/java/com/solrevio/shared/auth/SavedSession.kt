package com.solrevio.shared.auth

/** The persisted session. */
data class SavedSession(
    val name: String,
    val email: String,
    val token: String?,
    val verified: Boolean,
)
