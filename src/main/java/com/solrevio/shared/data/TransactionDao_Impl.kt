/*
 * Maps transactions rows to and from TransactionEntity for the TransactionDao interface, in the
 * same shape as the savings-pot DAO: shared __bind for parameters 1 to 10, an id-only delete, and
 * writes inside performSuspending write transactions. Unlike pots, inserts use INSERT OR REPLACE,
 * so inserting an entity whose id already exists overwrites that row. Two Flows watch the
 * transactions table and re-read through __readAll on every change: all live rows newest first,
 * and live rows in a closed date window oldest first.
 */
package com.solrevio.shared.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName")
class TransactionDao_Impl(
  __db: RoomDatabase,
) : TransactionDao {
  private val __db: RoomDatabase = __db

  /**
   * Hard delete by id; observeAll only hides rows through the deleted flag, which this does not
   * touch.
   */
  private val __deleteAdapterOfTransactionEntity: EntityDeleteOrUpdateAdapter<TransactionEntity> = object : EntityDeleteOrUpdateAdapter<TransactionEntity>() {
    protected override fun createQuery(): String = "DELETE FROM `transactions` WHERE `id` = ?"
    protected override fun bind(statement: SQLiteStatement, entity: TransactionEntity) = statement.bindLong(1, entity.id)
  }

  /**
   * INSERT OR REPLACE lets an entity with an existing id overwrite that row instead of failing, so
   * insert can also save an edited transaction. The savings-pot insert aborts in the same case.
   */
  private val __insertAdapterOfTransactionEntity: EntityInsertAdapter<TransactionEntity> = object : EntityInsertAdapter<TransactionEntity>() {
    // nullif turns an id of 0 into NULL, so SQLite assigns a fresh rowid.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `transactions` (`id`,`amount`,`isIncome`,`categoryId`,`accountId`,`note`,`date`,`remoteId`,`updatedAt`,`deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"
    protected override fun bind(statement: SQLiteStatement, entity: TransactionEntity) = __bind(statement, entity)
  }

  private val __updateAdapterOfTransactionEntity: EntityDeleteOrUpdateAdapter<TransactionEntity> = object : EntityDeleteOrUpdateAdapter<TransactionEntity>() {
    // Parameter 11 is the WHERE id; if no row has that id, nothing changes and no error is raised.
    protected override fun createQuery(): String = "UPDATE OR ABORT `transactions` SET `id` = ?,`amount` = ?,`isIncome` = ?,`categoryId` = ?,`accountId` = ?,`note` = ?,`date` = ?,`remoteId` = ?,`updatedAt` = ?,`deleted` = ? WHERE `id` = ?"
    protected override fun bind(statement: SQLiteStatement, entity: TransactionEntity) {
      __bind(statement, entity)
      // __bind fills 1 to 10, so the id goes to 11; a transaction with id 9 is bound to 9 at both
      // 1 and 11.
      statement.bindLong(11, entity.id)
    }
  }

  public override fun observeAll(): Flow<List<TransactionEntity>> {
    // Newest date first. There is no tie-breaker, so the query leaves the order of transactions
    // with the same date open.
    val _sql: String = "SELECT * FROM transactions WHERE deleted = 0 ORDER BY date DESC"
    // Watches only the transactions table; each change reruns the query and emits a new list.
    return createFlow(__db, false, arrayOf("transactions")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        __readAll(_stmt)
      }
    }
  }

  /**
   * Removes the row entirely, not through the deleted flag.
   */
  public override suspend fun delete(item: TransactionEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfTransactionEntity.handle(_connection, item)
  }

  public override fun observeBetween(from: Long, to: Long): Flow<List<TransactionEntity>> {
    // BETWEEN includes both ends: from 100 to 200 keeps dates 100 and 200. If from is greater than
    // to, nothing matches. Results come oldest first, the reverse of observeAll.
    val _sql: String = "SELECT * FROM transactions WHERE deleted = 0 AND date BETWEEN ? AND ? ORDER BY date"
    return createFlow(__db, false, arrayOf("transactions")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        _stmt.bindLong(1, from)
        _stmt.bindLong(2, to)
        // Both bounds are bound before __readAll steps the statement, and they are bound again on
        // every rerun of the flow.
        __readAll(_stmt)
      }
    }
  }

  /**
   * Clears accountId on every transaction that points at the account, including ones marked
   * deleted. This differs from the savings-pot version, which only touches live rows and also
   * records the account name.
   */
  public override suspend fun detachFromAccount(accountId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    _connection.prepare("UPDATE transactions SET accountId = NULL WHERE accountId = ?").use { _stmt ->
      _stmt.bindLong(1, accountId)
      // One step runs the UPDATE; no row is returned.
      _stmt.step()
    }
  }

  /**
   * Returns the rowid of the written row: a new id when the entity's id was 0, or the same id when
   * an existing row was replaced.
   */
  public override suspend fun insert(item: TransactionEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfTransactionEntity.insertAndReturnId(_connection, item)
  }

  /**
   * The full entity overwrites the stored row, so it should come from a read and be copied.
   */
  public override suspend fun update(item: TransactionEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfTransactionEntity.handle(_connection, item)
  }

  /** Binds the columns 1 to 10 in table order; booleans are stored as 1/0. */
  private fun __bind(statement: SQLiteStatement, entity: TransactionEntity) {
    statement.bindLong(1, entity.id)
    statement.bindDouble(2, entity.amount)
    statement.bindLong(3, if (entity.isIncome) 1L else 0L)
    val _categoryId = entity.categoryId
    // Nullable foreign ids get bindNull, so a transaction without a category or account stores
    // NULL rather than 0.
    if (_categoryId == null) statement.bindNull(4) else statement.bindLong(4, _categoryId)
    val _accountId = entity.accountId
    if (_accountId == null) statement.bindNull(5) else statement.bindLong(5, _accountId)
    statement.bindText(6, entity.note)
    // date is stored as a plain integer; observeBetween and the ordering compare these numbers
    // directly.
    statement.bindLong(7, entity.date)
    val _remoteId = entity.remoteId
    if (_remoteId == null) statement.bindNull(8) else statement.bindText(8, _remoteId)
    statement.bindLong(9, entity.updatedAt)
    statement.bindLong(10, if (entity.deleted) 1L else 0L)
  }

  /** Reads every row of the result; throws if a column the entity needs is missing. */
  private fun __readAll(_stmt: SQLiteStatement): List<TransactionEntity> {
    // Columns are found by name, so these positions hold whatever order SELECT * returns.
    val _cId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _cAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
    val _cIsIncome: Int = getColumnIndexOrThrow(_stmt, "isIncome")
    val _cCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
    val _cAccountId: Int = getColumnIndexOrThrow(_stmt, "accountId")
    val _cNote: Int = getColumnIndexOrThrow(_stmt, "note")
    val _cDate: Int = getColumnIndexOrThrow(_stmt, "date")
    val _cRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
    val _cUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
    val _cDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
    val _result: MutableList<TransactionEntity> = mutableListOf()
    // An empty result leaves the loop at once and returns an empty list.
    while (_stmt.step()) {
      // Positional arguments in TransactionEntity's constructor order; isNull checks keep NULL
      // category, account and remoteId as null.
      _result.add(TransactionEntity(
        _stmt.getLong(_cId),
        _stmt.getDouble(_cAmount),
        _stmt.getLong(_cIsIncome) != 0L,
        if (_stmt.isNull(_cCategoryId)) null else _stmt.getLong(_cCategoryId),
        if (_stmt.isNull(_cAccountId)) null else _stmt.getLong(_cAccountId),
        _stmt.getText(_cNote),
        _stmt.getLong(_cDate),
        if (_stmt.isNull(_cRemoteId)) null else _stmt.getText(_cRemoteId),
        _stmt.getLong(_cUpdatedAt),
        _stmt.getLong(_cDeleted) != 0L,
      ))
    }
    return _result
  }

  public companion object {
    /**
     * No converters are needed: every field is a number, text or a 1/0 boolean.
     */
    public val requiredConverters: List<KClass<*>> = emptyList()
  }
}
