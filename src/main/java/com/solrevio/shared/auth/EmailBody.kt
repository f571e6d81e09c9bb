package com.solrevio.shared.auth

import kotlinx.serialization.Serializable

/** Request body carrying only an email. */
@Serializable private data class EmailBody(val email: String)
