package com.solrevio.app.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AppDatabase_Impl : AppDatabase() {
  private val _bankAccountDao: Lazy<BankAccountDao> = lazy {
    BankAccountDao_Impl(this)
  }

  private val _assetDao: Lazy<AssetDao> = lazy {
    AssetDao_Impl(this)
  }

  private val _holdingDao: Lazy<HoldingDao> = lazy {
    HoldingDao_Impl(this)
  }

  private val _liabilityDao: Lazy<LiabilityDao> = lazy {
    LiabilityDao_Impl(this)
  }

  private val _budgetCategoryDao: Lazy<BudgetCategoryDao> = lazy {
    BudgetCategoryDao_Impl(this)
  }

  private val _transactionDao: Lazy<TransactionDao> = lazy {
    TransactionDao_Impl(this)
  }

  private val _netWorthSnapshotDao: Lazy<NetWorthSnapshotDao> = lazy {
    NetWorthSnapshotDao_Impl(this)
  }

  private val _reminderDao: Lazy<ReminderDao> = lazy {
    ReminderDao_Impl(this)
  }

  private val _savingsPotDao: Lazy<SavingsPotDao> = lazy {
    SavingsPotDao_Impl(this)
  }

  private val _transactionItemDao: Lazy<TransactionItemDao> = lazy {
    TransactionItemDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(5, "48a3ebeae13e1bf69667745a575ac0da", "46caa9b797f827ddfd5bcdac1bae2bea") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `bank_accounts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `institution` TEXT NOT NULL, `type` TEXT NOT NULL, `balance` REAL NOT NULL, `currency` TEXT NOT NULL, `colorHex` TEXT NOT NULL, `includeInNetWorth` INTEGER NOT NULL, `remoteId` TEXT, `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `assets` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `category` TEXT NOT NULL, `currentValue` REAL NOT NULL, `purchasePrice` REAL, `purchaseDate` INTEGER, `currency` TEXT NOT NULL, `notes` TEXT NOT NULL, `includeInNetWorth` INTEGER NOT NULL, `remoteId` TEXT, `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `holdings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `ticker` TEXT NOT NULL, `quantity` REAL, `amountInvested` REAL NOT NULL, `manualValue` REAL, `manualValueUpdatedAt` INTEGER, `currency` TEXT NOT NULL, `notes` TEXT NOT NULL, `remoteId` TEXT, `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `liabilities` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `outstanding` REAL NOT NULL, `interestRate` REAL, `monthlyPayment` REAL, `currency` TEXT NOT NULL, `remoteId` TEXT, `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `budget_categories` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `monthlyLimit` REAL NOT NULL, `colorHex` TEXT NOT NULL, `isIncome` INTEGER NOT NULL, `remoteId` TEXT, `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `transactions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `amount` REAL NOT NULL, `isIncome` INTEGER NOT NULL, `categoryId` INTEGER, `accountId` INTEGER, `note` TEXT NOT NULL, `date` INTEGER NOT NULL, `remoteId` TEXT, `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_transactions_date` ON `transactions` (`date`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_transactions_categoryId` ON `transactions` (`categoryId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_transactions_accountId` ON `transactions` (`accountId`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `networth_snapshots` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `day` INTEGER NOT NULL, `netWorth` REAL NOT NULL, `cash` REAL NOT NULL, `assets` REAL NOT NULL, `holdings` REAL NOT NULL, `liabilities` REAL NOT NULL, `currency` TEXT NOT NULL)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_networth_snapshots_day` ON `networth_snapshots` (`day`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `reminders` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `payee` TEXT NOT NULL, `amount` REAL NOT NULL, `currency` TEXT NOT NULL, `dueAt` INTEGER NOT NULL, `repeat` TEXT NOT NULL, `remindMinutesBefore` INTEGER NOT NULL, `alertEnabled` INTEGER NOT NULL, `done` INTEGER NOT NULL, `lastPaidAt` INTEGER, `accountId` INTEGER, `categoryId` INTEGER, `notes` TEXT NOT NULL, `remoteId` TEXT, `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_reminders_dueAt` ON `reminders` (`dueAt`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_reminders_done` ON `reminders` (`done`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `savings_pots` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `heldAt` TEXT NOT NULL, `accountId` INTEGER, `amount` REAL NOT NULL, `target` REAL, `targetDate` INTEGER, `currency` TEXT NOT NULL, `countInNetWorth` INTEGER NOT NULL, `notes` TEXT NOT NULL, `remoteId` TEXT, `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `transaction_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `transactionId` INTEGER NOT NULL, `name` TEXT NOT NULL, `quantity` REAL NOT NULL, `amount` REAL NOT NULL, `remoteId` TEXT, `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_transaction_items_transactionId` ON `transaction_items` (`transactionId`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '48a3ebeae13e1bf69667745a575ac0da')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `bank_accounts`")
        connection.execSQL("DROP TABLE IF EXISTS `assets`")
        connection.execSQL("DROP TABLE IF EXISTS `holdings`")
        connection.execSQL("DROP TABLE IF EXISTS `liabilities`")
        connection.execSQL("DROP TABLE IF EXISTS `budget_categories`")
        connection.execSQL("DROP TABLE IF EXISTS `transactions`")
        connection.execSQL("DROP TABLE IF EXISTS `networth_snapshots`")
        connection.execSQL("DROP TABLE IF EXISTS `reminders`")
        connection.execSQL("DROP TABLE IF EXISTS `savings_pots`")
        connection.execSQL("DROP TABLE IF EXISTS `transaction_items`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsBankAccounts: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsBankAccounts.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBankAccounts.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBankAccounts.put("institution", TableInfo.Column("institution", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBankAccounts.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBankAccounts.put("balance", TableInfo.Column("balance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBankAccounts.put("currency", TableInfo.Column("currency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBankAccounts.put("colorHex", TableInfo.Column("colorHex", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBankAccounts.put("includeInNetWorth", TableInfo.Column("includeInNetWorth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBankAccounts.put("remoteId", TableInfo.Column("remoteId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBankAccounts.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBankAccounts.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysBankAccounts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesBankAccounts: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoBankAccounts: TableInfo = TableInfo("bank_accounts", _columnsBankAccounts, _foreignKeysBankAccounts, _indicesBankAccounts)
        val _existingBankAccounts: TableInfo = read(connection, "bank_accounts")
        if (!_infoBankAccounts.equals(_existingBankAccounts)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |bank_accounts(com.solrevio.app.data.local.BankAccountEntity).
              | Expected:
              |""".trimMargin() + _infoBankAccounts + """
              |
              | Found:
              |""".trimMargin() + _existingBankAccounts)
        }
        val _columnsAssets: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAssets.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAssets.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAssets.put("category", TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAssets.put("currentValue", TableInfo.Column("currentValue", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAssets.put("purchasePrice", TableInfo.Column("purchasePrice", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAssets.put("purchaseDate", TableInfo.Column("purchaseDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAssets.put("currency", TableInfo.Column("currency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAssets.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAssets.put("includeInNetWorth", TableInfo.Column("includeInNetWorth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAssets.put("remoteId", TableInfo.Column("remoteId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAssets.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAssets.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAssets: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAssets: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAssets: TableInfo = TableInfo("assets", _columnsAssets, _foreignKeysAssets, _indicesAssets)
        val _existingAssets: TableInfo = read(connection, "assets")
        if (!_infoAssets.equals(_existingAssets)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |assets(com.solrevio.app.data.local.AssetEntity).
              | Expected:
              |""".trimMargin() + _infoAssets + """
              |
              | Found:
              |""".trimMargin() + _existingAssets)
        }
        val _columnsHoldings: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsHoldings.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHoldings.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHoldings.put("ticker", TableInfo.Column("ticker", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHoldings.put("quantity", TableInfo.Column("quantity", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHoldings.put("amountInvested", TableInfo.Column("amountInvested", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHoldings.put("manualValue", TableInfo.Column("manualValue", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHoldings.put("manualValueUpdatedAt", TableInfo.Column("manualValueUpdatedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHoldings.put("currency", TableInfo.Column("currency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHoldings.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHoldings.put("remoteId", TableInfo.Column("remoteId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHoldings.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHoldings.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysHoldings: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesHoldings: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoHoldings: TableInfo = TableInfo("holdings", _columnsHoldings, _foreignKeysHoldings, _indicesHoldings)
        val _existingHoldings: TableInfo = read(connection, "holdings")
        if (!_infoHoldings.equals(_existingHoldings)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |holdings(com.solrevio.app.data.local.HoldingEntity).
              | Expected:
              |""".trimMargin() + _infoHoldings + """
              |
              | Found:
              |""".trimMargin() + _existingHoldings)
        }
        val _columnsLiabilities: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLiabilities.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLiabilities.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLiabilities.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLiabilities.put("outstanding", TableInfo.Column("outstanding", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLiabilities.put("interestRate", TableInfo.Column("interestRate", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLiabilities.put("monthlyPayment", TableInfo.Column("monthlyPayment", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLiabilities.put("currency", TableInfo.Column("currency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLiabilities.put("remoteId", TableInfo.Column("remoteId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLiabilities.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLiabilities.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLiabilities: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLiabilities: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLiabilities: TableInfo = TableInfo("liabilities", _columnsLiabilities, _foreignKeysLiabilities, _indicesLiabilities)
        val _existingLiabilities: TableInfo = read(connection, "liabilities")
        if (!_infoLiabilities.equals(_existingLiabilities)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |liabilities(com.solrevio.app.data.local.LiabilityEntity).
              | Expected:
              |""".trimMargin() + _infoLiabilities + """
              |
              | Found:
              |""".trimMargin() + _existingLiabilities)
        }
        val _columnsBudgetCategories: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsBudgetCategories.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBudgetCategories.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBudgetCategories.put("monthlyLimit", TableInfo.Column("monthlyLimit", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBudgetCategories.put("colorHex", TableInfo.Column("colorHex", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBudgetCategories.put("isIncome", TableInfo.Column("isIncome", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBudgetCategories.put("remoteId", TableInfo.Column("remoteId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBudgetCategories.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBudgetCategories.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysBudgetCategories: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesBudgetCategories: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoBudgetCategories: TableInfo = TableInfo("budget_categories", _columnsBudgetCategories, _foreignKeysBudgetCategories, _indicesBudgetCategories)
        val _existingBudgetCategories: TableInfo = read(connection, "budget_categories")
        if (!_infoBudgetCategories.equals(_existingBudgetCategories)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |budget_categories(com.solrevio.app.data.local.BudgetCategoryEntity).
              | Expected:
              |""".trimMargin() + _infoBudgetCategories + """
              |
              | Found:
              |""".trimMargin() + _existingBudgetCategories)
        }
        val _columnsTransactions: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsTransactions.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactions.put("amount", TableInfo.Column("amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactions.put("isIncome", TableInfo.Column("isIncome", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactions.put("categoryId", TableInfo.Column("categoryId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactions.put("accountId", TableInfo.Column("accountId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactions.put("note", TableInfo.Column("note", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactions.put("date", TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactions.put("remoteId", TableInfo.Column("remoteId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactions.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactions.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTransactions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTransactions: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesTransactions.add(TableInfo.Index("index_transactions_date", false, listOf("date"), listOf("ASC")))
        _indicesTransactions.add(TableInfo.Index("index_transactions_categoryId", false, listOf("categoryId"), listOf("ASC")))
        _indicesTransactions.add(TableInfo.Index("index_transactions_accountId", false, listOf("accountId"), listOf("ASC")))
        val _infoTransactions: TableInfo = TableInfo("transactions", _columnsTransactions, _foreignKeysTransactions, _indicesTransactions)
        val _existingTransactions: TableInfo = read(connection, "transactions")
        if (!_infoTransactions.equals(_existingTransactions)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |transactions(com.solrevio.app.data.local.TransactionEntity).
              | Expected:
              |""".trimMargin() + _infoTransactions + """
              |
              | Found:
              |""".trimMargin() + _existingTransactions)
        }
        val _columnsNetworthSnapshots: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsNetworthSnapshots.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNetworthSnapshots.put("day", TableInfo.Column("day", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNetworthSnapshots.put("netWorth", TableInfo.Column("netWorth", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNetworthSnapshots.put("cash", TableInfo.Column("cash", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNetworthSnapshots.put("assets", TableInfo.Column("assets", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNetworthSnapshots.put("holdings", TableInfo.Column("holdings", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNetworthSnapshots.put("liabilities", TableInfo.Column("liabilities", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNetworthSnapshots.put("currency", TableInfo.Column("currency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysNetworthSnapshots: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesNetworthSnapshots: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesNetworthSnapshots.add(TableInfo.Index("index_networth_snapshots_day", true, listOf("day"), listOf("ASC")))
        val _infoNetworthSnapshots: TableInfo = TableInfo("networth_snapshots", _columnsNetworthSnapshots, _foreignKeysNetworthSnapshots, _indicesNetworthSnapshots)
        val _existingNetworthSnapshots: TableInfo = read(connection, "networth_snapshots")
        if (!_infoNetworthSnapshots.equals(_existingNetworthSnapshots)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |networth_snapshots(com.solrevio.app.data.local.NetWorthSnapshotEntity).
              | Expected:
              |""".trimMargin() + _infoNetworthSnapshots + """
              |
              | Found:
              |""".trimMargin() + _existingNetworthSnapshots)
        }
        val _columnsReminders: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsReminders.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReminders.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReminders.put("payee", TableInfo.Column("payee", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReminders.put("amount", TableInfo.Column("amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReminders.put("currency", TableInfo.Column("currency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReminders.put("dueAt", TableInfo.Column("dueAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReminders.put("repeat", TableInfo.Column("repeat", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReminders.put("remindMinutesBefore", TableInfo.Column("remindMinutesBefore", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReminders.put("alertEnabled", TableInfo.Column("alertEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReminders.put("done", TableInfo.Column("done", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReminders.put("lastPaidAt", TableInfo.Column("lastPaidAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReminders.put("accountId", TableInfo.Column("accountId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReminders.put("categoryId", TableInfo.Column("categoryId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReminders.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReminders.put("remoteId", TableInfo.Column("remoteId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReminders.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReminders.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysReminders: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesReminders: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesReminders.add(TableInfo.Index("index_reminders_dueAt", false, listOf("dueAt"), listOf("ASC")))
        _indicesReminders.add(TableInfo.Index("index_reminders_done", false, listOf("done"), listOf("ASC")))
        val _infoReminders: TableInfo = TableInfo("reminders", _columnsReminders, _foreignKeysReminders, _indicesReminders)
        val _existingReminders: TableInfo = read(connection, "reminders")
        if (!_infoReminders.equals(_existingReminders)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |reminders(com.solrevio.app.data.local.ReminderEntity).
              | Expected:
              |""".trimMargin() + _infoReminders + """
              |
              | Found:
              |""".trimMargin() + _existingReminders)
        }
        val _columnsSavingsPots: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSavingsPots.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSavingsPots.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSavingsPots.put("heldAt", TableInfo.Column("heldAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSavingsPots.put("accountId", TableInfo.Column("accountId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSavingsPots.put("amount", TableInfo.Column("amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSavingsPots.put("target", TableInfo.Column("target", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSavingsPots.put("targetDate", TableInfo.Column("targetDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSavingsPots.put("currency", TableInfo.Column("currency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSavingsPots.put("countInNetWorth", TableInfo.Column("countInNetWorth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSavingsPots.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSavingsPots.put("remoteId", TableInfo.Column("remoteId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSavingsPots.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSavingsPots.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSavingsPots: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSavingsPots: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSavingsPots: TableInfo = TableInfo("savings_pots", _columnsSavingsPots, _foreignKeysSavingsPots, _indicesSavingsPots)
        val _existingSavingsPots: TableInfo = read(connection, "savings_pots")
        if (!_infoSavingsPots.equals(_existingSavingsPots)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |savings_pots(com.solrevio.app.data.local.SavingsPotEntity).
              | Expected:
              |""".trimMargin() + _infoSavingsPots + """
              |
              | Found:
              |""".trimMargin() + _existingSavingsPots)
        }
        val _columnsTransactionItems: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsTransactionItems.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactionItems.put("transactionId", TableInfo.Column("transactionId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactionItems.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactionItems.put("quantity", TableInfo.Column("quantity", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactionItems.put("amount", TableInfo.Column("amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactionItems.put("remoteId", TableInfo.Column("remoteId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactionItems.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactionItems.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTransactionItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTransactionItems: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesTransactionItems.add(TableInfo.Index("index_transaction_items_transactionId", false, listOf("transactionId"), listOf("ASC")))
        val _infoTransactionItems: TableInfo = TableInfo("transaction_items", _columnsTransactionItems, _foreignKeysTransactionItems, _indicesTransactionItems)
        val _existingTransactionItems: TableInfo = read(connection, "transaction_items")
        if (!_infoTransactionItems.equals(_existingTransactionItems)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |transaction_items(com.solrevio.app.data.local.TransactionItemEntity).
              | Expected:
              |""".trimMargin() + _infoTransactionItems + """
              |
              | Found:
              |""".trimMargin() + _existingTransactionItems)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "bank_accounts", "assets", "holdings", "liabilities", "budget_categories", "transactions", "networth_snapshots", "reminders", "savings_pots", "transaction_items")
  }

  public override fun clearAllTables() {
    super.performClear(false, "bank_accounts", "assets", "holdings", "liabilities", "budget_categories", "transactions", "networth_snapshots", "reminders", "savings_pots", "transaction_items")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(BankAccountDao::class, BankAccountDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AssetDao::class, AssetDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(HoldingDao::class, HoldingDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(LiabilityDao::class, LiabilityDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(BudgetCategoryDao::class, BudgetCategoryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TransactionDao::class, TransactionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(NetWorthSnapshotDao::class, NetWorthSnapshotDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ReminderDao::class, ReminderDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SavingsPotDao::class, SavingsPotDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TransactionItemDao::class, TransactionItemDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun bankAccountDao(): BankAccountDao = _bankAccountDao.value

  public override fun assetDao(): AssetDao = _assetDao.value

  public override fun holdingDao(): HoldingDao = _holdingDao.value

  public override fun liabilityDao(): LiabilityDao = _liabilityDao.value

  public override fun budgetCategoryDao(): BudgetCategoryDao = _budgetCategoryDao.value

  public override fun transactionDao(): TransactionDao = _transactionDao.value

  public override fun snapshotDao(): NetWorthSnapshotDao = _netWorthSnapshotDao.value

  public override fun reminderDao(): ReminderDao = _reminderDao.value

  public override fun savingsPotDao(): SavingsPotDao = _savingsPotDao.value

  public override fun transactionItemDao(): TransactionItemDao = _transactionItemDao.value
}
