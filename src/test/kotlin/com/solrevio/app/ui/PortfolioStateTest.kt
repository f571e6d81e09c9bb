/*
 * Checks PortfolioState's derived figures in two ways: end to end through PortfolioViewModel
 * backed by the real repository and settings, and directly on hand-built states. The view-model
 * test seeds accounts, assets, holdings, debts, pots and transactions, waits on the main looper
 * until the state has caught up, and compares every total, the month's spending, the CSV export
 * and the daily snapshot against sums worked by hand. The other tests build PortfolioState values
 * in place to pin down currency conversion, include-in-net-worth flags and local-time month
 * boundaries.
 */
package com.solrevio.app.ui

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import com.solrevio.app.NetWorthApplication
import com.solrevio.app.TestAuth
import com.solrevio.app.data.CsvExport
import com.solrevio.app.data.local.AssetEntity
import com.solrevio.app.data.local.BankAccountEntity
import com.solrevio.app.data.local.BudgetCategoryEntity
import com.solrevio.app.data.local.HoldingEntity
import com.solrevio.app.data.local.LiabilityEntity
import com.solrevio.app.data.local.SavingsPotEntity
import com.solrevio.app.data.local.TransactionEntity
import com.solrevio.shared.data.AppSettings
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PortfolioStateTest {
    companion object {
        /**
         * Reads TestAuth.server once before the tests, so it is initialised before the application
         * container is used.
         */
        @JvmStatic @BeforeClass
        fun standIn() { TestAuth.server }
    }

    /** Runs the main looper (the view model's dispatcher) until [value] gives something. */
    private fun <T : Any> await(value: () -> T?): T {
        // The 15-second deadline ends the loop with IllegalStateException("timed out") from
        // check() if the value never arrives.
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /**
     * Computes the first day of the current month at 00:00 in the default time zone at call time,
     * so it follows any TimeZone.setDefault made before the call.
     */
    private fun monthStart(): Long = Calendar.getInstance().apply {
        set(Calendar.DAY_OF_MONTH, 1); set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    @Test
    fun viewModelFiguresAgreeWithAHandSum() {
        val container = ApplicationProvider.getApplicationContext<NetWorthApplication>().container
        val repo = container.repository
        val now = System.currentTimeMillis()
        runBlocking {
            repo.wipeEverything()
            container.settings.clearAll()
            container.settings.setCurrency("USD")
            // Base currency is USD, so EUR amounts are multiplied by 1.25: 500 EUR is 625 and 2000
            // EUR is 2500.
            container.settings.setFxRate("EUR", 1.25)
            repo.upsertAccount(BankAccountEntity(name = "Current", balance = 1000.0, currency = "USD"))
            repo.upsertAccount(BankAccountEntity(name = "Euro", balance = 500.0, currency = "EUR"))
            repo.upsertAsset(AssetEntity(name = "Flat", currentValue = 2000.0, currency = "EUR"))
            // The holding's gain is its manual value less the amount invested: 1250 − 1000 = 250.
            repo.upsertHolding(HoldingEntity(name = "Fund", amountInvested = 1000.0, manualValue = 1250.0, currency = "USD"))
            repo.upsertLiability(LiabilityEntity(name = "Loan", outstanding = 1000.0, currency = "EUR"))
            repo.upsertSavingsPot(SavingsPotEntity(name = "Trip", amount = 400.0, target = 1000.0, currency = "USD"))
            repo.upsertCategory(BudgetCategoryEntity(name = "Salary", isIncome = true))
            repo.upsertCategory(BudgetCategoryEntity(name = "Groceries"))
            val cats = repo.categories.first().associate { it.name to it.id }
            repo.upsertTransaction(TransactionEntity(amount = 3000.0, isIncome = true, categoryId = cats["Salary"], date = now))
            repo.upsertTransaction(TransactionEntity(amount = 200.0, categoryId = cats["Groceries"], date = now))
            repo.upsertTransaction(TransactionEntity(amount = 100.0, categoryId = cats["Groceries"], date = now))
            repo.upsertTransaction(TransactionEntity(amount = 50.0, date = now))
            // Dated one millisecond before this month began, so it is one of the five transactions
            // but counts toward no figure for this month.
            repo.upsertTransaction(TransactionEntity(amount = 999.0, categoryId = cats["Groceries"], date = monthStart() - 1))
        }
        val store = ViewModelStore()
        val vm = ViewModelProvider(store, PortfolioViewModel.factory(repo, container.settings))[PortfolioViewModel::class.java]

        // By hand: cash 1000 + 500×1.25, assets 2000×1.25, shares 1250, savings 400, debts 1000×1.25.
        val s = await { vm.state.value.takeIf { it.transactions.size == 5 && it.snapshots.isNotEmpty() } }
        // Net worth is 1625 + 2500 + 1250 + 400 − 1250 = 4525.
        assertEquals(listOf(1625.0, 2500.0, 1250.0, 250.0, 400.0, 1250.0, 4525.0),
            listOf(s.cashTotal, s.assetsTotal, s.holdingsTotal, s.holdingsGain, s.savingsInNetWorth, s.liabilitiesTotal, s.netWorth))
        // This month's spending is 200 + 100 + 50; the income and last month's 999 are left out.
        assertEquals(350.0, s.monthSpend, 0.0)
        // Left this month is income less spending: 3000 − 350 = 2650.
        assertEquals(2650.0, s.leftThisMonth, 0.0)
        // Categorised spending comes first and uncategorised spending, with a null category, comes
        // last.
        assertEquals(listOf("Groceries" to 300.0, null to 50.0), s.spendBreakdown.map { (c, txs) -> c?.name to txs.sumOf { it.amount } })
        // Only EUR is listed, not the USD base.
        assertEquals(listOf("EUR"), s.currenciesInUse)
        val csv = CsvExport.build(s)
        // The CSV writes debts as a negative number next to the positive totals.
        listOf("Cash and bank,1625.0", "Assets,2500.0", "Shares,1250.0", "Savings (counted),400.0", "Debts,-1250.0", "Net worth,4525.0")
            .forEach { assertTrue(it, csv.lines().contains(it)) }

        // Today's snapshot follows the net worth and stays one row for the day.
        assertEquals(listOf(startOfToday() to 4525.0), s.snapshots.map { it.day to it.netWorth })
        runBlocking { repo.upsertAccount(BankAccountEntity(name = "Cash", balance = 100.0, currency = "USD")) }
        // An extra 100 USD raises net worth to 4625, and the snapshot list is expected to follow
        // without gaining a second row.
        val after = await { vm.state.value.takeIf { st -> st.snapshots.any { it.netWorth == 4625.0 } } }
        assertEquals(listOf(startOfToday() to 4625.0), after.snapshots.map { it.day to it.netWorth })
        store.clear()
    }

    @Test
    fun convertsWithTheRateAndCountsFaceValueWithout() {
        // The KES rate of 2.0 is given on purpose to show that the base currency's own rate is
        // ignored.
        val s = PortfolioState(settings = AppSettings(baseCurrency = "KES", fxRates = mapOf("USD" to 130.0, "KES" to 2.0)))
        // 10 USD at 130 gives 1300 KES.
        assertEquals(1300.0, s.inBase(10.0, "USD"), 0.0)
        // GBP has no rate, so the amount is counted at face value.
        assertEquals(10.0, s.inBase(10.0, "GBP"), 0.0)
        // KES is the base currency, so it stays 10 rather than 20.
        assertEquals(10.0, s.inBase(10.0, "KES"), 0.0)
    }

    @Test
    fun onlyWhatIsMarkedCountsInNetWorth() {
        val s = PortfolioState(
            accounts = listOf(BankAccountEntity(name = "In", balance = 100.0), BankAccountEntity(name = "Out", balance = 40.0, includeInNetWorth = false)),
            assets = listOf(AssetEntity(name = "In", currentValue = 1000.0), AssetEntity(name = "Out", currentValue = 70.0, includeInNetWorth = false)),
            savingsPots = listOf(SavingsPotEntity(name = "In", amount = 30.0), SavingsPotEntity(name = "Out", amount = 20.0, countInNetWorth = false)),
            liabilities = listOf(LiabilityEntity(name = "Loan", outstanding = 500.0)),
        )
        // Gross worth counts only the included items: 100 + 1000 + 30 = 1130.
        assertEquals(1130.0, s.grossWorth, 0.0)
        // Subtracting the 500 loan gives 630.
        assertEquals(630.0, s.netWorth, 0.0)
        // Pots left out of net worth are still savings.
        assertEquals(50.0, s.savingsTotal, 0.0)
    }

    @Test
    fun monthBoundariesFollowLocalTime() {
        val zone = TimeZone.getDefault()
        try {
            // The zone is switched before monthStart() runs, so the boundary is midnight in
            // Auckland rather than in the host's zone.
            TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Auckland"))
            val start = monthStart()
            // 7.0 falls one millisecond before the month began, so it belongs to the previous
            // month; the other two fall inside this month.
            val s = PortfolioState(transactions = listOf(
                TransactionEntity(amount = 7.0, date = start - 1),
                TransactionEntity(amount = 5.0, date = start),
                TransactionEntity(amount = 9.0, isIncome = true, date = start + 1000),
            ))
            assertEquals(listOf(5.0, 9.0), s.thisMonthTransactions.map { it.amount }.sorted())
            assertEquals(5.0, s.monthSpend, 0.0)
            // 9 income less 5 spent leaves 4.
            assertEquals(4.0, s.leftThisMonth, 0.0)
        } finally {
            // Restoring the zone in finally keeps later tests from running in Auckland time.
            TimeZone.setDefault(zone)
        }
    }
}
