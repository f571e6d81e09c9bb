/*
 * Exercises PortfolioRepository as AppContainer wires it, against a real SQLite file under
 * Robolectric. It covers adding, editing and deleting every entity kind and reading them back
 * after a simulated restart, unlinking rows when an account is deleted, seeding default categories
 * only into an empty table, and opening a hand-built version-1 file through the migrations.
 * restart() closes the database and clears AppDatabase's cached instance by reflection, so the
 * next container opens the file afresh. Results are read through the repository's Flows with
 * first().
 */
package com.solrevio.app.data

import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import com.solrevio.app.AppContainer
import com.solrevio.app.NetWorthApplication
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
import com.solrevio.app.data.repo.PortfolioRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's data layer through the repository as `AppContainer` builds it. */
@RunWith(RobolectricTestRunner::class)
class AppDataLayerTest {
    private val app: NetWorthApplication = ApplicationProvider.getApplicationContext()
    /**
     * Read through app.container each time; restart() builds a separate container and returns its
     * repository without replacing this one.
     */
    private val repo: PortfolioRepository get() = app.container.repository

    /** Closes the database file and builds the container anew, as the next start of the app does. */
    private fun restart(): PortfolioRepository {
        // Closed first so that the open handle does not outlive the instance that is cleared next.
        AppDatabase.get(app).close()
        // A new process starts without the instance AppDatabase.get keeps.
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        // A new AppContainer reopens the file, as a fresh process would.
        return AppContainer(app).repository
    }

    @Test fun everyKindIsAddedEditedDeletedAndKeptAfterARestart() = runBlocking {
        // An open list re-emits when its table changes.
        val seen = Channel<List<BankAccountEntity>>(Channel.UNLIMITED)
        val watcher = launch(Dispatchers.IO) { repo.accounts.collect { seen.send(it) } }
        // The first emission is the current list, empty in a fresh database; withTimeout fails the
        // test after 5 seconds instead of hanging.
        assertEquals(emptyList<BankAccountEntity>(), withTimeout(5_000) { seen.receive() })
        repo.upsertAccount(BankAccountEntity(name = "Main", balance = 10.0, currency = "EUR"))
        // The upsert changes bank_accounts, so the open flow emits again with the new row.
        assertEquals(listOf("Main"), withTimeout(5_000) { seen.receive() }.map { it.name })
        watcher.cancel()

        // Each kind gets a row called "Old" that is deleted below, to check that deletes persist.
        repo.upsertAccount(BankAccountEntity(name = "Old"))
        repo.upsertAsset(AssetEntity(name = "Car", currentValue = 9000.0, purchasePrice = 12000.0))
        repo.upsertAsset(AssetEntity(name = "Old"))
        repo.upsertHolding(HoldingEntity(name = "Fund", quantity = 2.0, amountInvested = 100.0))
        repo.upsertHolding(HoldingEntity(name = "Old"))
        repo.upsertLiability(LiabilityEntity(name = "Loan", outstanding = 500.0, interestRate = 4.5))
        repo.upsertLiability(LiabilityEntity(name = "Old"))
        repo.upsertCategory(BudgetCategoryEntity(name = "Food", monthlyLimit = 300.0))
        repo.upsertCategory(BudgetCategoryEntity(name = "Old"))
        repo.upsertSavingsPot(SavingsPotEntity(name = "Trip", amount = 50.0, target = 1000.0))
        repo.upsertSavingsPot(SavingsPotEntity(name = "Old"))
        repo.upsertReminder(ReminderEntity(title = "Rent", amount = 800.0, dueAt = 1_000L, accountId = 3L))
        repo.upsertReminder(ReminderEntity(title = "Old", dueAt = 2_000L))
        // Returns the transaction's id, used below to find it again and to check its items.
        val txId = repo.upsertTransactionWithItems(
            TransactionEntity(amount = 12.5, note = "lunch", date = 42L),
            listOf(TransactionItemEntity(transactionId = 0, name = "Soup", amount = 6.25)),
        )
        repo.upsertTransaction(TransactionEntity(amount = 1.0, note = "Old"))
        repo.captureSnapshot(snapshot(netWorth = 10.0))

        // Edit the first of each kind, delete the second.
        repo.accounts.first().let { l -> repo.upsertAccount(l.first { it.name == "Main" }.copy(balance = 20.0)); repo.deleteAccount(l.first { it.name == "Old" }) }
        repo.assets.first().let { l -> repo.upsertAsset(l.first { it.name == "Car" }.copy(currentValue = 8000.0)); repo.deleteAsset(l.first { it.name == "Old" }) }
        repo.holdings.first().let { l -> repo.upsertHolding(l.first { it.name == "Fund" }.copy(manualValue = 150.0)); repo.deleteHolding(l.first { it.name == "Old" }) }
        repo.liabilities.first().let { l -> repo.upsertLiability(l.first { it.name == "Loan" }.copy(outstanding = 400.0)); repo.deleteLiability(l.first { it.name == "Old" }) }
        repo.categories.first().let { l -> repo.upsertCategory(l.first { it.name == "Food" }.copy(isIncome = true)); repo.deleteCategory(l.first { it.name == "Old" }) }
        repo.savingsPots.first().let { l -> repo.upsertSavingsPot(l.first { it.name == "Trip" }.copy(amount = 75.0)); repo.deleteSavingsPot(l.first { it.name == "Old" }) }
        repo.reminders.first().let { l -> repo.upsertReminder(l.first { it.title == "Rent" }.copy(payee = "Landlord")); repo.deleteReminder(l.first { it.title == "Old" }) }
        repo.transactions.first().let { l ->
            repo.upsertTransactionWithItems(l.first { it.id == txId }.copy(amount = 13.0), listOf(TransactionItemEntity(transactionId = txId, name = "Bread", quantity = 2.0, amount = 3.0)))
            repo.deleteTransaction(l.first { it.note == "Old" })
        }
        // This snapshot has the same day as the first one, and after the restart only 11.0 is
        // expected, so a capture for a day that already exists replaces it.
        repo.captureSnapshot(snapshot(netWorth = 11.0))

        // Everything below is read through the new container's repository.
        val again = restart()
        // Each list must hold exactly the edited row: the "Old" rows are gone and the edits
        // survived the reopen.
        assertEquals(listOf("Main" to 20.0), again.accounts.first().map { it.name to it.balance })
        assertEquals(listOf(Triple("Car", 8000.0, 12000.0)), again.assets.first().map { Triple(it.name, it.currentValue, it.purchasePrice) })
        assertEquals(listOf(Triple("Fund", 2.0, 150.0)), again.holdings.first().map { Triple(it.name, it.quantity, it.manualValue) })
        assertEquals(listOf(Triple("Loan", 400.0, 4.5)), again.liabilities.first().map { Triple(it.name, it.outstanding, it.interestRate) })
        assertEquals(listOf(Triple("Food", 300.0, true)), again.categories.first().map { Triple(it.name, it.monthlyLimit, it.isIncome) })
        assertEquals(listOf(Triple("Trip", 75.0, 1000.0)), again.savingsPots.first().map { Triple(it.name, it.amount, it.target) })
        assertEquals(listOf(Triple("Rent", "Landlord", 3L)), again.reminders.first().map { Triple(it.title, it.payee, it.accountId) })
        assertEquals(listOf(Triple(txId, 13.0, "lunch")), again.transactions.first().map { Triple(it.id, it.amount, it.note) })
        assertEquals(listOf(Triple(txId, "Bread", 2.0)), again.transactionItems.first().map { Triple(it.transactionId, it.name, it.quantity) })
        assertEquals(listOf(11.0), again.snapshots.first().map { it.netWorth })
    }

