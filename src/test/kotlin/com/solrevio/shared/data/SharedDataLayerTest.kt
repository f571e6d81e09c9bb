/*
 * Tests the shared data layer under Robolectric by writing through LocalPortfolioRepository and
 * reading the results back from its list flows. Each test takes only the first value of each flow.
 * Before every test, `open` builds the database with the Context extension `buildDatabase` and
 * wraps it in a new repository, and `close` shuts it afterwards. The migration test closes the
 * database itself, edits the file with the platform SQLite API and then calls `open` again. The
 * settings test writes through SettingsStore and reads the same file back in a second JVM that
 * runs ReadSettings, comparing the line it prints.
 */
package com.solrevio.shared.data

import android.app.Application
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The shared module's data layer: `buildDatabase()`, its repository, and the settings store. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SharedDataLayerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var db: AppDatabase
    private lateinit var repo: LocalPortfolioRepository

    /**
     * The migration test calls this directly after rewriting the file. It must therefore replace
     * both db and repo, or repo would keep using the closed database.
     */
    @Before fun open() { db = context.buildDatabase(); repo = LocalPortfolioRepository(db) }
    @After fun close() = db.close()

    @Test fun storesAndReadsBackEveryKindOfRecord() = runBlocking {
        // Each entity also sets optional fields besides its name, so the equality checks below
        // cover those columns too.
        val account = BankAccountEntity(name = "Main", institution = "Bank", balance = 1200.5, currency = "EUR", includeInNetWorth = false, remoteId = "r1")
        val asset = AssetEntity(name = "Car", currentValue = 9000.0, purchasePrice = 12000.0, purchaseDate = 5L, notes = "blue")
        val holding = HoldingEntity(name = "Index fund", ticker = "IDX", quantity = 3.5, amountInvested = 1000.0, manualValue = 1250.0)
        val liability = LiabilityEntity(name = "Loan", outstanding = 500.0, interestRate = 4.5)
        val category = BudgetCategoryEntity(name = "Food", monthlyLimit = 300.0, isIncome = true)
        val pot = SavingsPotEntity(name = "Rainy day", heldAt = "Bank", amount = 50.0, target = 1000.0, countInNetWorth = false)
        val reminder = ReminderEntity(title = "Rent", amount = 800.0, dueAt = 1_000L, remindMinutesBefore = 60, categoryId = 2L)
        val snapshot = NetWorthSnapshotEntity(day = 20_000L, netWorth = 10.0, cash = 1.0, assets = 2.0, holdings = 3.0, liabilities = 4.0, currency = "USD")
        repo.upsertAccount(account); repo.upsertAsset(asset); repo.upsertHolding(holding); repo.upsertLiability(liability)
        repo.upsertCategory(category); repo.upsertSavingsPot(pot); repo.upsertReminder(reminder); repo.captureSnapshot(snapshot)
        val tx = TransactionEntity(amount = 12.5, categoryId = 7L, note = "lunch", date = 42L)
        val item = TransactionItemEntity(transactionId = 0, name = "Soup", quantity = 2.0, amount = 6.25)
        // Both items are passed with transactionId 0, and the copy's name is blank. Only one item,
        // bound to the returned id, is expected back below, so the blank-named one must be
        // dropped.
        val txId = repo.upsertTransactionWithItems(tx, listOf(item, item.copy(name = " ")))

        // Stored rows come back with an assigned id and a new updatedAt. Both are reset to the
        // original's values before comparing, so every other field must match exactly.
        assertEquals(account, repo.accounts.first().single().let { it.copy(id = 0, updatedAt = account.updatedAt) })
        assertEquals(asset, repo.assets.first().single().let { it.copy(id = 0, updatedAt = asset.updatedAt) })
        assertEquals(holding, repo.holdings.first().single().let { it.copy(id = 0, updatedAt = holding.updatedAt) })
        assertEquals(liability, repo.liabilities.first().single().let { it.copy(id = 0, updatedAt = liability.updatedAt) })
        assertEquals(category, repo.categories.first().single().let { it.copy(id = 0, updatedAt = category.updatedAt) })
        assertEquals(pot, repo.savingsPots.first().single().let { it.copy(id = 0, updatedAt = pot.updatedAt) })
        assertEquals(reminder, repo.reminders.first().single().let { it.copy(id = 0, updatedAt = reminder.updatedAt) })
        // Snapshots are compared with only the id reset, so captureSnapshot must store every field
        // exactly as given.
        assertEquals(snapshot, repo.snapshots.first().single().copy(id = 0))
        // The expected row takes its id from txId, so upsertTransactionWithItems must return the
        // id of the inserted transaction.
        assertEquals(tx.copy(id = txId), repo.transactions.first().single().let { it.copy(updatedAt = tx.updatedAt) })
        assertEquals(item.copy(transactionId = txId), repo.transactionItems.first().single().copy(id = 0))

        // A one-time reminder marked paid is done.
        repo.markReminderPaid(repo.reminders.first().single())
        assertTrue(repo.reminders.first().single().done)
    }

    @Test fun wipeEverythingEmptiesEveryTableAndLiveListsFollow() = runBlocking {
        repo.upsertAccount(BankAccountEntity(name = "Main"))
        repo.upsertAsset(AssetEntity(name = "Car")); repo.upsertHolding(HoldingEntity(name = "Fund"))
        repo.upsertLiability(LiabilityEntity(name = "Loan")); repo.seedDefaultCategoriesIfEmpty()
        repo.upsertSavingsPot(SavingsPotEntity(name = "Pot")); repo.upsertReminder(ReminderEntity(title = "Rent", dueAt = 1L))
        repo.captureSnapshot(NetWorthSnapshotEntity(day = 1L, netWorth = 1.0, cash = 1.0, assets = 0.0, holdings = 0.0, liabilities = 0.0, currency = "USD"))
        repo.upsertTransactionWithItems(TransactionEntity(amount = 1.0), listOf(TransactionItemEntity(transactionId = 0, name = "x")))
        val accounts = Channel<Int>(Channel.UNLIMITED)
        // The flow is collected on Dispatchers.IO, off the runBlocking thread. It feeds an
        // unlimited channel, so sending never waits for the test to receive.
        val watching = launch(Dispatchers.IO) { repo.accounts.collect { accounts.send(it.size) } }
        // The first value is the one account inserted above. Receiving it also shows the collector
        // is running before the wipe.
        assertEquals(1, accounts.receive())

        repo.wipeEverything()

        // Counts other than 0 are drained until a 0 arrives. If the wipe never reaches the live
        // account list, the test fails with a timeout after five seconds instead of hanging.
        withTimeout(5_000) { while (accounts.receive() != 0) { } }
        // The collection never ends on its own, and runBlocking waits for its children. Without
        // this cancel, the test would never finish.
        watching.cancel()
        val lists = listOf(repo.assets, repo.holdings, repo.liabilities, repo.categories, repo.transactions,
            repo.transactionItems, repo.snapshots, repo.reminders, repo.savingsPots).map { it.first() }
        // The lists' text is the failure message, so a failure shows which table still holds rows.
        assertTrue(lists.toString(), lists.all { it.isEmpty() })
    }

    @Test fun deletingAnAccountDetachesWhatPointsAtIt() = runBlocking {
        repo.upsertAccount(BankAccountEntity(name = "Main"))
        val account = repo.accounts.first().single()
        repo.upsertSavingsPot(SavingsPotEntity(name = "Pot", accountId = account.id))
        repo.upsertTransaction(TransactionEntity(amount = 5.0, accountId = account.id))
        repo.upsertReminder(ReminderEntity(title = "Rent", dueAt = 1L, accountId = account.id))

        repo.deleteAccount(account)

        assertEquals(emptyList<BankAccountEntity>(), repo.accounts.first())
        val pot = repo.savingsPots.first().single()
        // The pot was created without a heldAt value. After the delete it must have accountId
        // cleared and show the account's name, "Main", in heldAt.
        assertEquals(null to "Main", pot.accountId to pot.heldAt)
        assertEquals(null, repo.transactions.first().single().accountId)
        assertEquals(null, repo.reminders.first().single().accountId)
    }

    @Test fun opensAVersion4DatabaseThroughItsMigration() = runBlocking {
        repo.upsertAccount(BankAccountEntity(name = "Kept"))
        // Closed so that the raw SQLiteDatabase opened below is the only connection working on the
        // file.
        db.close()
        // Turn the file back into a version 4 database: the two tables version 5 added are gone.
        SQLiteDatabase.openDatabase(context.getDatabasePath(DATABASE_NAME).path, null, 0).use {
            // With the version set back to 4, reopening must go through the migration. That
            // migration has to recreate savings_pots, which the write after reopening depends on.
            it.execSQL("DROP TABLE savings_pots"); it.execSQL("DROP TABLE transaction_items"); it.version = 4
        }
        open()

        // The account row sits in a table the downgrade left alone, and it must survive the
        // migration.
        assertEquals(listOf("Kept"), repo.accounts.first().map { it.name })
        repo.upsertSavingsPot(SavingsPotEntity(name = "Pot"))
        assertEquals(listOf("Pot"), repo.savingsPots.first().map { it.name })
    }

    @Test fun settingsKeepCurrencyAndRatesAcrossANewStoreOnTheSameFile() = runBlocking {
        val file = File(context.filesDir, SETTINGS_FILE).absolutePath
        val settings = SettingsStore(createSettingsStore(file))
        settings.setCurrency("EUR"); settings.setFxRate("GBP", 0.85); settings.setFxRate("JPY", 160.0)

        // DataStore allows one active store per file in a process, and the store createSettingsStore
        // makes stays active for the process's life; so the new store is made in a fresh JVM, as on
        // the app's next start.
        val java = File(System.getProperty("java.home"), "bin/java").path
        // The child runs with this JVM's classpath, so ReadSettings and createSettingsStore
        // resolve there. The settings file path is its only argument.
        val child = ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), ReadSettings::class.java.name, file)
            .redirectErrorStream(true).start()
        // The output is read to the end before waitFor, so a child that fills the pipe cannot
        // block. Because stderr is merged in, a crash's stack trace lands here too.
        val out = child.inputStream.bufferedReader().readText()
        // If the exit code is not 0, the child's combined output becomes the assertion message.
        assertEquals(out, 0, child.waitFor())
        assertEquals("EUR {GBP=0.85, JPY=160.0}", out.trim())
    }
}

/** Run in a separate JVM by the settings test: prints the settings a new store reads from the file. */
object ReadSettings {
    @JvmStatic fun main(args: Array<String>) = runBlocking {
        val s = SettingsStore(createSettingsStore(args[0])).settings.first()
        // The rates are sorted by key, so the printed line is always "GBP" before "JPY", as the
        // expected text in the test requires.
        println("${s.baseCurrency} ${s.fxRates.toSortedMap()}")
    }
}
