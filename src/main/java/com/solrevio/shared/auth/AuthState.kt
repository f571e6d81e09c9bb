package com.solrevio.shared.auth

/** Where the device is in the sign-in flow. */
sealed interface AuthState {
    data object Loading : AuthState
    data object SignedOut : AuthState

    /** Signed up but not yet verified. */
    data class AwaitingVerification(val email: String) : AuthState

    /** A password reset is pending for this email. */
    data class AwaitingReset(val email: String) : AuthState

    /**
     * Only SignedIn carries a full user; the awaiting states keep just the email.
     */
    data class SignedIn(val user: AuthUser) : AuthState
}
