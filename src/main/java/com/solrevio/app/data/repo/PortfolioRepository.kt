/*
 * Declares the single entry point for all stored financial data. Each kind of record is read
 * through a Flow property, and every write, delete and lookup is a suspend function, so callers
 * must run them from a coroutine. Records are grouped as net-worth snapshots, wealth records,
 * budget data, savings pots, accounts, assets and reminders, each exposing its own flow.
 * pendingReminderAlerts is the one list read that returns a plain List rather than a Flow;
 * BootReceiver relies on it to rebuild alarms after a restart.
 */
package com.solrevio.app.data.repo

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
import kotlinx.coroutines.flow.Flow

/**
 * The facade the engine and the UI talk to. Reads are exposed as Flows.
 */
interface PortfolioRepository {

    // ---- Net worth: snapshots (the net-worth timeline) ----
    val snapshots: Flow<List<NetWorthSnapshotEntity>>
    /**
     * Takes a whole snapshot entity and returns nothing, so the caller builds the snapshot's
     * values before calling.
     */
    suspend fun captureSnapshot(snapshot: NetWorthSnapshotEntity)

    // ---- Structured wealth records ----
    val holdings: Flow<List<HoldingEntity>>
    /**
     * Upsert means one call both creates and updates, so callers need not know whether the item is
     * stored yet.
     */
    suspend fun upsertHolding(item: HoldingEntity)
    suspend fun deleteHolding(item: HoldingEntity)
    val liabilities: Flow<List<LiabilityEntity>>
    suspend fun upsertLiability(item: LiabilityEntity)
    suspend fun deleteLiability(item: LiabilityEntity)

    // ---------------- Budget ----------------
    val categories: Flow<List<BudgetCategoryEntity>>
    /**
     * Transactions and their items are exposed as separate flows, so a screen showing both must
     * combine them itself.
     */
    val transactions: Flow<List<TransactionEntity>>
    suspend fun upsertCategory(item: BudgetCategoryEntity)
    suspend fun deleteCategory(item: BudgetCategoryEntity)
    suspend fun upsertTransaction(item: TransactionEntity)
    /** Saves a transaction together with its itemized breakdown; returns the transaction's id. */
    suspend fun upsertTransactionWithItems(item: TransactionEntity, items: List<TransactionItemEntity>): Long
    /**
     * Takes a transaction id rather than an entity, so it works on a transaction that is already
     * saved.
     */
    suspend fun replaceTransactionItems(transactionId: Long, items: List<TransactionItemEntity>)
    val transactionItems: Flow<List<TransactionItemEntity>>
    /**
     * Takes the whole entity rather than an id, unlike replaceTransactionItems.
     */
    suspend fun deleteTransaction(item: TransactionEntity)
    /**
     * Returns Unit and takes no arguments, so the caller cannot tell whether any categories were
     * added.
     */
    suspend fun seedDefaultCategoriesIfEmpty()
    /** Clears all stored data. */
    suspend fun wipeEverything()

    // ---------------- Wealth overview ----------------
    val savingsPots: Flow<List<SavingsPotEntity>>
    suspend fun upsertSavingsPot(item: SavingsPotEntity)
    suspend fun deleteSavingsPot(item: SavingsPotEntity)
    val accounts: Flow<List<BankAccountEntity>>
    suspend fun upsertAccount(item: BankAccountEntity)
    /**
     * Reminders, savings pots and transactions can all hold an account id, so the rows that refer
     * to an account must be kept in mind when removing it.
     */
    suspend fun deleteAccount(item: BankAccountEntity)
    val assets: Flow<List<AssetEntity>>
    suspend fun upsertAsset(item: AssetEntity)
    suspend fun deleteAsset(item: AssetEntity)

    // ---------------- Recurring reminders ----------------
    val reminders: Flow<List<ReminderEntity>>
    /**
     * A one-off lookup, unlike the flows. Returns null when no reminder matches the id.
     */
    suspend fun reminderById(id: Long): ReminderEntity?
    suspend fun upsertReminder(item: ReminderEntity)
    /**
     * Takes the full entity, while reminderById above is the way to fetch one by id first.
     */
    suspend fun deleteReminder(item: ReminderEntity)
    /** Marks the current occurrence of a reminder as paid. */
    suspend fun markReminderPaid(item: ReminderEntity)
    /** Every reminder a device alarm must be scheduled for. */
    suspend fun pendingReminderAlerts(): List<ReminderEntity>

}
