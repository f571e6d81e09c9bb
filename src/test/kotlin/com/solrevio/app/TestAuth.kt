/*
 * Holds one AuthStubServer for the whole test JVM, started the first time the object is touched,
 * and helps tests create signed-in accounts. Initialising server also sets networth.authApi to the
 * server's base URL, so it must happen before the app reads that property. signUpAndVerify signs
 * up through a RemoteAuthRepository and then verifies with the code the server recorded for that
 * email.
 */
package com.solrevio.app

import com.solrevio.shared.auth.AuthResult
import com.solrevio.shared.auth.RemoteAuthRepository
import com.solrevio.stub.AuthStubServer

/**
 * The auth/config stand-in for tests. Touch [server] before the app is built (e.g. in a
 * `@BeforeClass`) so `AUTH_API` points at it; set `server.config` to change what /config answers.
 */
object TestAuth {
    /**
     * The default password for signUpAndVerify, in one place so tests can sign in with it again.
     */
    const val PASSWORD = "secret123"

    /**
     * Object initialisation runs once, on first access, so every test in the JVM shares this
     * server and its config.
     */
    val server: AuthStubServer = AuthStubServer().start().also { System.setProperty("networth.authApi", it.baseUrl) }

    /** Signs a new account up through [repo] and confirms it with the code the stand-in "emailed". */
    suspend fun signUpAndVerify(
        repo: RemoteAuthRepository,
        name: String = "Test User",
        email: String = "user@example.com",
        password: String = PASSWORD,
    ): AuthResult {
        // A sign-up error stops the helper with an IllegalStateException carrying that message,
        // before any verification is tried.
        repo.signUp(name, email, password).error?.let { error(it) }
        // !! fails if the server gives no code for the email; the AuthResult from verify is
        // returned for the caller to check.
        return repo.verify(server.lastCode(email)!!)
    }
}
