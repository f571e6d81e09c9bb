/*
 * Declares the auth contract: suspend actions that each return an AuthResult whose error is null
 * on success, and an AuthState flow for observing which step of sign-in the device is at.
 */
package com.solrevio.shared.auth

import kotlinx.coroutines.flow.Flow

interface AuthRepository {
    val state: Flow<AuthState>

    val devVisibleCode: Flow<String>

    suspend fun signUp(name: String, email: String, password: String): AuthResult

    suspend fun verify(code: String): AuthResult

    suspend fun resendCode(): AuthResult

    /**
     * Returns nothing rather than an AuthResult, so callers get no error message back.
     */
    suspend fun cancelVerification()

    suspend fun signIn(email: String, password: String): AuthResult

    suspend fun forgotPassword(email: String): AuthResult

    suspend fun resetPassword(code: String, newPassword: String): AuthResult

    suspend fun cancelReset()

    suspend fun signOut()

    suspend fun deleteAccount()
}
