/*
 * Keeps the app's portfolio data in a Room database and exposes each table as a Flow taken from
 * its DAO's observeAll query. Every upsert stamps updatedAt and then picks insert or update by
 * whether the id is still 0. Deletes clean up related rows by hand: an account's dependents are
 * detached first, and a transaction's line items are removed before it. Reminder writes and
 * deletes also call ReminderScheduler so the scheduled alarms follow the stored rows. The Context
 * is used only for those scheduler calls.
 */
package com.solrevio.app.data.repo

import android.content.Context
import com.solrevio.app.data.local.AppDatabase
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
import com.solrevio.app.reminders.ReminderScheduler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

/** On-device implementation backed by Room. */
class LocalPortfolioRepository(private val db: AppDatabase, private val context: Context) : PortfolioRepository {

    /**
     * Each Flow is built once, when the repository is created, and is shared by every reader of
     * the property.
     */
    override val accounts: Flow<List<BankAccountEntity>> = db.bankAccountDao().observeAll()
    override val assets: Flow<List<AssetEntity>> = db.assetDao().observeAll()
    override val holdings: Flow<List<HoldingEntity>> = db.holdingDao().observeAll()
    override val liabilities: Flow<List<LiabilityEntity>> = db.liabilityDao().observeAll()
    override val categories: Flow<List<BudgetCategoryEntity>> = db.budgetCategoryDao().observeAll()
    override val transactions: Flow<List<TransactionEntity>> = db.transactionDao().observeAll()
    override val snapshots: Flow<List<NetWorthSnapshotEntity>> = db.snapshotDao().observeAll()
    override val reminders: Flow<List<ReminderEntity>> = db.reminderDao().observeAll()
    override val savingsPots: Flow<List<SavingsPotEntity>> = db.savingsPotDao().observeAll()
    override val transactionItems: Flow<List<TransactionItemEntity>> = db.transactionItemDao().observeAll()

    /**
     * Wall-clock milliseconds, used as the updatedAt stamp on every write.
     */
    private fun now() = System.currentTimeMillis()

    override suspend fun upsertAccount(item: BankAccountEntity) {
        // The stamp goes onto a copy, so the caller's object is not changed. An id of 0 marks a
        // row that has never been saved, so it is inserted; any other id is updated in place.
        val e = item.copy(updatedAt = now())
        if (e.id == 0L) db.bankAccountDao().insert(e) else db.bankAccountDao().update(e)
    }

    override suspend fun deleteAccount(item: BankAccountEntity) {
        // Detach (don't delete) anything that referenced this account before removing it.
        db.savingsPotDao().detachFromAccount(item.id, item.name)
        db.transactionDao().detachFromAccount(item.id)
        db.reminderDao().detachFromAccount(item.id)
        // The account row is deleted only after the three detach calls. No transaction wraps the
        // four steps, so a failure partway leaves the earlier detaches in place.
        db.bankAccountDao().delete(item)
    }

    override suspend fun upsertAsset(item: AssetEntity) {
        val e = item.copy(updatedAt = now())
        if (e.id == 0L) db.assetDao().insert(e) else db.assetDao().update(e)
    }
    override suspend fun deleteAsset(item: AssetEntity) = db.assetDao().delete(item)

    override suspend fun upsertHolding(item: HoldingEntity) {
        val e = item.copy(updatedAt = now())
        if (e.id == 0L) db.holdingDao().insert(e) else db.holdingDao().update(e)
    }
    override suspend fun deleteHolding(item: HoldingEntity) = db.holdingDao().delete(item)

    override suspend fun upsertLiability(item: LiabilityEntity) {
        val e = item.copy(updatedAt = now())
        if (e.id == 0L) db.liabilityDao().insert(e) else db.liabilityDao().update(e)
    }
    override suspend fun deleteLiability(item: LiabilityEntity) = db.liabilityDao().delete(item)

    override suspend fun upsertCategory(item: BudgetCategoryEntity) {
        val e = item.copy(updatedAt = now())
        if (e.id == 0L) db.budgetCategoryDao().insert(e) else db.budgetCategoryDao().update(e)
    }
    override suspend fun deleteCategory(item: BudgetCategoryEntity) = db.budgetCategoryDao().delete(item)

    override suspend fun upsertTransaction(item: TransactionEntity) {
        val e = item.copy(updatedAt = now())
        if (e.id == 0L) db.transactionDao().insert(e) else db.transactionDao().update(e)
    }
    override suspend fun deleteTransaction(item: TransactionEntity) {
        // Line items go first, so no item row is left pointing at a transaction id that no longer
        // exists.
        db.transactionItemDao().deleteForTransaction(item.id)
        db.transactionDao().delete(item)
    }

    override suspend fun upsertSavingsPot(item: SavingsPotEntity) {
        val e = item.copy(updatedAt = now())
        if (e.id == 0L) db.savingsPotDao().insert(e) else db.savingsPotDao().update(e)
    }
    override suspend fun deleteSavingsPot(item: SavingsPotEntity) = db.savingsPotDao().delete(item)

