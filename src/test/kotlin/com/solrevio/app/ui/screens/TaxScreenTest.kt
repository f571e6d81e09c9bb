/*
 * Checks tax results on the app's TaxScreen and on the shared TaxCalculatorScreen by typing an
 * income and waiting for the amount that TaxEngine.calculate gives for the same pack. Expected
 * figures therefore come from the engine rather than from fixed numbers, except where the test
 * sets its own brackets. Settings are cleared and Kenya is chosen before each test, and
 * showAppScreen builds a view model on the app's container, then waits for the Kenya pack label.
 * Two tests also check what outlives the screen: custom brackets written to the settings store,
 * and a remote pack override fetched into the config.
 */
package com.solrevio.app.ui.screens

import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.solrevio.app.NetWorthApplication
import com.solrevio.app.TestAuth
import com.solrevio.app.ui.PortfolioViewModel
import com.solrevio.app.ui.formatMoney
import com.solrevio.shared.RemoteConfig
import com.solrevio.shared.tax.TaxBracket
import com.solrevio.shared.tax.TaxEngine
import com.solrevio.shared.tax.TaxPacks
import com.solrevio.shared.tax.TaxRules
import com.solrevio.shared.ui.TaxCalculatorScreen
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.solrevio.shared.ui.formatMoney as sharedMoney

/** The app's tax screen and the shared calculator, driven as a user drives them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class TaxScreenTest {
    @get:Rule val rule = createComposeRule()

    private val container get() = ApplicationProvider.getApplicationContext<NetWorthApplication>().container
    /**
     * The bundled Kenya pack, used to compute expected totals and as the base that the remote
     * override copies.
     */
    private val kenya = TaxPacks.byCode("KE")

    @Before fun freshSettings() = runBlocking {
        container.settings.clearAll()
        container.settings.setTaxCountry("KE")
    }

    private fun waitFor(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * The packs default to what the config serves at the moment of the call.
     */
    private fun showAppScreen(packs: List<TaxRules> = container.config.taxPacks()): PortfolioViewModel {
        val vm = PortfolioViewModel(container.repository, container.settings)
        rule.setContent {
            val state by vm.state.collectAsState()
            TaxScreen(state = state, vm = vm, taxPacks = packs)
        }
        // Returns only once the pack label shows, so typing starts after the screen has read the
        // chosen country.
        waitFor("Kenya (2024/25)")
        return vm
    }

    @Test fun appScreenShowsTheEngineTax() {
        showAppScreen()
        rule.onNodeWithText("Gross income per year").performTextInput("400000")
        // The app's formatter is used here, and the shared calculator's test uses the shared one,
        // so each test matches the text its own screen renders.
        waitFor(formatMoney(TaxEngine.calculate(kenya, 400_000.0).totalTax, "KES"))
    }

    @Test fun sharedCalculatorShowsTheEngineTax() {
        rule.setContent { TaxCalculatorScreen() }
        rule.onNodeWithText("Annual gross income").performTextInput("400000")
        waitFor(sharedMoney(TaxEngine.calculate(kenya, 400_000.0).totalTax, "KES"))
    }

    @Test fun monthlyShowsTheSameEstimatePerMonth() {
        showAppScreen()
        val yearly = TaxEngine.calculate(kenya, 1_200_000.0).totalTax
        rule.onNodeWithText("Gross income per year").performTextInput("1200000")
        waitFor(formatMoney(yearly, "KES"))
        rule.onNodeWithText("Monthly").performClick()
        // Monthly switches the input to a per-month figure; 100000 a month equals the 1,200,000 a
        // year above, so the shown tax is the yearly figure divided by 12.
        rule.onNodeWithText("Gross income per month").performTextReplacement("100000")
        waitFor(formatMoney(yearly / 12, "KES"))
    }

    @Test fun customBracketsChangeTheResultAndAreKept() {
        showAppScreen()
        rule.onNodeWithText("Country").performClick()
        rule.onNodeWithText("Custom (your own brackets) (yours)").performClick()
        rule.onNodeWithText("Add band").performScrollTo().performClick()
        rule.onNodeWithText("Rate %").performScrollTo().performTextReplacement("10")
        // Worked number: one open band at 10% on an income of 1000 gives 100, shown in USD for the
        // custom pack.
        rule.onNodeWithText("Gross income per year").performScrollTo().performTextInput("1000")
        waitFor(formatMoney(100.0, "USD"))

        // They are stored, so the next start reads them back.
        val settings = runBlocking {
            // Waits up to 10 seconds for a stored bracket with a positive rate, because the store
            // can still hold the earlier empty band.
            withTimeout(10_000) { container.settings.settings.first { it.customBrackets.any { b -> b.rate > 0 } } }
        }
        assertEquals(TaxPacks.CUSTOM_CODE, settings.taxCountryCode)
        // The 10 typed as a percentage is stored as the fraction 0.10.
        assertEquals(listOf(TaxBracket(null, 0.10)), settings.customBrackets)
    }

    @Test fun remoteOverrideReplacesTheBundledPack() {
        TestAuth.server.config = RemoteConfig(
            taxPackOverrides = listOf(kenya.copy(effectiveYear = "2099", brackets = listOf(TaxBracket(null, 0.5)))),
        )
        // The fetch reads the override while the server serves it; the server is reset right
        // after, yet the packs taken next still hold the fetched copy.
        runBlocking { container.config.fetch() }
        TestAuth.server.config = RemoteConfig()
        val packs = container.config.taxPacks()
        val vm = PortfolioViewModel(container.repository, container.settings)
        rule.setContent {
            val state by vm.state.collectAsState()
            TaxScreen(state = state, vm = vm, taxPacks = packs)
        }
        waitFor("Kenya (2099)")
        rule.onNodeWithText("Gross income per year").performTextInput("400000")
        // Under the override's single 50% band, 400000 gives 200000, from which the expected value
        // subtracts 28,800.
        waitFor(formatMoney(200_000.0 - 28_800.0, "KES"))
    }

    companion object {
        /** Points AUTH_API (and so the config service) at the stand-in before the app is built. */
        @JvmStatic @BeforeClass fun startStandIn() { TestAuth.server }
    }
}
