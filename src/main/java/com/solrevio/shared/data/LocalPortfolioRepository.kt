/*
 * Implements the portfolio repository on top of the Room database. Each kind of record is exposed
 * as a flow taken from its DAO's observeAll. Writes go through upsert methods that stamp updatedAt
 * and choose insert when the id is 0, or update otherwise. Deletes of accounts and transactions
 * first clear the rows or links that point at them. Reminder writes are paired with calls on the
 * injected ReminderAlarms, which defaults to NoReminderAlarms, so scheduled alarms follow the
 * stored rows.
 */
package com.solrevio.shared.data

import com.solrevio.shared.nowMillis
import kotlinx.coroutines.flow.Flow

/**
 * Real repository backed by the shared Room database.
 */
class LocalPortfolioRepository(
    private val db: AppDatabase,
    private val alarms: ReminderAlarms = NoReminderAlarms,
) : PortfolioRepository {

    /**
     * These flows are fetched once, when the repository is constructed, and the same flow objects
     * are handed to every collector.
     */
    override val accounts = db.bankAccountDao().observeAll()
    override val assets = db.assetDao().observeAll()
    override val holdings = db.holdingDao().observeAll()
    override val liabilities = db.liabilityDao().observeAll()
    override val categories = db.budgetCategoryDao().observeAll()
    override val transactions = db.transactionDao().observeAll()
    override val snapshots = db.snapshotDao().observeAll()
    override val reminders = db.reminderDao().observeAll()
    override val savingsPots = db.savingsPotDao().observeAll()
    override val transactionItems = db.transactionItemDao().observeAll()

    /**
     * This is the single source of updatedAt values, so every upsert path stamps its rows the same
     * way.
     */
    private fun stamp(): Long = nowMillis()

    /**
     * An id of 0 marks a row that has not been stored yet. The trailing let { } discards the
     * insert's returned id or the update's result, so this returns Unit like the other upserts.
     */
    override suspend fun upsertAccount(item: BankAccountEntity) =
        (if (item.id == 0L) db.bankAccountDao().insert(item.copy(updatedAt = stamp()))
        else db.bankAccountDao().update(item.copy(updatedAt = stamp()))).let { }

    /**
     * The links are cleared before the account row is deleted, so no pot, transaction or reminder
     * is left holding the removed id. The pot detach also receives the account's name.
     */
    override suspend fun deleteAccount(item: BankAccountEntity) {
        // Savings pots tied to this account lose the link.
        db.savingsPotDao().detachFromAccount(item.id, item.name)
        // Transactions and reminders that referenced this account are detached
        // so the join can't dangle.
        db.transactionDao().detachFromAccount(item.id)
        db.reminderDao().detachFromAccount(item.id)
        db.bankAccountDao().delete(item)
    }

    override suspend fun upsertAsset(item: AssetEntity) {
        if (item.id == 0L) db.assetDao().insert(item.copy(updatedAt = stamp()))
        else db.assetDao().update(item.copy(updatedAt = stamp()))
    }

    override suspend fun deleteAsset(item: AssetEntity) = db.assetDao().delete(item)

    override suspend fun upsertHolding(item: HoldingEntity) {
        if (item.id == 0L) db.holdingDao().insert(item.copy(updatedAt = stamp()))
        else db.holdingDao().update(item.copy(updatedAt = stamp()))
    }

    override suspend fun deleteHolding(item: HoldingEntity) = db.holdingDao().delete(item)

    override suspend fun upsertLiability(item: LiabilityEntity) {
        if (item.id == 0L) db.liabilityDao().insert(item.copy(updatedAt = stamp()))
        else db.liabilityDao().update(item.copy(updatedAt = stamp()))
    }

    override suspend fun deleteLiability(item: LiabilityEntity) = db.liabilityDao().delete(item)

    override suspend fun upsertCategory(item: BudgetCategoryEntity) {
        if (item.id == 0L) db.budgetCategoryDao().insert(item.copy(updatedAt = stamp()))
        else db.budgetCategoryDao().update(item.copy(updatedAt = stamp()))
    }

    override suspend fun deleteCategory(item: BudgetCategoryEntity) = db.budgetCategoryDao().delete(item)

    override suspend fun upsertTransaction(item: TransactionEntity) {
        if (item.id == 0L) db.transactionDao().insert(item.copy(updatedAt = stamp()))
        else db.transactionDao().update(item.copy(updatedAt = stamp()))
    }

    override suspend fun deleteTransaction(item: TransactionEntity) {
        // Line items go first, so none is left pointing at a removed transaction.
        db.transactionItemDao().deleteForTransaction(item.id)
        db.transactionDao().delete(item)
    }

    override suspend fun upsertSavingsPot(item: SavingsPotEntity) {
        if (item.id == 0L) db.savingsPotDao().insert(item.copy(updatedAt = stamp()))
        else db.savingsPotDao().update(item.copy(updatedAt = stamp()))
    }

    override suspend fun deleteSavingsPot(item: SavingsPotEntity) = db.savingsPotDao().delete(item)

    /**
     * This replaces rather than merges: every existing item is deleted before the new ones are
     * inserted. Each inserted copy gets id 0, so it receives a fresh id, and the given
     * transactionId. Items with blank names are dropped; for example, three items, one named "  ",
     * store two rows. An empty list just clears the transaction's items.
     */
    override suspend fun replaceTransactionItems(transactionId: Long, items: List<TransactionItemEntity>) {
        db.transactionItemDao().deleteForTransaction(transactionId)
        items.filter { it.name.isNotBlank() }.forEach {
            db.transactionItemDao().insert(it.copy(id = 0, transactionId = transactionId))
        }
    }

    override suspend fun upsertTransactionWithItems(
        item: TransactionEntity,
        items: List<TransactionItemEntity>,
    ): Long {
        // On insert, the DAO's return value is the new id. On update, the id comes from the item
        // itself, because update does not return one.
        val transactionId = if (item.id == 0L) {
            db.transactionDao().insert(item.copy(updatedAt = stamp()))
        } else {
            db.transactionDao().update(item.copy(updatedAt = stamp()))
            item.id
        }
        // Items are written after the transaction so that a newly assigned id is already known.
        replaceTransactionItems(transactionId, items)
        return transactionId
    }

    override suspend fun upsertReminder(item: ReminderEntity) {
        val id = if (item.id == 0L) db.reminderDao().insert(item.copy(updatedAt = stamp())) else {
            db.reminderDao().update(item.copy(updatedAt = stamp()))
            item.id
        }
        // The row is read back so the alarm is scheduled from what the database holds. If byId
        // returns null, nothing is scheduled.
        db.reminderDao().byId(id)?.let { alarms.schedule(it) }
    }

    override suspend fun deleteReminder(item: ReminderEntity) {
        // The alarm is cancelled by id before the row is removed.
        alarms.cancel(item.id)
        db.reminderDao().delete(item)
    }

    override suspend fun markReminderPaid(item: ReminderEntity) {
        // A null next occurrence selects the one-time branch. Both branches record lastPaidAt.
        val next = alarms.nextOccurrence(item)
        val updated = if (next != null) {
            // Recurring: roll the due date forward.
            item.copy(dueAt = next, lastPaidAt = nowMillis(), updatedAt = stamp())
        } else {
            // One-time: done.
            item.copy(done = true, lastPaidAt = nowMillis(), updatedAt = stamp())
        }
        db.reminderDao().update(updated)
        // The updated row is rescheduled in both cases, including when it was marked done.
        alarms.schedule(updated)
    }

    override suspend fun reminderById(id: Long): ReminderEntity? = db.reminderDao().byId(id)

    override suspend fun pendingReminderAlerts() = db.reminderDao().pendingAlerts()

    override suspend fun captureSnapshot(snapshot: NetWorthSnapshotEntity) {
        // Snapshots are kept at one per day. If that day already holds the same net worth, for
        // example 1000 then 1000, nothing is written. If the value differs, for example 1200, the
        // insert reuses that day's id; with no row for the day, the id is 0.
        val existing = db.snapshotDao().forDay(snapshot.day)
        if (existing != null && existing.netWorth == snapshot.netWorth) return
        db.snapshotDao().insert(snapshot.copy(id = existing?.id ?: 0))
    }

    override suspend fun wipeEverything() {
        // Cancel every set alarm before its row vanishes.
        db.reminderDao().pendingAlerts().forEach { alarms.cancel(it.id) }
        // Child tables are cleared before their parents: transaction items before transactions,
        // and pots, transactions and reminders before accounts.
        db.wipeDao().apply {
            transactionItems(); transactions(); snapshots(); reminders(); savingsPots()
            liabilities(); holdings(); assets(); accounts(); categories()
        }
    }

    override suspend fun seedDefaultCategoriesIfEmpty() {
        // Seeding happens only into an empty table, so categories the user created or kept are
        // never duplicated by a second run.
        if (db.budgetCategoryDao().count() > 0) return
        DEFAULT_CATEGORIES.forEach { db.budgetCategoryDao().insert(it) }
    }

    private companion object {
        // Pragmatic starting set. Budgets default to 0 = "set later"; users adjust or add theirs.
        val DEFAULT_CATEGORIES = listOf(
            BudgetCategoryEntity(name = "Salary", colorHex = "#1B9C5A", isIncome = true),
            BudgetCategoryEntity(name = "Side income", colorHex = "#3CC98A", isIncome = true),
            BudgetCategoryEntity(name = "Rent / Mortgage", colorHex = "#0B5FFF"),
            BudgetCategoryEntity(name = "Groceries", colorHex = "#F5A524"),
            BudgetCategoryEntity(name = "Transport", colorHex = "#8B5CF6"),
            BudgetCategoryEntity(name = "Utilities", colorHex = "#06B6D4"),
            BudgetCategoryEntity(name = "School fees", colorHex = "#EC4899"),
            BudgetCategoryEntity(name = "Health", colorHex = "#EF4444"),
            BudgetCategoryEntity(name = "Entertainment", colorHex = "#F97316"),
            BudgetCategoryEntity(name = "Savings", colorHex = "#14B8A6"),
        )
    }
}
