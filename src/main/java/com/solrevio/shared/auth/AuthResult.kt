package com.solrevio.shared.auth

/** Outcome of an auth action: [error] is the message, null on success. */
data class AuthResult(val error: String? = null) {
    val isSuccess: Boolean get() = error == null

    companion object {
        val Success = AuthResult()
        /**
         * An empty message still counts as failure; only null means success.
         */
        fun failure(message: String) = AuthResult(message)
    }
}
