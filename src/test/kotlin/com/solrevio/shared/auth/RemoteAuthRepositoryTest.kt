/*
 * Exercises RemoteAuthRepository end to end against TestAuth.server, checking both the error each
 * call returns and the current value of the state flow. Each test gets a session store in a fresh
 * temporary folder, and repo() builds a new repository over that same store, which is how a
 * relaunch is modelled. Codes are read back from the server with lastCode, so verification and
 * reset run as they would with a code sent by email.
 */
package com.solrevio.shared.auth

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import com.solrevio.app.TestAuth
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okio.Path.Companion.toPath
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Each account job through [RemoteAuthRepository] against the auth stand-in. */
@RunWith(RobolectricTestRunner::class)
class RemoteAuthRepositoryTest {
    @get:Rule val tmp = TemporaryFolder()

    private val server = TestAuth.server
    private val pw = TestAuth.PASSWORD
    /**
     * Lazy because the temporary folder exists only once the rule has run; reading tmp.root
     * earlier throws.
     */
    private val store by lazy {
        DataStoreSessionStore(PreferenceDataStoreFactory.createWithPath { tmp.root.resolve("s.preferences_pb").absolutePath.toPath() })
    }

    /**
     * Each call gives a new repository over the same store, so a second one models a relaunch
     * reading the saved session.
     */
    private fun repo() = RemoteAuthRepository(server.baseUrl, store)
    /**
     * Takes the first value the state flow gives as the current state.
     */
    private suspend fun RemoteAuthRepository.now() = state.first()
    private fun signedIn(name: String, email: String) = AuthState.SignedIn(AuthUser(name, email, verified = true))

    @Test fun signUpVerifySignOutAndSignInAgain() = runBlocking {
        val repo = repo()
        // The email goes in with capitals and a trailing space, and the state shows it trimmed and
        // lowercased.
        assertNull(repo.signUp("Ann", "Ann@Example.com ", pw).error)
        assertEquals(AuthState.AwaitingVerification("ann@example.com"), repo.now())
        assertNull(repo.verify(server.lastCode("ann@example.com")!!).error)
        assertEquals(signedIn("Ann", "ann@example.com"), repo.now())

        repo.signOut()
        assertEquals(AuthState.SignedOut, repo.now())
        assertNull(repo.signIn("ann@example.com", pw).error)
        assertEquals(signedIn("Ann", "ann@example.com"), repo.now())
    }

    @Test fun unverifiedSignInGoesToCodeScreen_resendAndCancel() = runBlocking {
        val repo = repo()
        repo.signUp("Bo", "bo@example.com", pw)
        repo.cancelVerification()
        assertEquals(AuthState.SignedOut, repo.now())

        // An unverified sign-in returns this message and also moves the state to the code screen.
        assertEquals("Confirm your email first. We sent you a new code.", repo.signIn("bo@example.com", pw).error)
        assertEquals(AuthState.AwaitingVerification("bo@example.com"), repo.now())
        assertNull(repo.resendCode().error)
        assertNull(repo.verify(server.lastCode("bo@example.com")!!).error)
        assertEquals(signedIn("Bo", "bo@example.com"), repo.now())
    }

    @Test fun forgotThenResetSignsIn_andCancelResetSignsOut() = runBlocking {
        val repo = repo()
        TestAuth.signUpAndVerify(repo, "Cy", "cy@example.com")
        repo.signOut()

        assertNull(repo.forgotPassword("cy@example.com").error)
        assertEquals(AuthState.AwaitingReset("cy@example.com"), repo.now())
        // A wrong code keeps the state in reset, so the user can try again.
        assertEquals("That code is not right.", repo.resetPassword("000000", "newpass99").error)
        assertEquals(AuthState.AwaitingReset("cy@example.com"), repo.now())
        assertNull(repo.resetPassword(server.lastCode("cy@example.com")!!, "newpass99").error)
        assertEquals(signedIn("Cy", "cy@example.com"), repo.now())

        repo.signOut()
        // After the reset the old password is refused.
        assertEquals("Wrong email or password.", repo.signIn("cy@example.com", pw).error)
        assertNull(repo.signIn("cy@example.com", "newpass99").error)

        repo.forgotPassword("cy@example.com")
        repo.cancelReset()
        assertEquals(AuthState.SignedOut, repo.now())
    }

    @Test fun wrongCodeOrPasswordShowsTheServiceMessageAndStays() = runBlocking {
        val repo = repo()
        repo.signUp("Di", "di@example.com", pw)
        assertEquals("That code is not right.", repo.verify("000000").error)
        assertEquals(AuthState.AwaitingVerification("di@example.com"), repo.now())

        repo.cancelVerification()
        assertEquals("Wrong email or password.", repo.signIn("di@example.com", "wrongpass1").error)
        assertEquals(AuthState.SignedOut, repo.now())
    }

    @Test fun shortPasswordOrBlankNameIsRefusedBeforeSending() = runBlocking {
        val repo = repo()
        // Restoring from an empty store leaves the state signed out.
        repo.restore()
        assertEquals("Enter your name.", repo.signUp(" ", "ed@example.com", pw).error)
        assertEquals("Use at least 8 characters.", repo.signUp("Ed", "ed@example.com", "abc1").error)
        // No code was issued for this email, which shows that both sign-ups were refused before
        // any code reached the server.
        assertNull(server.lastCode("ed@example.com"))
        assertEquals(AuthState.SignedOut, repo.now())
    }

    @Test fun savedSessionIsRestored_untilSignOutOrDelete() = runBlocking {
        TestAuth.signUpAndVerify(repo(), "Fay", "fay@example.com")
        // A second repository restores the session that the first one saved.
        val relaunched = repo().apply { restore() }
        assertEquals(signedIn("Fay", "fay@example.com"), relaunched.now())

        relaunched.signOut()
        assertEquals(AuthState.SignedOut, repo().apply { restore() }.now())

        relaunched.signIn("fay@example.com", pw)
        relaunched.deleteAccount()
        assertEquals(AuthState.SignedOut, relaunched.now())
        // After deleteAccount, a fresh restore finds no session either.
        assertEquals(AuthState.SignedOut, repo().apply { restore() }.now())
    }
}
