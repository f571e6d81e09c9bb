/*
 * Merges the repository's data streams and the settings stream into one PortfolioState held as a
 * StateFlow, and forwards user edits to the repository or settings store in coroutines launched in
 * viewModelScope. Once the view model exists, a collector watches that state and writes a
 * net-worth snapshot each time the computed net worth changes. One-shot messages travel separately
 * through a buffered shared flow that the UI collects.
 */
package com.solrevio.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.solrevio.app.data.local.AssetEntity
import com.solrevio.app.data.local.BankAccountEntity
import com.solrevio.app.data.local.BudgetCategoryEntity
import com.solrevio.app.data.local.HoldingEntity
import com.solrevio.app.data.local.LiabilityEntity
import com.solrevio.app.data.local.NetWorthSnapshotEntity
import com.solrevio.app.data.local.ReminderEntity
import com.solrevio.app.data.local.SavingsPotEntity
import com.solrevio.app.data.local.TransactionEntity
import com.solrevio.app.data.local.TransactionItemEntity
import com.solrevio.app.data.repo.PortfolioRepository
import com.solrevio.app.data.repo.SettingsStore
import com.solrevio.shared.tax.TaxBracket
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** View model exposing a single immutable [PortfolioState]. */
class PortfolioViewModel(
    private val repo: PortfolioRepository,
    private val settingsStore: SettingsStore,
) : ViewModel() {

    /**
     * Nesting keeps each combine within the typed overloads of up to five flows. Nothing is
     * emitted until every source has emitted at least once, so readers see the default
     * PortfolioState() until then. WhileSubscribed(5_000) would stop upstream five seconds after
     * the last subscriber leaves, but the snapshot collector in init subscribes for the whole
     * viewModelScope, so upstream stays active while the view model lives.
     */
    val state: StateFlow<PortfolioState> =
        combine(
            combine(repo.accounts, repo.assets, repo.holdings, repo.liabilities) { a, s, h, l ->
                Holdings(a, s, h, l)
            },
            combine(
                repo.categories,
                repo.transactions,
                repo.snapshots,
                repo.reminders,
                repo.transactionItems
            ) { c, t, s, r, i -> Activity(c, t, s, r, i) },
            repo.savingsPots,
            settingsStore.settings,
        ) { holdings, activity, pots, settings ->
            PortfolioState(
                accounts = holdings.accounts,
                assets = holdings.assets,
                holdings = holdings.holdings,
                liabilities = holdings.liabilities,
                categories = activity.categories,
                transactions = activity.transactions,
                snapshots = activity.snapshots,
                reminders = activity.reminders,
                savingsPots = pots,
                transactionItems = activity.items,
                settings = settings,
            )
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), PortfolioState())

    /** One-shot UI messages (e.g. "marked paid"), kept apart from state. */
    val messages = MutableSharedFlow<String>(extraBufferCapacity = 4)

    /**
     * Both coroutines start concurrently, so seeding categories is not ordered before or after the
     * first snapshot.
     */
    init {
        viewModelScope.launch { repo.seedDefaultCategoriesIfEmpty() }
        // Record today's net-worth snapshot whenever the net worth changes.
        viewModelScope.launch {
            // Only netWorth is compared between emissions. For example, net worth 1000 then 1000
            // after a new transaction is skipped, while 1000 then 1200 triggers a capture. The
            // pair carries the full state so capture reads totals from the same emission.
            state
                .filter {
                    // States that hold no accounts, assets, holdings or liabilities are skipped.
                    // This includes the initial default, so no zero snapshot is written before
                    // data loads.
                    it.accounts.isNotEmpty() || it.assets.isNotEmpty() ||
                        it.holdings.isNotEmpty() || it.liabilities.isNotEmpty()
                }
                .map { Pair(it.netWorth, it) }
                .distinctUntilChanged { a, b -> a.first == b.first }
                .collect { capture(it.second) }
        }
    }

    /** Upsert a snapshot of today's net worth. */
    private suspend fun capture(state: PortfolioState) {
        // Every snapshot is stamped with startOfToday(), so all captures on one day carry the same
        // day value.
        repo.captureSnapshot(
            NetWorthSnapshotEntity(
                day = startOfToday(),
                netWorth = state.netWorth,
                cash = state.cashTotal,
                assets = state.assetsTotal,
                holdings = state.holdingsTotal,
                liabilities = state.liabilitiesTotal,
                currency = state.currency,
            )
        )
    }

    /**
     * Each save/delete returns the launched Job, which callers may join or cancel. Otherwise the
     * call is fire-and-forget.
     */
    fun saveAccount(item: BankAccountEntity) = viewModelScope.launch { repo.upsertAccount(item) }
    fun deleteAccount(item: BankAccountEntity) = viewModelScope.launch { repo.deleteAccount(item) }

    fun saveAsset(item: AssetEntity) = viewModelScope.launch { repo.upsertAsset(item) }
    fun deleteAsset(item: AssetEntity) = viewModelScope.launch { repo.deleteAsset(item) }

    fun saveHolding(item: HoldingEntity) = viewModelScope.launch { repo.upsertHolding(item) }
    fun deleteHolding(item: HoldingEntity) = viewModelScope.launch { repo.deleteHolding(item) }

    fun saveLiability(item: LiabilityEntity) = viewModelScope.launch { repo.upsertLiability(item) }
    fun deleteLiability(item: LiabilityEntity) = viewModelScope.launch { repo.deleteLiability(item) }

    fun saveCategory(item: BudgetCategoryEntity) = viewModelScope.launch { repo.upsertCategory(item) }
    fun deleteCategory(item: BudgetCategoryEntity) = viewModelScope.launch { repo.deleteCategory(item) }

    fun saveTransaction(item: TransactionEntity) = viewModelScope.launch { repo.upsertTransaction(item) }
    fun deleteTransaction(item: TransactionEntity) = viewModelScope.launch { repo.deleteTransaction(item) }

    fun saveSavingsPot(item: SavingsPotEntity) = viewModelScope.launch { repo.upsertSavingsPot(item) }
    fun deleteSavingsPot(item: SavingsPotEntity) = viewModelScope.launch { repo.deleteSavingsPot(item) }

    /** Save an itemised receipt: the parent transaction plus its line items. */
    fun saveTransactionWithItems(item: TransactionEntity, items: List<TransactionItemEntity>) =
        viewModelScope.launch { repo.upsertTransactionWithItems(item, items) }

    fun saveReminder(item: ReminderEntity) = viewModelScope.launch { repo.upsertReminder(item) }
    fun deleteReminder(item: ReminderEntity) = viewModelScope.launch { repo.deleteReminder(item) }

    /** Mark a reminder paid. When [alsoRecord] is true and the reminder carries an amount,
     *  also post the payment as a transaction. */
    fun markReminderPaid(item: ReminderEntity, alsoRecord: Boolean) = viewModelScope.launch {
        // The reminder is marked paid before any transaction is written. A transaction is posted
        // only for a positive amount, so 0.0 records nothing. The note joins the title and payee
        // with " — ", and a blank payee is dropped: "Rent" with payee "" gives "Rent".
        repo.markReminderPaid(item)
        if (alsoRecord && item.amount > 0.0) {
            repo.upsertTransaction(
                TransactionEntity(
                    amount = item.amount,
                    isIncome = false,
                    categoryId = item.categoryId,
                    accountId = item.accountId,
                    note = listOfNotNull(item.title, item.payee.ifBlank { null }).joinToString(" — "),
                )
            )
        }
        // The message is built from the title and the result of tryEmit is ignored. With no
        // collector the message is discarded. With a collector that already has four messages
        // buffered, tryEmit returns false and the message is lost.
        messages.tryEmit("${item.title} marked paid")
    }

    /**
     * The repository is wiped, then settings are cleared, then onDone runs on viewModelScope's
     * main dispatcher. If either wipe throws, onDone is not called.
     */
    fun wipeEverything(onDone: () -> Unit) = viewModelScope.launch {
        repo.wipeEverything()
        settingsStore.clearAll()
        onDone()
    }

    /**
     * These setters only write to the settings store. The new values reach the UI through
     * settingsStore.settings flowing into state.
     */
    fun setCurrency(code: String) = viewModelScope.launch { settingsStore.setCurrency(code) }
    fun setTaxCountry(code: String) = viewModelScope.launch { settingsStore.setTaxCountry(code) }
    fun setCustomBrackets(b: List<TaxBracket>) = viewModelScope.launch { settingsStore.setCustomBrackets(b) }
    fun setFxRate(currency: String, rate: Double?) = viewModelScope.launch { settingsStore.setFxRate(currency, rate) }

    fun setBlockScreenshots(block: Boolean) = viewModelScope.launch { settingsStore.setBlockScreenshots(block) }

    /** Persist the biometric-lock preference. */
    fun setBiometricLock(on: Boolean) = viewModelScope.launch { settingsStore.setBiometricLock(on) }

    /** Flip the balance-hiding privacy mask, reading the current value from [state]. */
    fun toggleHideBalances() = viewModelScope.launch {
        // The current value is read from state.value rather than from the store, so the flip is
        // relative to the last state the view model emitted.
        settingsStore.setHideBalances(!state.value.hideBalances)
    }

    /** Emit a one-shot UI message. */
    fun notify(message: String) {
        // This uses the same shared flow as markReminderPaid, so the same rules for dropped
        // messages apply.
        messages.tryEmit(message)
    }

    /** Holdings-related streams combined before mixing with activity/settings. */
    private data class Holdings(
        val accounts: List<BankAccountEntity>,
        val assets: List<AssetEntity>,
        val holdings: List<HoldingEntity>,
        val liabilities: List<LiabilityEntity>,
    )

    /** Activity-related streams (transactions, budgets, reminders, snapshots) plus items. */
    private data class Activity(
        val categories: List<BudgetCategoryEntity>,
        val transactions: List<TransactionEntity>,
        val snapshots: List<NetWorthSnapshotEntity>,
        val reminders: List<ReminderEntity>,
        val items: List<TransactionItemEntity>,
    )

    /**
     * The factory lets callers supply the repository and settings store when the system creates
     * the view model.
     */
    companion object {
        fun factory(repo: PortfolioRepository, settings: SettingsStore): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                // modelClass is never inspected, and a PortfolioViewModel is returned for any
                // requested class. The cast to T is erased at runtime.
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    PortfolioViewModel(repo, settings) as T
            }
    }
}
