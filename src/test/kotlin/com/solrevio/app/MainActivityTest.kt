/*
 * Launches MainActivity from the package's launch intent under Robolectric and checks the shell
 * through the Compose semantics tree. The tests cover the home figures, tab and More navigation
 * with back, the FLAG_SECURE flag following a setting, the device-credential prompt before the
 * figures show, and the update dialog driven by remote config. Each test prepares state in the
 * shared app container (settings, repository, sign-in through TestAuth) before calling launch(),
 * which keeps the scenario for back() and tearDown. The companion starts the auth server before
 * the class, and tearDown resets its config so one test's update prompt does not carry into the
 * next.
 */
package com.solrevio.app

import android.Manifest
import android.app.Activity
import android.app.KeyguardManager
import android.view.WindowManager
import androidx.activity.ComponentDialog
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.solrevio.app.data.local.BankAccountEntity
import com.solrevio.app.ui.formatMoney
import com.solrevio.shared.RemoteConfig
import com.solrevio.shared.auth.AuthState
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The app shell, launched as Android launches it: home, navigation, screen block, lock, update prompt. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MainActivityTest {
    /**
     * An empty rule launches nothing itself, so each test can set state before calling launch().
     */
    @get:Rule val rule = createEmptyComposeRule()

    private val app: NetWorthApplication get() = ApplicationProvider.getApplicationContext()
    /**
     * Read through the application on each use, so it is the container of the running app.
     */
    private val container get() = app.container
    /**
     * Null until launch(); back() and secure() require launch() to have run first.
     */
    private var scenario: ActivityScenario<MainActivity>? = null

    /**
     * Uses the launcher intent from PackageManager, so the test starts the app the way the
     * launcher does; !! fails the test if the package has no launch intent.
     */
    private fun launch(): ActivityScenario<MainActivity> =
        ActivityScenario.launch<MainActivity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
            .also { scenario = it }

    /** Signs a fresh account in, after the launch-time session restore has run. */
    private fun signIn(email: String) = runBlocking {
        // Waits until the auth state leaves Loading so that the restore done at start has finished
        // before the new sign-up.
        container.auth.state.first { it != AuthState.Loading }
        TestAuth.signUpAndVerify(container.auth, name = "Robin", email = email)
    }

    /**
     * Counts matching nodes without asserting, so it can sit inside waitUntil and is true once at
     * least one node exists.
     */
    private fun has(matcher: SemanticsMatcher) = rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()
    private fun has(text: String) = has(hasText(text))
    /**
     * Throws if the text has not appeared within 15 seconds.
     */
    private fun waitFor(text: String) = rule.waitUntil(15_000) { has(text) }
    /**
     * A label such as Settings can appear as plain text too; isSelectable narrows the match to the
     * navigation item.
     */
    private fun tab(label: String) = rule.onNode(hasText(label) and isSelectable())
    /**
     * Sends back through the activity's OnBackPressedDispatcher, as the system back key does.
     */
    private fun back() = scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    @After fun tearDown() {
        scenario?.close()
        // The server object lives for the whole JVM, so its config is reset after every test.
        TestAuth.server.config = RemoteConfig()
    }

    @Test fun signedInUserLandsOnHomeWithTheirFigures() {
        signIn("home@example.com")
        // The account is stored before launch so that home shows its balance on the first screen.
        runBlocking { container.repository.upsertAccount(BankAccountEntity(name = "Wallet", balance = 1500.0, currency = "USD")) }
        launch()
        // formatMoney gives the expected text in the app's own money format instead of a fixed
        // string.
        waitFor(formatMoney(1500.0, "USD"))
        assertTrue(has("Net worth") && has("Left this month") && has("What changed this month"))

        rule.onNodeWithContentDescription("Hide balances").performClick()
        // Hiding balances must remove the amount from the tree, not just change how it looks.
        rule.waitUntil(5_000) { !has(formatMoney(1500.0, "USD")) }
        // Settings may sit below the visible area, so the test scrolls to it before clicking.
        rule.onNodeWithText("Settings").performScrollTo().performClick()
        waitFor("home@example.com")
        // The Home tab shows Home again, not the Settings opened from it.
        tab("Home").performClick()
        // The signed-in email only shows in Settings, so its absence means Settings has closed.
        rule.waitUntil(5_000) { !has("home@example.com") }
        tab("Home").assertIsSelected()
        assertTrue(has("Left this month"))

        // Android 13+ shows the reminders' notifications only once they are allowed: asked at launch.
        scenario!!.onActivity {
            // Only the notification permission was requested, and it was requested without any
            // user action.
            assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(it).lastRequestedPermission.requestedPermissions.toList())
        }
    }

    @Test fun eachTabAndMoreEntryOpensItsScreenAndBackReturns() {
        signIn("tabs@example.com")
        launch()
        waitFor("Net worth")
        // Each pair is a tab label and a node that only that tab's screen shows.
        val tabs = listOf(
            "Portfolio" to hasText("Shares"),
            "Budget" to hasText("Spent this month"),
            "History" to hasText("No history yet", substring = true),
            "More" to hasText("Bank accounts"),
        )
        // After each tab, back must return to home, which shows "Net worth".
        for ((label, marker) in tabs) {
            tab(label).performClick()
            rule.waitUntil(5_000) { has(marker) }
            back()
            waitFor("Net worth")
        }

        tab("More").performClick()
        // Entries of the More list, each with a node that only its screen shows; back must return
        // to the list, which shows "Bank accounts".
        val entries = listOf(
            "Bank accounts" to hasText("Cash across all accounts"),
            "Tax" to hasText("Annual"),
            "Reminders" to hasContentDescription("New reminder"),
            "Settings" to hasText("tabs@example.com"),
            "Privacy" to hasText("Banks"),
        )
        for ((label, marker) in entries) {
            rule.onNodeWithText(label).performClick()
            rule.waitUntil(5_000) { has(marker) }
            back()
            waitFor("Bank accounts")
        }

        // The More tab tapped from one of its entries shows the More list, not the entry again.
        rule.onNodeWithText("Bank accounts").performClick()
        rule.waitUntil(5_000) { has("Cash across all accounts") }
        // Tapping More from inside an entry resets that tab to its list.
        tab("More").performClick()
        rule.waitUntil(5_000) { !has("Cash across all accounts") }
        assertTrue(has("Privacy"))
    }

    @Test fun screenshotBlockFollowsTheSetting() {
        // The setting is off before launch, so the first check expects the flag to be cleared.
        runBlocking { container.settings.setBlockScreenshots(false) }
        // Reads the window flags on the main thread through onActivity, which runs the block
        // before returning, so flags holds the value afterwards.
        fun secure(): Boolean {
            var flags = 0
            scenario!!.onActivity { flags = it.window.attributes.flags }
            // Infix and binds tighter than !=, so this means (flags and FLAG_SECURE) != 0.
            return flags and WindowManager.LayoutParams.FLAG_SECURE != 0
        }
        launch()
        rule.waitUntil(5_000) { !secure() }
        runBlocking { container.settings.setBlockScreenshots(true) }
        // The flag changes while the activity is still open, so the setting is followed live and
        // not only read at launch.
        rule.waitUntil(5_000) { secure() }
    }

    @Test fun screenLockIsAskedBeforeTheFiguresShow() {
        runBlocking { container.settings.setBiometricLock(true) }
        // The device reports a screen lock, so the app can ask for the device credential.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        // Notifications already allowed: the lock prompt is the only activity asked for.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        signIn("lock@example.com")
        launch()
        waitFor("Unlock")
        // While locked, the figures must not be in the tree at all.
        assertFalse(has("Net worth"))

        scenario!!.onActivity { activity ->
            val asked = shadowOf(activity).nextStartedActivityForResult
            assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, asked.intent.action)
            // Replies RESULT_OK as the system would after a correct unlock; after that, the
            // figures appear.
            shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null)
        }
        waitFor("Net worth")
    }

    @Test fun newerRemoteVersionShowsTheUpdateDialog() {
        val url = "https://example.com/app.apk"
        // The latest version is one above this build's, with no minimum set, so the dialog can be
        // dismissed with Later.
        TestAuth.server.config = RemoteConfig(latestVersionCode = BuildConfig.VERSION_CODE + 1, updateUrl = url)
        signIn("update@example.com")
        launch()
        waitFor("Update available")
        rule.onNodeWithText("Later").performClick()
        rule.waitUntil(5_000) { !has("Update available") }
        // Closed so that the next launch reads the stricter config from the start.
        scenario!!.close()

        // Below the minimum version the dialog has no way out.
        TestAuth.server.config = RemoteConfig(
            minSupportedVersionCode = BuildConfig.VERSION_CODE + 1,
            latestVersionCode = BuildConfig.VERSION_CODE + 1,
            updateUrl = url,
        )
        launch()
        waitFor("Update required")
        assertFalse(has("Later"))
        // Back on the dialog itself must not dismiss it; the checks after idle expect "Update
        // required" to still be showing.
        scenario!!.onActivity { (ShadowDialog.getLatestDialog() as ComponentDialog).onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
        assertTrue(has("Update required"))
    }

    companion object {
        /**
         * Touching the object starts the server and sets the property before any activity or
         * container is created.
         */
        @JvmStatic @BeforeClass fun startStandIn() { TestAuth.server }
    }
}
