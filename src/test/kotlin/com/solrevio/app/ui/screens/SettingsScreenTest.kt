/*
 * Drives the settings screen against the app's repository and settings store. A single composition
 * switches between settings, accounts, debts and privacy through a mutable screen value, so a
 * change made on settings can be checked where it shows. Each test starts from wiped data holding
 * one 100 EUR Wallet and waits until the screen has loaded. Settings writes land later, so
 * eventually() and storedSettings() poll while letting the main thread run. Exports are checked
 * through the share chooser the screen starts and through the newest matching file in the cache's
 * exports folder.
 */
package com.solrevio.app.ui.screens

import android.Manifest
import android.app.Application
import android.app.KeyguardManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.WindowManager
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import com.solrevio.app.MainActivity
import com.solrevio.app.NetWorthApplication
import com.solrevio.app.TestAuth
import com.solrevio.app.data.local.BankAccountEntity
import com.solrevio.app.data.local.LiabilityEntity
import com.solrevio.app.data.local.NetWorthSnapshotEntity
import com.solrevio.app.ui.PortfolioViewModel
import com.solrevio.app.ui.formatMoney
import com.solrevio.shared.data.AppSettings
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.apache.pdfbox.Loader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Settings driven on screen, with the accounts screen showing what the settings change. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SettingsScreenTest {
    @get:Rule val rule = createComposeRule()

    private val app get() = ApplicationProvider.getApplicationContext<NetWorthApplication>()
    private val container get() = app.container
    /**
     * Read inside setContent, so assigning it recomposes into another screen; content is set only
     * once per test, so this is how a test moves between screens.
     */
    private val screen = mutableStateOf("settings")
    /**
     * Set by the callbacks passed to SettingsScreen, so a test can see which action the screen
     * called.
     */
    private var signedOut = false
    private var deleted = false
    private lateinit var vm: PortfolioViewModel

    @Before fun freshData() {
        // Runs before any export, so FileProvider resolves its roots against this test's cache
        // directory.
        forgetFileProviderRoots()
        runBlocking {
            container.repository.wipeEverything()
            container.settings.clearAll()
            container.repository.upsertAccount(BankAccountEntity(name = "Wallet", balance = 100.0, currency = "EUR"))
        }
        // Built before setContent so the composition collects this instance's state, and the tests
        // can read vm.state directly.
        vm = PortfolioViewModel(container.repository, container.settings)
        rule.setContent {
            val state by vm.state.collectAsState()
            when (screen.value) {
                "settings" -> SettingsScreen(
                    state = state, vm = vm, accountName = "Ada", accountEmail = "ada@example.com",
                    onSignOut = { signedOut = true }, onDeleteAccount = { deleted = true },
                    onOpenPrivacy = { screen.value = "privacy" },
                )
                "accounts" -> AccountsScreen(state, vm)
                "debts" -> LiabilitiesTab(state, vm)
                else -> PrivacyScreen()
            }
        }
        // Every test begins only after the settings screen shows the 1 EUR text.
        waitFor("1 EUR")
    }

    private fun has(text: String, substring: Boolean = false) = rule.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = rule.waitUntil(10_000) { has(text) }
    private fun click(text: String) {
        // Scrolls the single scrollable node only when the text is missing or off screen; onNode
        // fails if there is more than one scrollable node.
        if (runCatching { rule.onNodeWithText(text).assertIsDisplayed() }.isFailure) {
            rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        }
        rule.onNodeWithText(text).performClick()
    }
    private fun toggle(title: String) {
        // Matches by substring because the row's text holds more than the title; clicking the
        // toggleable node that carries the text flips the switch itself.
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(title, substring = true))
        rule.onNode(isToggleable() and hasText(title, substring = true)).performClick()
    }
    /**
     * runOnIdle sets the screen on the UI thread once the composition is idle, so the switch does
     * not race a pending recomposition.
     */
    private fun go(to: String) = rule.runOnIdle { screen.value = to }
    /** Lets the main thread run (the settings are written through it) until [check] holds. */
    private fun eventually(check: () -> Boolean) {
        // The check runs first, so a condition that already holds returns at once; after 10
        // seconds assertTrue fails with the message timed out.
        val end = System.currentTimeMillis() + 10_000
        while (!check()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            // waitForIdle lets queued main-thread and composition work run, and the short sleep
            // spaces out the polls.
            rule.waitForIdle()
            Thread.sleep(20)
        }
    }

    /** The settings as stored (what the next start reads), once [check] holds. */
    private fun storedSettings(check: (AppSettings) -> Boolean): AppSettings {
        eventually { check(runBlocking { container.settings.settings.first() }) }
        // A second read returns the stored value once check has passed on the first.
        return runBlocking { container.settings.settings.first() }
    }

    @Test fun accountHeaderShowsTheUserAndSignsOut() {
        assertTrue(has("Ada") && has("ada@example.com"))
        click("Sign out")
        assertTrue(signedOut)
    }

    @Test fun ratesAndBaseCurrencyChangeTheTotals() {
        fun rate(typed: String, total: Double) {
            // Each step types on settings and then reads the USD total on accounts; the Wallet
            // holds 100 EUR, so 1.5 gives 150 and 2 gives 200.
            go("settings"); rule.onNodeWithText("Rate").performTextReplacement(typed)
            go("accounts"); waitFor(formatMoney(total, "USD"))
        }
        rate("1.5", 150.0)
        // A rate that is not a number, or empty, removes the rate: the amount counts at face value.
        rate("abc", 100.0)
        rate("2", 200.0)
        rate("", 100.0)

        // With the rate removed and GBP as the base, the 100 EUR Wallet counts at face value as
        // 100 GBP.
        go("settings"); click("Base currency"); rule.onNode(hasText("GBP")).performClick()
        go("accounts"); waitFor(formatMoney(100.0, "GBP"))
        // Waits until GBP is stored, then checks that no rate is left in storage.
        assertEquals(emptyMap<String, Double>(), storedSettings { it.baseCurrency == "GBP" }.fxRates)
    }

    @Test fun switchesMaskAmountsBlockScreenshotsAndLock() {
        // A 4000 EUR loan at 900 a month gives the debts tab two amounts to mask.
        runBlocking { container.repository.upsertLiability(LiabilityEntity(name = "Loan", outstanding = 4000.0, monthlyPayment = 900.0, currency = "EUR")) }
        toggle("Hide balances")
        go("accounts"); waitFor(formatMoney(0.0, "USD", hidden = true))
        // Each debt row is masked too: its amount and its monthly payment.
        go("debts"); waitFor("Loan")
        // The monthly text is matched by substring because it sits inside a longer label.
        assertTrue(!has(formatMoney(4000.0, "EUR")) && !has("${formatMoney(900.0, "EUR")} a month", substring = true))
        go("settings")
        toggle("Block screenshots")
        toggle("Screen lock")
        // blockScreenshots must read false after one toggle, so the test relies on it being on
        // after clearAll, while hiding and the lock read true.
        val saved = storedSettings { it.hideBalances && !it.blockScreenshots && it.biometricLock }
        assertTrue(saved.hideBalances)

        // A fresh launch follows them: no secure window, and the phone's lock prompt is asked for.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        // Grants the notification permission before launch, so the launch does not depend on that
        // permission being requested.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // setup() drives the new activity through create, start and resume.
        val launched = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = launched.get()
        val deadline = System.currentTimeMillis() + 10_000
        var prompt: Intent? = null
        // Polls for up to 10 seconds until a credential prompt has been started and FLAG_SECURE is
        // clear; the infix and binds tighter than !=, so the flag bit itself is compared with
        // zero.
        while (System.currentTimeMillis() < deadline &&
            (prompt == null || activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        ) {
            shadowOf(Looper.getMainLooper()).idle()
            // nextStartedActivityForResult takes each started intent only once, so the elvis keeps
            // the first prompt rather than overwriting it with null.
            prompt = prompt ?: shadowOf(activity).nextStartedActivityForResult?.intent
            Thread.sleep(20)
        }
        launched.pause().stop().destroy()
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
        // The !! calls fail the test if no prompt was started before the deadline.
        assertTrue(prompt!!.action!!.contains("CONFIRM_DEVICE_CREDENTIAL"))
    }

    @Test fun privacyPolicyOpens() {
        click("Read the privacy policy")
        waitFor("What we collect")
    }

    @Test fun csvHoldsRecordsAndSummary() {
        click("Export as CSV")
        // Besides the chooser, sharedIntent checks that the file is shared through the app's
        // FileProvider authority.
        val send = rule.sharedIntent(app)
        assertEquals("text/csv", send.type)
        val csv = exported(".csv").readText()
        // With no rate stored, the 100 EUR Wallet counts as 100.0 in the net worth line.
        assertTrue(csv.contains("SUMMARY") && csv.contains("Net worth,100.0") && csv.contains("Wallet,"))
    }

    /** Forty months of history run the statement onto a second page. */
    @Test fun statementPdfHoldsEveryMonthAcrossPages() {
        runBlocking {
            // Each snapshot is dated n months before now, one per month for n from 1 to 40.
            for (n in 1..40) container.repository.captureSnapshot(NetWorthSnapshotEntity(
                day = Calendar.getInstance().apply { add(Calendar.MONTH, -n) }.timeInMillis, netWorth = 100.0,
                cash = 100.0, assets = 0.0, holdings = 0.0, liabilities = 0.0, currency = "EUR"))
        }
        // The export starts only once the view model's state lists more than 40 snapshots.
        eventually { vm.state.value.snapshots.size > 40 }
        click("Download statement (PDF)")
        assertEquals("application/pdf", rule.sharedIntent(app).type)
        // use closes the loaded document after its page count is read.
        Loader.loadPDF(exported(".pdf")).use { assertEquals(2, it.numberOfPages) }
    }

    @Test fun deleteEverythingLeavesNoRecords() {
        // A stored rate gives the wipe a setting to clear as well as the Wallet.
        runBlocking { container.settings.setFxRate("EUR", 2.0) }
        click("Delete this account…")
        click("Delete")
        // Waits until the screen has called onDeleteAccount, then checks that both stores were
        // emptied.
        eventually { deleted }
        assertEquals(emptyList<BankAccountEntity>(), runBlocking { container.repository.accounts.first() })
        assertEquals(emptyMap<String, Double>(), runBlocking { container.settings.settings.first() }.fxRates)
    }

    /**
     * Returns the most recently modified file in the cache's exports folder with that ending; the
     * !! fails if the folder is missing, and maxBy throws if no file matches.
     */
    private fun exported(ending: String): File =
        File(app.cacheDir, "exports").listFiles { f -> f.name.endsWith(ending) }!!.maxBy { it.lastModified() }

    companion object {
        /**
         * Reads TestAuth.server so its first access happens before any test uses the app
         * container.
         */
        @JvmStatic @BeforeClass fun startStandIn() { TestAuth.server }
    }
}

/**
 * FileProvider keeps each authority's roots in a static cache, while Robolectric gives every test a
 * new cache directory: drop the roots an earlier test left there.
 */
internal fun forgetFileProviderRoots() =
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

/** The share sheet a screen started, unwrapped to the send intent with its file through the FileProvider. */
internal fun ComposeContentTestRule.sharedIntent(app: Application): Intent {
    var chooser: Intent? = null
    // nextStartedActivity hands back each started intent only once, so the lambda keeps the one it
    // took.
    waitUntil(10_000) { chooser = shadowOf(app).nextStartedActivity; chooser != null }
    assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
    // The chooser carries the send intent in EXTRA_INTENT; the overload without a class argument
    // is deprecated, so that warning is suppressed.
    @Suppress("DEPRECATION")
    val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
    @Suppress("DEPRECATION")
    val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
    // The stream URI must carry the authority made of the package name plus .fileprovider.
    assertEquals("${app.packageName}.fileprovider", uri.authority)
    return send
}
