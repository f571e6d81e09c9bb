package com.solrevio.shared.auth

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlin.coroutines.cancellation.CancellationException

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.serialization.Serializable

/**
 * Real accounts backed by a remote auth service. Passwords are stretched into a
 * fixed-size login proof on the device (key stretching); only that proof is sent,
 * never the password itself. Sessions persist via [SessionStore] so a returning
 * user is signed straight in.
 *
 * Unverified accounts are held in a pending (un-signed-in) state until the emailed
 * confirmation code is entered — this also recovers a returning, unconfirmed
 * account by sending it back to the code screen.
 */
class RemoteAuthRepository(
    private val baseUrl: String,
    private val session: SessionStore,
) : AuthRepository {

    private val client: HttpClient = defaultClient()
    /**
     * Stays Loading until restore runs.
     */
    private val current = MutableStateFlow<AuthState>(AuthState.Loading)

    override val state: Flow<AuthState> = current.asStateFlow()

    /** The emailed code is never shown in-app, so there is nothing to display. */
    override val devVisibleCode: Flow<String> = flowOf()

    /** Call once at startup to restore any saved session. */
    suspend fun restore() {
        val saved = session.read()
        // Without a saved session, or with a confirmed one whose token sign-out dropped, the user is
        // signed out; an unconfirmed one goes back to the code screen.
        current.value = when {
            saved == null || (saved.verified && saved.token == null) -> AuthState.SignedOut
            !saved.verified -> AuthState.AwaitingVerification(saved.email)
            else -> AuthState.SignedIn(AuthUser(saved.name, saved.email, verified = true))
        }
    }

    override suspend fun signUp(name: String, email: String, password: String): AuthResult {
        if (name.isBlank()) return AuthResult.failure("Enter your name.")
        passwordProblem(password)?.let { return AuthResult.failure(it) }

        val normalizedEmail = email.trim().lowercase()
        val body = SignUpBody(name.trim(), normalizedEmail, derive(password, normalizedEmail))

        // On success always go to the code screen.
        val response = call("/signup", body) ?: return offline()
        // Failure is decided only by a non-null error; the ok flag is not read.
        response.error?.let { return AuthResult.failure(it) }

        session.write(SavedSession(name = name.trim(), email = normalizedEmail, token = null, verified = false))
        current.value = AuthState.AwaitingVerification(normalizedEmail)
        return AuthResult.Success
    }

    override suspend fun signIn(email: String, password: String): AuthResult {
        val normalizedEmail = email.trim().lowercase()
        val body = SignInBody(normalizedEmail, derive(password, normalizedEmail))
        val response = call("/signin", body) ?: return offline()

        // Recover a returning but unconfirmed account: hold it pending and send the
        // user to the code screen instead of a dead end.
        if (response.unverified) {
            // The name is stored empty here; verify takes the name from its own reply.
            session.write(SavedSession(name = "", email = normalizedEmail, token = null, verified = false))
            current.value = AuthState.AwaitingVerification(normalizedEmail)
            return AuthResult.failure(response.error ?: "Confirm your email first.")
        }

        response.error?.let { return AuthResult.failure(it) }
        session.write(
            SavedSession(
                name = response.name ?: "", email = normalizedEmail,
                token = response.token, verified = true,
            ),
        )
        current.value = AuthState.SignedIn(AuthUser(response.name ?: "", normalizedEmail, true))
        return AuthResult.Success
    }

    override suspend fun verify(code: String): AuthResult {
        // Depends on signUp or signIn having saved the pending email, since the code screen does
        // not ask for it again.
        val email = session.read()?.email ?: return AuthResult.failure("Start again.")
        val body = VerifyBody(email, code.trim())
        val response = call("/verify", body) ?: return offline()
        response.error?.let { return AuthResult.failure(it) }
        val name = response.name ?: ""
        session.write(SavedSession(name = name, email = email, token = response.token, verified = true))
        current.value = AuthState.SignedIn(AuthUser(name, email, verified = true))
        return AuthResult.Success
    }

    override suspend fun resendCode(): AuthResult {
        val email = session.read()?.email ?: return AuthResult.failure("Start again.")
        val response = call("/resend", EmailBody(email)) ?: return offline()
        response.error?.let { return AuthResult.failure(it) }
        return AuthResult.Success
    }

    override suspend fun forgotPassword(email: String): AuthResult {
        // Only fail locally if the address itself is blank; any server reply moves on.
        val normalizedEmail = email.trim().lowercase()
        if (normalizedEmail.isBlank()) return AuthResult.failure("Enter your email address.")
        // Only a transport or decode failure (null) stops here; the reply's content is never read.
        call("/forgot", EmailBody(normalizedEmail)) ?: return offline()
        // Move into the reset-code step regardless of the reply's content.
        session.write(SavedSession(name = "", email = normalizedEmail, token = null, verified = true))
        current.value = AuthState.AwaitingReset(normalizedEmail)
        return AuthResult.Success
    }

    override suspend fun resetPassword(code: String, newPassword: String): AuthResult {
        // The email comes from the session forgotPassword wrote, already trimmed and lowercased,
        // so this proof matches what signIn derives later.
        val email = session.read()?.email ?: return AuthResult.failure("Start again.")
        // Rejected locally before any network call.
        passwordProblem(newPassword)?.let { return AuthResult.failure(it) }
        val body = ResetBody(email, code.trim(), derive(newPassword, email))
        val response = call("/reset", body) ?: return offline()
        response.error?.let { return AuthResult.failure(it) }
        // Sign in with the returned token, exactly like verify.
        val name = response.name ?: ""
        session.write(SavedSession(name = name, email = email, token = response.token, verified = true))
        current.value = AuthState.SignedIn(AuthUser(name, email, verified = true))
        return AuthResult.Success
    }

    override suspend fun cancelReset() {
        session.clear()
        current.value = AuthState.SignedOut
    }

    override suspend fun signOut() {
        // Keeps the saved name, email and verified flag and drops only the token.
        session.read()?.let { session.write(it.copy(token = null)) }
        current.value = AuthState.SignedOut
    }

    override suspend fun deleteAccount() {
        // Only clears the local session; nothing is sent to the server.
        session.clear()
        current.value = AuthState.SignedOut
    }

    override suspend fun cancelVerification() {
        session.clear()
        current.value = AuthState.SignedOut
    }

    // ── Transport ────────────────────────────────────────────────────────────────

    /** POSTs a JSON body, returning the decoded envelope, or null on any failure. */
    private suspend fun call(path: String, body: Any): ApiResponse? = try {
        val response = client.post("$baseUrl$path") {
            contentType(ContentType.Application.Json)
            setBody(body)
        }
        // Any exception, including an unreachable host or a body that does not decode, becomes
        // null and is reported as offline; a cancelled call stays cancelled.
        response.body<ApiResponse>()
    } catch (e: CancellationException) {
        throw e
    } catch (_: Throwable) {
        null
    }

    private fun offline(): AuthResult =
        AuthResult.failure("Can't reach the server. Check your connection and try again.")

    // ── Cryptography ─────────────────────────────────────────────────────────────

    /**
     * Stretches the password into a fixed-size login proof with PBKDF2-HMAC-SHA256.
     * Deriving locally and sending only this proof means the plaintext password
     * never leaves the device. The email salts the proof so identical passwords on
     * different accounts don't produce the same proof.
     */
    private fun derive(password: String, email: String): String {
        // Any change to this salt, or to how the email is normalised before it, makes every
        // existing proof mismatch and locks all accounts out.
        val salt = email.encodeToByteArray()
        // 32 bytes of output Base64-encode to 44 characters.
        return base64Encode(pbkdf2Sha256(password, salt, ITERATIONS, 32))
    }

    /**
     * Checks run in order and only the first problem is reported, e.g. "abcdefgh" gets the number
     * message.
     */
    private fun passwordProblem(password: String): String? = when {
        password.length < 8 -> "Use at least 8 characters."
        password.none { it.isDigit() } -> "Include at least one number."
        password.none { it.isLetter() } -> "Include at least one letter."
        else -> null
    }

    private companion object {
        /** PBKDF2 iteration count for the client-side stretching. */
        const val ITERATIONS = 120_000
    }
}

// ── Wire format ──────────────────────────────────────────────────────────────────

@Serializable
private data class SignUpBody(val name: String, val email: String, val passwordProof: String)

@Serializable
private data class SignInBody(val email: String, val passwordProof: String)

@Serializable
private data class VerifyBody(val email: String, val code: String)

@Serializable
private data class EmailBody(val email: String)

@Serializable
private data class ResetBody(val email: String, val code: String, val newPasswordProof: String)

@Serializable
private data class ApiResponse(
    val ok: Boolean = false,
    val error: String? = null,
    val unverified: Boolean = false,
    val token: String? = null,
    val email: String? = null,
    val name: String? = null,
)