    @Test fun deletingAnAccountLeavesItsPotsPaymentsAndRemindersUnlinked() = runBlocking {
        repo.upsertAccount(BankAccountEntity(name = "Main"))
        val account = repo.accounts.first().single()
        // heldAt starts empty, so the "Main" asserted below can only come from the delete.
        repo.upsertSavingsPot(SavingsPotEntity(name = "Trip", heldAt = "", accountId = account.id))
        repo.upsertTransaction(TransactionEntity(amount = 5.0, accountId = account.id))
        repo.upsertReminder(ReminderEntity(title = "Rent", dueAt = 1_000L, accountId = account.id))

        repo.deleteAccount(account)

        assertEquals(emptyList<BankAccountEntity>(), repo.accounts.first())
        // The pot keeps the deleted account's name in heldAt while its link is cleared.
        assertEquals(listOf(null to "Main"), repo.savingsPots.first().map { it.accountId to it.heldAt })
        assertEquals(listOf<Long?>(null), repo.transactions.first().map { it.accountId })
        assertEquals(listOf<Long?>(null), repo.reminders.first().map { it.accountId })
    }

    @Test fun defaultCategoriesAreSeededOnceIntoAnEmptyDatabase() = runBlocking {
        repo.seedDefaultCategoriesIfEmpty()
        val seeded = repo.categories.first()
        // A fresh database gets ten default categories.
        assertEquals(10, seeded.size)
        // Income categories are listed first.
        assertEquals(listOf("Salary", "Side income"), seeded.filter { it.isIncome }.map { it.name }.sorted())
        // Listed first: the first two rows are the income ones.
        assertEquals(listOf(true, true), seeded.take(2).map { it.isIncome })

        seeded.filter { it.name in setOf("Salary", "Groceries") }.forEach { repo.deleteCategory(it) }
        repo.seedDefaultCategoriesIfEmpty()
        // 10 − 2 = 8: the second seeding call adds nothing because the table is not empty.
        assertEquals(8, repo.categories.first().size)
    }

