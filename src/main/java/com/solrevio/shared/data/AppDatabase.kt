/*
 * Describes the Room database at schema version 5 with ten entity tables and one abstract DAO
 * accessor per area, and keeps the hand-written steps that bring older database files up to that
 * version. Each Migration runs raw SQL on the open SQLiteConnection, and Room picks them by start
 * and end version, so a version 2 file runs 2→3, then 3→4, then 4→5. New tables are added with IF
 * NOT EXISTS. Changed tables are rebuilt by creating a new table, copying rows, dropping the old
 * one and renaming, which keeps row ids. The Android builder registers ALL_MIGRATIONS, so a new
 * step must also be appended there.
 */
package com.solrevio.shared.data

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

/**
 * File name only; the Android builder resolves it with getDatabasePath, so changing it opens a
 * different, empty database rather than the existing one.
 */
const val DATABASE_NAME: String = "networth.db"

/**
 * version must equal the end version of the last migration, because raising it without a matching
 * Migration leaves existing installs with no registered upgrade path. Each listed entity maps to a
 * table whose columns must match what the migrations create, since Room checks the schema after
 * migrating.
 */
@Database(
    entities = [
        AssetEntity::class, HoldingEntity::class, LiabilityEntity::class,
        BankAccountEntity::class, BudgetCategoryEntity::class, TransactionEntity::class, NetWorthSnapshotEntity::class,
        SavingsPotEntity::class, ReminderEntity::class, TransactionItemEntity::class,
    ],
    version = 5,
    exportSchema = true,
)
/**
 * Room generates the implementation and the DAO bodies; callers obtain DAOs here instead of
 * constructing them.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun assetDao(): AssetDao
    abstract fun holdingDao(): HoldingDao
    abstract fun liabilityDao(): LiabilityDao
    abstract fun bankAccountDao(): BankAccountDao
    abstract fun budgetCategoryDao(): BudgetCategoryDao
    abstract fun transactionDao(): TransactionDao
    abstract fun transactionItemDao(): TransactionItemDao
    abstract fun snapshotDao(): NetWorthSnapshotDao
    abstract fun reminderDao(): ReminderDao
    abstract fun savingsPotDao(): SavingsPotDao
    abstract fun wipeDao(): WipeDao

    companion object {
        /**
         * Adds the snapshot table and indexes on transactions; every statement uses IF NOT EXISTS,
         * so running it against a file that already has them does not fail.
         */
        val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(connection: SQLiteConnection) {
                connection.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS networth_snapshots (
                        id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
                        day INTEGER NOT NULL,
                        netWorth REAL NOT NULL,
                        cash REAL NOT NULL,
                        assets REAL NOT NULL,
                        holdings REAL NOT NULL,
                        liabilities REAL NOT NULL,
                        currency TEXT NOT NULL
                    )
                    """.trimIndent(),
                )
                // Unique on day, so the table can hold at most one snapshot row per day value.
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_networth_snapshots_day ON networth_snapshots (day)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS index_transactions_date ON transactions (date)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS index_transactions_categoryId ON transactions (categoryId)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS index_transactions_accountId ON transactions (accountId)")
                // memberId loses this index in the 3→4 step, where transactions is rebuilt without
                // that column.
                connection.execSQL("CREATE INDEX IF NOT EXISTS index_transactions_memberId ON transactions (memberId)")
            }
        }

        /**
         * Adds reminders and then rebuilds assets; lastPaidAt, accountId, categoryId and remoteId
         * are the only nullable reminder columns.
         */
        val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(connection: SQLiteConnection) {
                connection.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS reminders (
                        id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
                        title TEXT NOT NULL,
                        payee TEXT NOT NULL,
                        amount REAL NOT NULL,
                        currency TEXT NOT NULL,
                        dueAt INTEGER NOT NULL,
                        repeat TEXT NOT NULL,
                        remindMinutesBefore INTEGER NOT NULL,
                        alertEnabled INTEGER NOT NULL,
                        done INTEGER NOT NULL,
                        lastPaidAt INTEGER,
                        accountId INTEGER,
                        categoryId INTEGER,
                        notes TEXT NOT NULL,
                        remoteId TEXT,
                        updatedAt INTEGER NOT NULL,
                        deleted INTEGER NOT NULL
                    )
                    """.trimIndent(),
                )
                connection.execSQL("CREATE INDEX IF NOT EXISTS index_reminders_dueAt ON reminders (dueAt)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS index_reminders_done ON reminders (done)")
                // Rebuild assets with its v3 definition, copying every row across.
                connection.execSQL(
                    """
                    CREATE TABLE assets_new (
                        id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
                        name TEXT NOT NULL,
                        category TEXT NOT NULL,
                        currentValue REAL NOT NULL,
                        purchasePrice REAL,
                        purchaseDate INTEGER,
                        currency TEXT NOT NULL,
                        notes TEXT NOT NULL,
                        includeInNetWorth INTEGER NOT NULL,
                        ownerMemberId INTEGER,
                        remoteId TEXT,
                        updatedAt INTEGER NOT NULL,
                        deleted INTEGER NOT NULL
                    )
                    """.trimIndent(),
                )
                // The INSERT has no column list, so values go into assets_new by position: the
                // SELECT order must match the column order of the CREATE above, or values land in
                // the wrong columns.
                connection.execSQL(
                    """
                    INSERT INTO assets_new
                    SELECT id, name, category, currentValue, purchasePrice, purchaseDate,
                           currency, notes, includeInNetWorth, ownerMemberId,
                           remoteId, updatedAt, deleted
                    FROM assets
                    """.trimIndent(),
                )
                // Dropping assets also drops any index defined on it; none is re-created here.
                connection.execSQL("DROP TABLE assets")
                // The rename must follow the drop, since assets_new cannot take the name assets
                // while the old table still holds it.
                connection.execSQL("ALTER TABLE assets_new RENAME TO assets")
            }
        }

        // Rebuilds each table with its v4 definition, carrying over only the listed
        // columns, then drops the members table.
        val MIGRATION_3_4: Migration = object : Migration(3, 4) {
            override fun migrate(connection: SQLiteConnection) {
                // Shared helper for every table in this step: it builds a temporary table, copies
                // the listed columns by name, then swaps it in under the original name.
                fun rebuild(
                    table: String,
                    newDefinition: String,
                    preservedColumns: String,
                ) {
                    // For example, table "assets" gives the temporary table assets_v4.
                    val tempTable = "${table}_v4"
                    // The definition is a column list only; trimIndent strips the margin and
                    // newlines become spaces, so the CREATE runs as a single-line statement.
                    connection.execSQL("CREATE TABLE `$tempTable` (${newDefinition.trimIndent().replace("\n", " ")})")
                    // preservedColumns is both the target list and the SELECT list, so each listed
                    // column copies into the same name. Old columns left out of it are discarded,
                    // and any NOT NULL column in the new definition must be listed, because
                    // nothing else fills it.
                    connection.execSQL("INSERT INTO `$tempTable` ($preservedColumns) SELECT $preservedColumns FROM `$table`")
                    // Once copied, the old table and its indexes are dropped; the rename below
                    // then restores the name every DAO query uses.
                    connection.execSQL("DROP TABLE `$table`")
                    connection.execSQL("ALTER TABLE `$tempTable` RENAME TO `$table`")
                }

                rebuild(
                    table = "bank_accounts",
                    newDefinition = """
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL,
                        `institution` TEXT NOT NULL, `type` TEXT NOT NULL, `balance` REAL NOT NULL,
                        `currency` TEXT NOT NULL, `colorHex` TEXT NOT NULL,
                        `includeInNetWorth` INTEGER NOT NULL, `remoteId` TEXT,
                        `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL
                    """,
                    preservedColumns = "id, name, institution, type, balance, currency, colorHex, includeInNetWorth, remoteId, updatedAt, deleted",
                )
                // The v4 assets definition omits ownerMemberId, which the 2→3 step kept, so owner
                // links are discarded here.
                rebuild(
                    table = "assets",
                    newDefinition = """
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL,
                        `category` TEXT NOT NULL, `currentValue` REAL NOT NULL,
                        `purchasePrice` REAL, `purchaseDate` INTEGER, `currency` TEXT NOT NULL,
                        `notes` TEXT NOT NULL, `includeInNetWorth` INTEGER NOT NULL,
                        `remoteId` TEXT, `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL
                    """,
                    preservedColumns = "id, name, category, currentValue, purchasePrice, purchaseDate, currency, notes, includeInNetWorth, remoteId, updatedAt, deleted",
                )
                rebuild(
                    table = "holdings",
                    newDefinition = """
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL,
                        `ticker` TEXT NOT NULL, `quantity` REAL, `amountInvested` REAL NOT NULL,
                        `manualValue` REAL, `manualValueUpdatedAt` INTEGER,
                        `currency` TEXT NOT NULL, `notes` TEXT NOT NULL, `remoteId` TEXT,
                        `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL
                    """,
                    preservedColumns = "id, name, ticker, quantity, amountInvested, manualValue, manualValueUpdatedAt, currency, notes, remoteId, updatedAt, deleted",
                )
                rebuild(
                    table = "liabilities",
                    newDefinition = """
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL,
                        `type` TEXT NOT NULL, `outstanding` REAL NOT NULL, `interestRate` REAL,
                        `monthlyPayment` REAL, `currency` TEXT NOT NULL, `remoteId` TEXT,
                        `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL
                    """,
                    preservedColumns = "id, name, type, outstanding, interestRate, monthlyPayment, currency, remoteId, updatedAt, deleted",
                )
                // Transactions lose memberId in v4; only the ten listed columns survive the copy.
                rebuild(
                    table = "transactions",
                    newDefinition = """
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `amount` REAL NOT NULL,
                        `isIncome` INTEGER NOT NULL, `categoryId` INTEGER, `accountId` INTEGER,
                        `note` TEXT NOT NULL, `date` INTEGER NOT NULL, `remoteId` TEXT,
                        `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL
                    """,
                    preservedColumns = "id, amount, isIncome, categoryId, accountId, note, date, remoteId, updatedAt, deleted",
                )
                // Dropping the old transactions table dropped its indexes, so they are re-created.
                connection.execSQL("CREATE INDEX IF NOT EXISTS index_transactions_date ON transactions (date)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS index_transactions_categoryId ON transactions (categoryId)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS index_transactions_accountId ON transactions (accountId)")
                // Runs after every rebuild, when none of the rebuilt definitions has a member id
                // column; IF EXISTS keeps it from failing when the table is absent.
                connection.execSQL("DROP TABLE IF EXISTS members")
            }
        }

        // v5 adds the savings pot and transaction item tables; existing rows are untouched.
        val MIGRATION_4_5: Migration = object : Migration(4, 5) {
            override fun migrate(connection: SQLiteConnection) {
                // savings_pots.accountId is nullable, so a pot need not be tied to a bank account.
                connection.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `savings_pots` (
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        `name` TEXT NOT NULL,
                        `heldAt` TEXT NOT NULL,
                        `accountId` INTEGER,
                        `amount` REAL NOT NULL,
                        `target` REAL,
                        `targetDate` INTEGER,
                        `currency` TEXT NOT NULL,
                        `countInNetWorth` INTEGER NOT NULL,
                        `notes` TEXT NOT NULL,
                        `remoteId` TEXT,
                        `updatedAt` INTEGER NOT NULL,
                        `deleted` INTEGER NOT NULL
                    )
                    """.trimIndent(),
                )
                // transactionId is NOT NULL, so every item row carries a parent transaction id. No
                // foreign key is declared, so the database itself does not remove items when a
                // transaction row is deleted.
                connection.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `transaction_items` (
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        `transactionId` INTEGER NOT NULL,
                        `name` TEXT NOT NULL,
                        `quantity` REAL NOT NULL,
                        `amount` REAL NOT NULL,
                        `remoteId` TEXT,
                        `updatedAt` INTEGER NOT NULL,
                        `deleted` INTEGER NOT NULL
                    )
                    """.trimIndent(),
                )
                // Indexes transactionId for looking items up by their parent transaction.
                connection.execSQL("CREATE INDEX IF NOT EXISTS index_transaction_items_transactionId ON transaction_items (transactionId)")
            }
        }

        /**
         * Room chains these by version, so array order does not decide which runs; a new step, say
         * MIGRATION_5_6, must be added here to be registered by buildDatabase.
         */
        val ALL_MIGRATIONS: Array<Migration> = arrayOf(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5)
    }
}
