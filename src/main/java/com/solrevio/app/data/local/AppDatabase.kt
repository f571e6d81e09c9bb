/*
 * Defines the app's Room database: ten entity tables, one DAO accessor per DAO type, a cached
 * process-wide instance, and the migrations from schema 1 up to 5. Callers go through get(), which
 * reuses the cached instance while the application context matches and otherwise builds a new one
 * under a lock. When Room opens a file at an older version, it runs the registered migrations in
 * sequence, for example 2→3→4→5 for a version-2 file. Each migration's final table shape must
 * match what Room expects from the entity classes at version 5, or opening fails.
 */
package com.solrevio.app.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Raising version requires adding a Migration that ends at the new number to get(). Otherwise Room
 * cannot open existing files, because no destructive fallback is configured.
 */
@Database(
    entities = [
        BankAccountEntity::class,
        TransactionEntity::class,
        TransactionItemEntity::class,
        BudgetCategoryEntity::class,
        NetWorthSnapshotEntity::class,
        AssetEntity::class,
        HoldingEntity::class,
        ReminderEntity::class,
        LiabilityEntity::class,
        SavingsPotEntity::class,
    ],
    version = 5,
    exportSchema = true,
)
/**
 * Room generates the implementation of this class and of each abstract DAO accessor. Obtain
 * instances only through get().
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun bankAccountDao(): BankAccountDao
    abstract fun transactionDao(): TransactionDao
    abstract fun budgetCategoryDao(): BudgetCategoryDao
    abstract fun snapshotDao(): NetWorthSnapshotDao
    abstract fun assetDao(): AssetDao
    abstract fun holdingDao(): HoldingDao
    abstract fun reminderDao(): ReminderDao
    abstract fun liabilityDao(): LiabilityDao
    abstract fun savingsPotDao(): SavingsPotDao
    abstract fun transactionItemDao(): TransactionItemDao

    companion object {
        @Volatile private var INSTANCE: AppDatabase? = null
        // The application the instance was built for; another one (a test's) gets its own.
        @Volatile private var OWNER: Context? = null

        // v2: explicit indexes on transactions (date / categoryId / accountId /
        // memberId) and the net-worth history table.
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            // Every statement uses IF NOT EXISTS, so rerunning it against a partly upgraded file
            // does not fail on objects that are already there.
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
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
                    """.trimIndent()
                )
                // Being unique, this index allows only one snapshot row per day value. A second
                // insert for the same day conflicts.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_networth_snapshots_day ON networth_snapshots (day)")
                // These four indexes back lookups and ordering on the transactions table.
                // Migration 3→4 later recreates three of them after rebuilding that table.
                db.execSQL("CREATE INDEX IF NOT EXISTS index_transactions_date ON transactions (date)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_transactions_categoryId ON transactions (categoryId)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_transactions_accountId ON transactions (accountId)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_transactions_memberId ON transactions (memberId)")
            }
        }

        // v3: add reminders and rebuild the assets table.
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            // This creates the reminders table and its indexes first, then replaces assets by
            // building a copy table, filling it, dropping the old table and renaming the copy.
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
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
                    """.trimIndent()
                )
                // The dueAt and done indexes serve queries that filter or sort reminders by due
                // time and completion.
                db.execSQL("CREATE INDEX IF NOT EXISTS index_reminders_dueAt ON reminders (dueAt)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_reminders_done ON reminders (done)")
                // Recreate assets via a copy table (portable across
                // SQLite versions).
                db.execSQL(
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
                    """.trimIndent()
                )
                // INSERT…SELECT matches columns by position, so this SELECT list must follow
                // assets_new's column order exactly. The old assets table must have every listed
                // column, or the migration throws.
                db.execSQL(
                    """
                    INSERT INTO assets_new
                    SELECT id, name, category, currentValue, purchasePrice, purchaseDate,
                           currency, notes, includeInNetWorth, ownerMemberId,
                           remoteId, updatedAt, deleted
                    FROM assets
                    """.trimIndent()
                )
                // The old table has to be dropped before the rename, because assets_new cannot
                // take a name that is still in use.
                db.execSQL("DROP TABLE assets")
                db.execSQL("ALTER TABLE assets_new RENAME TO assets")
            }
        }

        // v4: rebuild the core tables keeping only the listed columns, in the
        // portable SQLite rename style, and drop the members table.
        private val MIGRATION_3_4 = object : Migration(3, 4) {
            // For each of five tables, this keeps only the listed columns and discards all others.
            // The transaction indexes are then recreated, and members is dropped. Columns not
            // named here, such as memberId and ownerMemberId, lose their data.
            override fun migrate(db: SupportSQLiteDatabase) {
                // This collapses the indented column definitions onto one line and wraps them in
                // CREATE TABLE. It then copies the named columns, drops the original and renames
                // the copy. For example, "holdings" goes through a temporary table named
                // "holdings_v4".
                fun rebuild(table: String, defCols: String, selCols: String) {
                    val tmp = "${table}_v4"
                    db.execSQL(
                        "CREATE TABLE `$tmp` (" +
                            defCols.trimIndent().replace("\n", " ") + ")"
                    )
                    // The same column list is used on both sides, so values move by name. In every
                    // call below, defCols and selCols name the same columns, and none has a
                    // DEFAULT, so leaving a NOT NULL column out of selCols would make this insert
                    // fail.
                    db.execSQL("INSERT INTO `$tmp` ($selCols) SELECT $selCols FROM `$table`")
                    db.execSQL("DROP TABLE `$table`")
                    db.execSQL("ALTER TABLE `$tmp` RENAME TO `$table`")
                }

                // Bank accounts keep eleven columns, all of which are copied across.
                rebuild(
                    "bank_accounts",
                    """
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL,
                        `institution` TEXT NOT NULL, `type` TEXT NOT NULL, `balance` REAL NOT NULL,
                        `currency` TEXT NOT NULL, `colorHex` TEXT NOT NULL,
                        `includeInNetWorth` INTEGER NOT NULL, `remoteId` TEXT,
                        `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL
                    """,
                    "id, name, institution, type, balance, currency, colorHex, " +
                        "includeInNetWorth, remoteId, updatedAt, deleted"
                )
                // Compared with the version-3 assets table, ownerMemberId is absent from both
                // lists, so its values are dropped here.
                rebuild(
                    "assets",
                    """
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL,
                        `category` TEXT NOT NULL, `currentValue` REAL NOT NULL,
                        `purchasePrice` REAL, `purchaseDate` INTEGER, `currency` TEXT NOT NULL,
                        `notes` TEXT NOT NULL, `includeInNetWorth` INTEGER NOT NULL,
                        `remoteId` TEXT, `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL
                    """,
                    "id, name, category, currentValue, purchasePrice, purchaseDate, " +
                        "currency, notes, includeInNetWorth, remoteId, updatedAt, deleted"
                )
                rebuild(
                    "holdings",
                    """
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL,
                        `ticker` TEXT NOT NULL, `quantity` REAL, `amountInvested` REAL NOT NULL,
                        `manualValue` REAL, `manualValueUpdatedAt` INTEGER,
                        `currency` TEXT NOT NULL, `notes` TEXT NOT NULL, `remoteId` TEXT,
                        `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL
                    """,
                    "id, name, ticker, quantity, amountInvested, manualValue, " +
                        "manualValueUpdatedAt, currency, notes, remoteId, updatedAt, deleted"
                )
                rebuild(
                    "liabilities",
                    """
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL,
                        `type` TEXT NOT NULL, `outstanding` REAL NOT NULL, `interestRate` REAL,
                        `monthlyPayment` REAL, `currency` TEXT NOT NULL, `remoteId` TEXT,
                        `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL
                    """,
                    "id, name, type, outstanding, interestRate, monthlyPayment, " +
                        "currency, remoteId, updatedAt, deleted"
                )
                // Compared with version 2, memberId is not carried over. Dropping the old table
                // also removes every index that was defined on it.
                rebuild(
                    "transactions",
                    """
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `amount` REAL NOT NULL,
                        `isIncome` INTEGER NOT NULL, `categoryId` INTEGER, `accountId` INTEGER,
                        `note` TEXT NOT NULL, `date` INTEGER NOT NULL, `remoteId` TEXT,
                        `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL
                    """,
                    "id, amount, isIncome, categoryId, accountId, note, date, " +
                        "remoteId, updatedAt, deleted"
                )
                // The rebuild drops transactions' indexes — recreate them.
                db.execSQL("CREATE INDEX IF NOT EXISTS index_transactions_date ON transactions (date)")
                // index_transactions_memberId is not recreated, because its column no longer
                // exists after the rebuild.
                db.execSQL("CREATE INDEX IF NOT EXISTS index_transactions_categoryId ON transactions (categoryId)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_transactions_accountId ON transactions (accountId)")

                // Drop the legacy members table.
                db.execSQL("DROP TABLE IF EXISTS members")
            }
        }

        // v5: savings pots + transaction line items. Additive tables.
        private val MIGRATION_4_5 = object : Migration(4, 5) {
            // Both tables are new, so no existing rows are touched. Upgrading a version-4 file
            // only adds empty tables and one index.
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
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
                    """.trimIndent()
                )
                // transactionId is a plain integer column with no foreign-key constraint. Deleting
                // a transaction therefore does not cascade to its items.
                db.execSQL(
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
                    """.trimIndent()
                )
                // This index serves lookups of line items by their parent transaction.
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS index_transaction_items_transactionId " +
                        "ON transaction_items (transactionId)"
                )
            }
        }

        /**
         * This uses double-checked locking. The fast path returns the cached instance without
         * locking only when it was built for this same application context, compared by identity.
         * A call whose applicationContext differs builds a fresh database and replaces both
         * INSTANCE and OWNER, so callers from two different application contexts keep replacing
         * each other's cached instance.
         */
        fun get(context: Context): AppDatabase =
            INSTANCE?.takeIf { OWNER === context.applicationContext } ?: synchronized(this) {
                // This re-checks inside the lock, so that two threads that both missed the fast
                // path build only one instance. Every instance opens the same file, "networth.db",
                // and Room runs the chained migrations when that file is first opened.
                INSTANCE?.takeIf { OWNER === context.applicationContext } ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "networth.db",
                ).addMigrations(
                    MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5,
                ).build().also { INSTANCE = it; OWNER = context.applicationContext }
            }
    }
}
