/*
 * Exercises the budget screen and month history end to end: Compose content renders a
 * PortfolioViewModel's state that is backed by the real repository and settings. Before each test,
 * freshData wipes stored data and settings, builds a new view model and waits for its default
 * categories to appear. The screen mutableStateOf switches the content between BudgetScreen and
 * MonthHistoryScreen in the middle of a test. The helpers fill the editors by their field labels,
 * choose dropdown options inside popups and scroll the list until a row appears. The tests cover
 * category breakdowns, item lines, limits, input validation, history ordering, date handling east
 * of UTC and the shared PDF.
 */
package com.solrevio.app.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.solrevio.app.NetWorthApplication
import com.solrevio.app.TestAuth
import com.solrevio.app.data.local.NetWorthSnapshotEntity
import com.solrevio.app.data.local.TransactionEntity
import com.solrevio.app.ui.PortfolioViewModel
import com.solrevio.app.ui.formatDate
import com.solrevio.app.ui.formatMoney
import java.io.File
import java.util.Calendar
import java.util.TimeZone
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Payments, income and categories through the budget screen's editors, the breakdown, the history and the PDF. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class BudgetScreensTest {
    companion object {
        /**
         * Reads TestAuth.server once before the tests, so it is initialised before the application
         * container is used.
         */
        @JvmStatic @BeforeClass fun standIn() { TestAuth.server }
    }

    @get:Rule val rule = createComposeRule()

    private val app get() = ApplicationProvider.getApplicationContext<NetWorthApplication>()
    /**
     * The composable reads this state, so assigning "history" recomposes the content into
     * MonthHistoryScreen.
     */
    private val screen = mutableStateOf("budget")
    private lateinit var vm: PortfolioViewModel

    @Before fun freshData() {
        forgetFileProviderRoots()
        val container = app.container
        runBlocking {
            container.repository.wipeEverything()
            container.settings.clearAll()
        }
        // The view model seeds the default categories into the emptied database.
        vm = PortfolioViewModel.factory(container.repository, container.settings)
            .create(PortfolioViewModel::class.java)
        rule.setContent {
            val state by vm.state.collectAsState()
            // The same view model feeds both screens, so data added on the budget screen shows up
            // in the history.
            if (screen.value == "budget") BudgetScreen(state, vm) else MonthHistoryScreen(state, vm)
        }
        // Finding "Groceries" means the default categories are seeded and the screen is drawn.
        waitFor("Groceries")
    }

    private fun has(text: String) = rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = rule.waitUntil(10_000) { has(text) }
    /**
     * Matches only editable nodes, so a label that also appears as plain text elsewhere is not
     * picked; performTextReplacement overwrites whatever was there.
     */
    private fun type(label: String, text: String) =
        rule.onNode(hasSetTextAction() and hasText(label)).performScrollTo().performTextReplacement(text)
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()
    /**
     * The option is looked for only inside a popup, so the field itself, which may show the same
     * text, is never clicked instead.
     */
    private fun pick(field: String, option: String) {
        click(field); rule.onNode(hasText(option) and hasAnyAncestor(isPopup())).performClick()
    }
    /** Scrolls the screen's list to a row showing [text], waiting for it to arrive. */
    private fun seek(text: String, substring: Boolean = false) = rule.waitUntil(10_000) {
        // performScrollToNode throws while no matching row exists, so runCatching turns each try
        // into a boolean for waitUntil to retry; this assumes one scrollable container on the
        // screen.
        runCatching { rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text, substring)) }.isSuccess
    }

    /** Fills and saves the payment editor; [items] are (name, qty, line total). */
    private fun addPayment(
        amount: String, note: String, category: String? = null, income: Boolean = false,
        items: List<Triple<String, String, String>> = emptyList(),
    ) {
        rule.onNodeWithContentDescription("Add payment").performClick()
        // The editor's one switch: money in.
        if (income) rule.onNode(isToggleable()).performClick()
        type("Amount", amount)
        category?.let { pick("Category", it) }
        type("What for (optional)", note)
        // Each Add item adds a row of fields, and index i selects that row's Item, Qty and Line
        // total fields.
        items.forEachIndexed { i, (name, qty, total) ->
            click("Add item")
            rule.onAllNodes(hasSetTextAction() and hasText("Item"))[i].performTextReplacement(name)
            rule.onAllNodes(hasSetTextAction() and hasText("Qty"))[i].performTextReplacement(qty)
            rule.onAllNodes(hasSetTextAction() and hasText("Line total"))[i].performTextReplacement(total)
        }
        click("Save")
        // Waiting for the note to appear in the list confirms that the save went through.
        seek(note)
    }

    /**
     * Builds a label such as "March 2030" from the current month, always in English.
     */
    private fun thisMonth() = Calendar.getInstance().let { "${monthName(it)} ${it.get(Calendar.YEAR)}" }
    private fun monthName(c: Calendar) =
        c.getDisplayName(Calendar.MONTH, Calendar.LONG, java.util.Locale.ENGLISH)!!

    @Test fun paymentsAndIncomeShowUnderTheirCategoriesAndMonth() {
        addPayment("12.5", "Bread", category = "Groceries")
        addPayment("1000", "Pay day", category = "Salary", income = true)
        // Income shows in the list with a leading plus sign.
        seek("+" + formatMoney(1000.0, "USD"))

        // The breakdown counts only the payment, under its category, and opens down to it.
        rule.onNodeWithText("Spent this month").performClick()
        waitFor(formatMoney(12.5, "USD"))
        // Income is absent from the spending breakdown.
        assertTrue(!has("Pay day"))
        click("Groceries")
        waitFor("Bread")

        screen.value = "history"
        waitFor(thisMonth())
        // The month row shows 1000 of income and 1000 − 12.5 = 987.5 left.
        assertTrue(has(formatMoney(1000.0, "USD")) && has(formatMoney(987.5, "USD")))
    }

    @Test fun itemisedPaymentOpensDownToItsLines() {
        addPayment("10", "Market", items = listOf(Triple("Apples", "3", "6"), Triple("Milk", "1", "4")))
        seek("2 items", substring = true)
        rule.onNodeWithText("Spent this month").performClick()
        click("Uncategorised")
        click("Market")
        waitFor("Apples")
        // The unit price is the line total divided by the quantity: 6 / 3 = 2.00.
        assertTrue(has("3 × USD 2.00") && has(formatMoney(6.0, "USD")) && has("Milk"))
    }

    @Test fun categoryLimitShowsAgainstSpentAndAmountMustBeANumber() {
        click("Add category")
        type("Category name", "Fun")
        // A limit that is not a number must keep Save disabled.
        type("Monthly limit (optional)", "lots")
        rule.onNodeWithText("Save").assertIsNotEnabled()
        type("Monthly limit (optional)", "50")
        click("Save")
        val limitLine = "of ${formatMoney(50.0, "USD")} a month"
        seek(limitLine)

        rule.onNodeWithContentDescription("Add payment").performClick()
        type("Amount", "twenty")
        rule.onNodeWithText("Save").assertIsNotEnabled()
        type("Amount", "20")
        pick("Category", "Fun")
        type("What for (optional)", "Cinema")
        rule.onNodeWithText("Save").assertIsEnabled()
        click("Save")
        seek("Cinema")
        // The category's row shows the 20 spent against its limit.
        seek(limitLine)
        // Both texts must be on one node, so the 20 spent is shown on the same row as the limit.
        rule.onNode(hasText(limitLine) and hasText(formatMoney(20.0, "USD"))).assertExists()
    }

    @Test fun historyListsMonthsNewestFirstCarryingNetWorthForward() {
        // Day 10 is set after the month shift, so the date stays inside the intended month
        // whatever today's day is.
        fun monthsAgo(n: Int) = Calendar.getInstance().apply { add(Calendar.MONTH, -n); set(Calendar.DAY_OF_MONTH, 10) }
        runBlocking {
            // The only snapshot is three months back; the month one month back has a payment but
            // no snapshot.
            app.container.repository.captureSnapshot(
                NetWorthSnapshotEntity(day = monthsAgo(3).timeInMillis, netWorth = 500.0, cash = 500.0,
                    assets = 0.0, holdings = 0.0, liabilities = 0.0, currency = "USD"),
            )
        }
        vm.saveTransaction(TransactionEntity(amount = 40.0, note = "Old", date = monthsAgo(1).timeInMillis))
        screen.value = "history"

        val older = monthsAgo(3).let { "${monthName(it)} ${it.get(Calendar.YEAR)}" }
        val newer = monthsAgo(1).let { "${monthName(it)} ${it.get(Calendar.YEAR)}" }
        waitFor(newer)
        waitFor(older)
        fun top(label: String) = rule.onNodeWithText(label).fetchSemanticsNode().boundsInRoot.top
        // A smaller top value means higher on screen, so the newer month is listed first.
        assertTrue(top(newer) < top(older))
        // The month without a snapshot carries the earlier one's 500 forward.
        assertEquals(2, rule.onAllNodesWithText(formatMoney(500.0, "USD")).fetchSemanticsNodes().size)
        assertTrue(has("Net worth over time"))
    }

    /** East of UTC, confirming the date dialog unchanged keeps an early payment on its day. */
    @Test fun pickingTheSameDateKeepsTheDayEastOfUtc() {
        val zone = TimeZone.getDefault()
        // The zone is switched before the date is built, so the Calendar below works in Tokyo
        // time.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        try {
            // 08:00 in Tokyo is 23:00 the day before in UTC.
            val date = Calendar.getInstance().apply {
                set(Calendar.DAY_OF_MONTH, 15); set(Calendar.HOUR_OF_DAY, 8)
                set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
            }.timeInMillis
            vm.saveTransaction(TransactionEntity(amount = 40.0, note = "Early", date = date))
            seek("Early")
            val stored = { runBlocking { app.container.repository.transactions.first() }.single() }
            val before = stored().updatedAt
            click("Early")
            // Targets the clickable date field by its formatted date, leaving out the list row
            // that also contains "Early".
            rule.onNode(hasText(formatDate(date)) and hasClickAction() and !hasText("Early")).performClick()
            // Confirms the date picker without changing it.
            rule.onNodeWithText("Done").performClick()
            click("Save")
            // A changed updatedAt shows that the edited row was written back.
            rule.waitUntil(10_000) { stored().updatedAt != before }
            // The stored time must be exactly the original 08:00, not moved to another day.
            assertEquals(date, stored().date)
        } finally {
            // Restoring the zone in finally keeps later tests from running in Tokyo time.
            TimeZone.setDefault(zone)
        }
    }

    /** The month's expenses as a one-page PDF in the exports folder, shared through the FileProvider. */
    @Test fun monthPdfIsSharedThroughTheFileProvider() {
        addPayment("12.5", "Bread", category = "Groceries")
        rule.onNodeWithText("Spent this month").performClick()
        click("Save as PDF")
        val send = rule.sharedIntent(app)
        assertEquals("application/pdf", send.type)
        @Suppress("DEPRECATION")
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The shared URI's last path segment names the file under cacheDir/exports; PDFBox opens
        // it and use closes it after the page count is checked.
        Loader.loadPDF(File(File(app.cacheDir, "exports"), uri.lastPathSegment!!)).use { assertEquals(1, it.numberOfPages) }
    }
}
