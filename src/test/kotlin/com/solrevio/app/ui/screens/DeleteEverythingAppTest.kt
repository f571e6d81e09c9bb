/*
 * Drives the whole app from a launched MainActivity: a user is signed up and verified through the
 * app's own auth, one bank account is stored, and the test then walks More, Settings and the
 * delete confirmation. It checks that the app returns to the sign-in screen and that the
 * repository holds no accounts. The class-level setup runs before the activity rule builds the
 * app, and each step waits on text because the screens change only after asynchronous work
 * finishes.
 */
package com.solrevio.app.ui.screens

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.performScrollToNode
import com.solrevio.app.MainActivity
import com.solrevio.app.NetWorthApplication
import com.solrevio.app.TestAuth
import com.solrevio.app.data.local.BankAccountEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Deleting everything from Settings inside the signed-in app. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class DeleteEverythingAppTest {
    /**
     * Launches MainActivity for each test, so the application container read below is the one the
     * running screens use.
     */
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Polls the semantics tree for up to 15 seconds until any node shows the text, rather than
     * asserting at once.
     */
    private fun waitFor(text: String) =
        rule.waitUntil(15_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
    /** Clicks [text], scrolling the screen's list to it when it is not on screen. */
    private fun click(text: String) {
        // assertIsDisplayed throws when the node is missing or off screen; only then is the
        // screen's single scrollable node scrolled until a node with that text is composed, and
        // onNode fails if there is not exactly one scrollable node.
        if (runCatching { rule.onNodeWithText(text).assertIsDisplayed() }.isFailure) {
            rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        }
        rule.onNodeWithText(text).performClick()
    }

    @Test fun wipesTheRecordsAndReturnsToSignIn() {
        val container = (rule.activity.application as NetWorthApplication).container
        runBlocking {
            // Both calls finish before the first wait, so the app is already signed in and holds
            // one record for the delete to remove.
            TestAuth.signUpAndVerify(container.auth, email = "wipe@example.com")
            container.repository.upsertAccount(BankAccountEntity(name = "Wallet", balance = 5.0))
        }
        waitFor("More")
        rule.onNodeWithText("More").performClick()
        click("Settings")
        click("Delete this account…")
        // Clicks the Delete control that the previous step brings up.
        click("Delete")
        waitFor("Sign in")
        // Reads the first value of the accounts flow once sign-in shows; an empty list means the
        // stored Wallet was removed, not just the session.
        assertEquals(emptyList<BankAccountEntity>(), runBlocking { container.repository.accounts.first() })
    }

    companion object {
        /**
         * Reads TestAuth.server so its first access happens before any test in the class runs; the
         * value itself is unused.
         */
        @JvmStatic @BeforeClass fun startStandIn() { TestAuth.server }
    }
}