    @Test fun anOlderSchemaFileOpensThroughTheMigrationsWithItsRowsKept() = runBlocking {
        // A version-1 file, laid out as the migrations expect: members and memberId columns,
        // no snapshots, reminders, savings pots or line items.
        val file = app.getDatabasePath("networth.db").apply { parentFile!!.mkdirs() }
        // use closes the file before the repository opens it.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            listOf(
                "CREATE TABLE members (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL)",
                "CREATE TABLE bank_accounts (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, institution TEXT NOT NULL, type TEXT NOT NULL, balance REAL NOT NULL, currency TEXT NOT NULL, colorHex TEXT NOT NULL, includeInNetWorth INTEGER NOT NULL, memberId INTEGER, remoteId TEXT, updatedAt INTEGER NOT NULL, deleted INTEGER NOT NULL)",
                "CREATE TABLE assets (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, category TEXT NOT NULL, currentValue REAL NOT NULL, purchasePrice REAL, purchaseDate INTEGER, currency TEXT NOT NULL, notes TEXT NOT NULL, includeInNetWorth INTEGER NOT NULL, ownerMemberId INTEGER, remoteId TEXT, updatedAt INTEGER NOT NULL, deleted INTEGER NOT NULL)",
                "CREATE TABLE holdings (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, ticker TEXT NOT NULL, quantity REAL, amountInvested REAL NOT NULL, manualValue REAL, manualValueUpdatedAt INTEGER, currency TEXT NOT NULL, notes TEXT NOT NULL, remoteId TEXT, updatedAt INTEGER NOT NULL, deleted INTEGER NOT NULL)",
                "CREATE TABLE liabilities (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, type TEXT NOT NULL, outstanding REAL NOT NULL, interestRate REAL, monthlyPayment REAL, currency TEXT NOT NULL, remoteId TEXT, updatedAt INTEGER NOT NULL, deleted INTEGER NOT NULL)",
                "CREATE TABLE budget_categories (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, monthlyLimit REAL NOT NULL, colorHex TEXT NOT NULL, isIncome INTEGER NOT NULL, remoteId TEXT, updatedAt INTEGER NOT NULL, deleted INTEGER NOT NULL)",
                "CREATE TABLE transactions (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, amount REAL NOT NULL, isIncome INTEGER NOT NULL, categoryId INTEGER, accountId INTEGER, memberId INTEGER, note TEXT NOT NULL, date INTEGER NOT NULL, remoteId TEXT, updatedAt INTEGER NOT NULL, deleted INTEGER NOT NULL)",
                "INSERT INTO members (name) VALUES ('Me')",
                "INSERT INTO bank_accounts VALUES (4, 'Main', 'Bank', 'SAVINGS', 250.0, 'EUR', '#0B5FFF', 1, 1, NULL, 7, 0)",
                "INSERT INTO assets VALUES (5, 'Car', 'VEHICLE', 9000.0, NULL, NULL, 'USD', '', 1, 1, NULL, 7, 0)",
                "INSERT INTO holdings VALUES (6, 'Fund', 'IDX', 2.0, 100.0, NULL, NULL, 'USD', '', NULL, 7, 0)",
                "INSERT INTO liabilities VALUES (7, 'Loan', 'LOAN', 500.0, NULL, NULL, 'USD', NULL, 7, 0)",
                "INSERT INTO budget_categories VALUES (8, 'Food', 300.0, '#F5A524', 0, NULL, 7, 0)",
                "INSERT INTO transactions VALUES (9, 12.5, 0, 8, 4, 1, 'lunch', 42, NULL, 7, 0)",
            ).forEach { old.execSQL(it) }
            // Sets SQLite's user_version to 1, which Room reads as the file's schema version, so
            // the migrations from version 1 run on open.
            old.version = 1
        }

        // Ids survive the migration unchanged: 4, 5, 6, 7, 8 as inserted.
        assertEquals(listOf(4L to "Main"), repo.accounts.first().map { it.id to it.name })
        assertEquals(listOf(5L to "Car"), repo.assets.first().map { it.id to it.name })
        assertEquals(listOf(6L to "Fund"), repo.holdings.first().map { it.id to it.name })
        assertEquals(listOf(7L to "Loan"), repo.liabilities.first().map { it.id to it.name })
        assertEquals(listOf(8L to "Food"), repo.categories.first().map { it.id to it.name })
        // The transaction keeps its links to category 8 and account 4 after the migration.
        assertEquals(listOf(Triple(9L, 8L, 4L)), repo.transactions.first().map { Triple(it.id, it.categoryId, it.accountId) })
        // The tables added since version 1 are there and take rows.
        repo.upsertSavingsPot(SavingsPotEntity(name = "Trip"))
        repo.captureSnapshot(snapshot(netWorth = 1.0))
        assertEquals(listOf("Trip"), repo.savingsPots.first().map { it.name })
        assertEquals(listOf(1.0), repo.snapshots.first().map { it.netWorth })
    }

    /**
     * Every snapshot uses the same day and components; only netWorth varies between calls.
     */
    private fun snapshot(netWorth: Double) =
        NetWorthSnapshotEntity(day = 20_000L, netWorth = netWorth, cash = 1.0, assets = 2.0, holdings = 3.0, liabilities = 4.0, currency = "USD")
}
