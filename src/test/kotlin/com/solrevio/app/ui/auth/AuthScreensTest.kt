/*
 * Drives the sign-up flow on the real MainActivity through Compose UI tests: first a missing-name
 * error, then a wrong verification code, then the code from TestAuth.server. Small helpers look up
 * nodes by their text, scrolling each one into view before typing or clicking. The test passes
 * when the verify screen is gone and the container's auth state is SignedIn.
 */
package com.solrevio.app.ui.auth

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.hasText
import com.solrevio.app.MainActivity
import com.solrevio.app.NetWorthApplication
import com.solrevio.app.TestAuth
import com.solrevio.shared.auth.AuthState
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Signing up from the launch screens, against the auth stand-in. */
@RunWith(RobolectricTestRunner::class)
class AuthScreensTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Returns false instead of failing when no node shows the text, so waitUntil can poll with it.
     */
    private fun has(text: String) = rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = rule.waitUntil(15_000) { has(text) }
    /**
     * Scrolls before clicking or typing, because form fields may sit below the visible area.
     */
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()
    private fun type(label: String, text: String) = rule.onNodeWithText(label).performScrollTo().performTextInput(text)

    @Test fun signUpWithCodeFromTheScreens() {
        waitFor("Sign in")
        click("New here? Sign up")
        type("Email", "gil@example.com")
        type("Password", TestAuth.PASSWORD)
        // Submitting without a name is expected to stop at the name error.
        click("Create account")
        waitFor("Enter your name.")

        type("Name", "Gil")
        click("Create account")
        waitFor("Verify")
        // A wrong code must be rejected before the real one is tried.
        type("Verification code", "000000")
        click("Verify")
        waitFor("That code is not right.")

        // performTextReplacement swaps in the code for that email, replacing the wrong one; the !!
        // fails the test if no code was issued.
        rule.onNodeWithText("Verification code").performTextReplacement(TestAuth.server.lastCode("gil@example.com")!!)
        click("Verify")
        // Leaving the verify screen marks the end of the flow.
        rule.waitUntil(15_000) { !has("Verify") }
        val auth = (rule.activity.application as NetWorthApplication).container.auth
        assertTrue(runBlocking { auth.state.first() } is AuthState.SignedIn)
    }

    companion object {
        /** Points AUTH_API at the stand-in before the app is built. */
        @JvmStatic @BeforeClass fun startStandIn() { TestAuth.server }
    }
}
