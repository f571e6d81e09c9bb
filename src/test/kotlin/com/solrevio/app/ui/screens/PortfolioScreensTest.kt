/*
 * Runs one add, rename and delete script against each kind of portfolio screen. Before each test
 * the shared repository and settings are wiped and a EUR rate of 2 is stored, then a fresh
 * PortfolioViewModel is built on them. show() composes either the accounts screen or the portfolio
 * screen opened at one tab, and addEditDelete() drives its editor by field label and button text.
 * Every check waits for text, since saved records reach the screen only through the view model's
 * state flow.
 */
package com.solrevio.app.ui.screens

import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.solrevio.app.NetWorthApplication
import com.solrevio.app.TestAuth
import com.solrevio.app.ui.PortfolioViewModel
import com.solrevio.app.ui.formatMoney
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Each kind of portfolio record driven through its screen: added with the add button in euros
 * (rate 2 to the dollar base), shown in euros and counted in the dollar total, renamed by tapping
 * its row, deleted from its editor; a blank name cannot be saved.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PortfolioScreensTest {
    companion object {
        /**
         * Reads TestAuth.server so its first access happens before any test builds the app's
         * container.
         */
        @JvmStatic @BeforeClass fun standIn() { TestAuth.server }
    }

    @get:Rule val rule = createComposeRule()

    private lateinit var vm: PortfolioViewModel

    /**
     * Runs before each test so no record, rate or setting from an earlier test leaks in; the rate
     * is stored before the view model exists, so the state it starts from already holds it.
     */
    @Before fun freshData() {
        val container = ApplicationProvider.getApplicationContext<NetWorthApplication>().container
        runBlocking {
            container.repository.wipeEverything()
            container.settings.clearAll()
            container.settings.setFxRate("EUR", 2.0)
        }
        vm = PortfolioViewModel.factory(container.repository, container.settings)
            .create(PortfolioViewModel::class.java)
    }

    private fun show(portfolioTab: String? = null) {
        rule.setContent {
            val state by vm.state.collectAsState()
            // A null tab means the accounts screen; any tab name opens PortfolioScreen, and that
            // tab is then chosen by clicking its label.
            if (portfolioTab == null) AccountsScreen(state, vm) else PortfolioScreen(state, vm)
        }
        portfolioTab?.let { rule.onNodeWithText(it).performClick() }
    }

    private fun has(text: String) = rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = rule.waitUntil(10_000) { has(text) }
    /**
     * Finds the editable field whose text includes the label, scrolls it into view and replaces
     * all of its text, so a second call on the same field leaves only the second value.
     */
    private fun type(label: String, text: String) =
        rule.onNode(hasSetTextAction() and hasText(label)).performScrollTo().performTextReplacement(text)
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    /** Add → check amount/total → rename through the row → delete, for one kind of record. */
    private fun addEditDelete(addButton: String, nameLabel: String, amountLabel: String) {
        rule.onNodeWithContentDescription(addButton).performClick()
        type(amountLabel, "100")
        // Save stays disabled with only an amount entered, and again with a name of three spaces,
        // so a name made only of whitespace counts as missing.
        rule.onNodeWithText("Save").assertIsNotEnabled()
        type(nameLabel, "   ")
        rule.onNodeWithText("Save").assertIsNotEnabled()
        type(nameLabel, "Record one")
        // The EUR option is matched only inside the popup, so EUR text elsewhere on screen is not
        // clicked.
        click("Currency"); rule.onNode(hasText("EUR") and hasAnyAncestor(isPopup())).performClick()
        rule.onNodeWithText("Save").assertIsEnabled()
        click("Save")

        // Its own currency on the row; the base currency, through the rate, in the total.
        waitFor("Record one")
        // Worked numbers: 100 entered in EUR at a rate of 2 shows 100 EUR on the row and 200 USD
        // in the total.
        waitFor(formatMoney(100.0, "EUR"))
        waitFor(formatMoney(200.0, "USD"))

        click("Record one")
        type(nameLabel, "Record two")
        click("Save")
        // Requiring both the new name and the absence of the old one shows the row was renamed in
        // place, not added as a second record.
        rule.waitUntil(10_000) { has("Record two") && !has("Record one") }

        click("Record two")
        click("Delete")
        rule.waitUntil(10_000) { !has("Record two") }
        // With the only record gone, the total falls to zero in the base currency.
        waitFor(formatMoney(0.0, "USD"))
    }

    /**
     * Each test passes that screen's add-button content description and its own name and amount
     * field labels.
     */
    @Test fun bankAccount() { show(); addEditDelete("Add", "Account name", "Current balance") }

    @Test fun asset() { show("Assets"); addEditDelete("Add asset", "Asset name", "What it's worth today") }

    @Test fun shareholding() { show("Shares"); addEditDelete("Add shareholding", "Company name", "Amount you put in") }

    @Test fun debt() { show("Debts"); addEditDelete("Add debt", "What is it", "Amount still owed") }

    @Test fun savingsPot() { show("Savings"); addEditDelete("Add savings pot", "Pot name", "Saved so far") }
}