    override suspend fun replaceTransactionItems(transactionId: Long, items: List<TransactionItemEntity>) {
        db.transactionItemDao().deleteForTransaction(transactionId)
        // Items with blank names are dropped. For example, three items where one name is "  " give
        // two inserted rows. Each saved item gets id 0 so it becomes a new row, and it is tied to
        // transactionId whatever it carried before.
        items.filter { it.name.isNotBlank() }.forEach {
            db.transactionItemDao().insert(it.copy(id = 0, transactionId = transactionId))
        }
    }

    override suspend fun upsertTransactionWithItems(
        item: TransactionEntity, items: List<TransactionItemEntity>
    ): Long {
        val e = item.copy(updatedAt = now())
        // The new row's id is taken from insert, so a brand-new transaction can own its items. An
        // update keeps e.id.
        val id = if (e.id == 0L) db.transactionDao().insert(e) else { db.transactionDao().update(e); e.id }
        // The items are always replaced as a whole, so an empty list deletes all existing items
        // for this transaction.
        replaceTransactionItems(id, items)
        return id
    }

    override suspend fun upsertReminder(item: ReminderEntity) {
        val e = item.copy(updatedAt = now())
        val id = if (e.id == 0L) db.reminderDao().insert(e) else { db.reminderDao().update(e); e.id }
        // The row is read back by id so the scheduler gets what was stored. If no row is found,
        // nothing is scheduled.
        db.reminderDao().byId(id)?.let { ReminderScheduler.schedule(context, it) }
    }

    override suspend fun deleteReminder(item: ReminderEntity) {
        // The alarm is cancelled by id before the row is deleted.
        ReminderScheduler.cancel(context, item.id)
        db.reminderDao().delete(item)
    }

    /**
     * A recurring reminder moves its dueAt forward and stays unpaid; only when nextOccurrence
     * returns null is the reminder marked paid. The scheduler is then given the updated row either
     * way.
     */
    override suspend fun markReminderPaid(item: ReminderEntity) {
        val next = ReminderScheduler.nextOccurrence(item)
        // For a recurring reminder, done is left unchanged and only dueAt moves forward. In both
        // branches lastPaidAt records the time it was paid.
        val updated = if (next != null) item.copy(dueAt = next, lastPaidAt = System.currentTimeMillis(), updatedAt = now())
        else item.copy(done = true, lastPaidAt = System.currentTimeMillis(), updatedAt = now())
        db.reminderDao().update(updated)
        ReminderScheduler.schedule(context, updated)
    }

    override suspend fun reminderById(id: Long): ReminderEntity? = db.reminderDao().byId(id)
    override suspend fun pendingReminderAlerts(): List<ReminderEntity> = db.reminderDao().pendingAlerts()

    override suspend fun captureSnapshot(snapshot: NetWorthSnapshotEntity) {
        // There is at most one snapshot per day, looked up by its day value.
        val existing = db.snapshotDao().forDay(snapshot.day)
        // One snapshot per day; only write if it changes.
        if (existing == null || existing.netWorth != snapshot.netWorth) {
            // Reusing the existing row's id points the write at that day's row, and id 0 starts a
            // new one. For example, if the stored value is 1000, an incoming 1000 writes nothing
            // and an incoming 1200 is written with the existing id.
            db.snapshotDao().insert(snapshot.copy(id = existing?.id ?: 0))
        }
    }

    override suspend fun wipeEverything() {
        // Cancel alarms for pending reminders first, then clear every table.
        db.reminderDao().pendingAlerts().forEach { ReminderScheduler.cancel(context, it.id) }
        // Room's clearAllTables must not run on the main thread, so it is moved to the IO
        // dispatcher.
        withContext(Dispatchers.IO) { db.clearAllTables() }
    }

    override suspend fun seedDefaultCategoriesIfEmpty() {
        // Any existing category, including one the user created, stops the seeding, so the
        // defaults are added only to a completely empty table.
        if (db.budgetCategoryDao().count() > 0) return
        // Categories are inserted one at a time in list order.
        DEFAULT_CATEGORIES.forEach { db.budgetCategoryDao().insert(it) }
    }

    private companion object {
        // Categories seeded into an empty database.
        val DEFAULT_CATEGORIES = listOf(
            BudgetCategoryEntity(name = "Salary", isIncome = true, colorHex = "#1B9C5A"),
            BudgetCategoryEntity(name = "Side income", isIncome = true, colorHex = "#3CC98A"),
            BudgetCategoryEntity(name = "Rent / Mortgage", monthlyLimit = 0.0, colorHex = "#0B5FFF"),
            BudgetCategoryEntity(name = "Groceries", colorHex = "#F5A524"),
            BudgetCategoryEntity(name = "Transport", colorHex = "#8B5CF6"),
            BudgetCategoryEntity(name = "Utilities", colorHex = "#06B6D4"),
            BudgetCategoryEntity(name = "School fees", colorHex = "#EC4899"),
            BudgetCategoryEntity(name = "Health", colorHex = "#EF4444"),
            BudgetCategoryEntity(name = "Entertainment", colorHex = "#F97316"),
            BudgetCategoryEntity(name = "Savings", colorHex = "#14B8A6")
        )
    }
}
