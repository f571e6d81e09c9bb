/*
 * Moves TransactionEntity rows between Kotlin and the transactions table through Room. Inserts,
 * updates and deletes each go through an adapter run inside performSuspending as a transaction,
 * and the first two bind their values through the shared bindAll. Two Flow queries, observeAll and
 * observeBetween, rerun readAll whenever the transactions table changes. detachFromAccount clears
 * account links in bulk.
 */
package com.solrevio.app.data.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class TransactionDao_Impl(
  __db: RoomDatabase,
) : TransactionDao {
  private val __db: RoomDatabase = __db

  // nullif turns an id of 0 into NULL, so SQLite assigns a new rowid; a nonzero id replaces
  // the row with that id.
  private val __insertAdapterOfTransactionEntity: EntityInsertAdapter<TransactionEntity> = object : EntityInsertAdapter<TransactionEntity>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `transactions` (`id`,`amount`,`isIncome`,`categoryId`,`accountId`,`note`,`date`,`remoteId`,`updatedAt`,`deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

    // Reuses bindAll, so the insert binds the ten values in the same order as its column list.
    protected override fun bind(statement: SQLiteStatement, entity: TransactionEntity) = bindAll(statement, entity)
  }

  private val __deleteAdapterOfTransactionEntity: EntityDeleteOrUpdateAdapter<TransactionEntity> = object : EntityDeleteOrUpdateAdapter<TransactionEntity>() {
    // Only the id is bound; a transaction whose id has no row leaves the table unchanged.
    protected override fun createQuery(): String = "DELETE FROM `transactions` WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: TransactionEntity) {
      statement.bindLong(1, entity.id)
    }
  }

  private val __updateAdapterOfTransactionEntity: EntityDeleteOrUpdateAdapter<TransactionEntity> = object : EntityDeleteOrUpdateAdapter<TransactionEntity>() {
    // OR ABORT throws and rolls back this statement on a constraint violation. Matching no row is
    // not a violation, so that case updates nothing.
    protected override fun createQuery(): String =
        "UPDATE OR ABORT `transactions` SET `id` = ?,`amount` = ?,`isIncome` = ?,`categoryId` = ?,`accountId` = ?,`note` = ?,`date` = ?,`remoteId` = ?,`updatedAt` = ?,`deleted` = ? WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: TransactionEntity) {
      bindAll(statement, entity)
      // Example: for id 21, bindAll fills placeholders 1 to 10 and 21 is bound again at 11, giving
      // WHERE id = 21.
      statement.bindLong(11, entity.id)
    }
  }

  /** Binds every column in table order, from index 1. */
  private fun bindAll(statement: SQLiteStatement, entity: TransactionEntity) {
    statement.bindLong(1, entity.id)
    statement.bindDouble(2, entity.amount)
    // isIncome is stored as 1 or 0, and readAll reads any nonzero value as true.
    statement.bindLong(3, if (entity.isIncome) 1L else 0L)
    // categoryId and accountId may be null, which binds SQL NULL rather than 0, keeping "no
    // category" distinct from a category id of 0.
    entity.categoryId?.let { statement.bindLong(4, it) } ?: statement.bindNull(4)
    entity.accountId?.let { statement.bindLong(5, it) } ?: statement.bindNull(5)
    statement.bindText(6, entity.note)
    statement.bindLong(7, entity.date)
    entity.remoteId?.let { statement.bindText(8, it) } ?: statement.bindNull(8)
    statement.bindLong(9, entity.updatedAt)
    statement.bindLong(10, if (entity.deleted) 1L else 0L)
  }

  /** Reads every row of a `SELECT *` on transactions; columns are looked up by name. */
  private fun readAll(_stmt: SQLiteStatement): List<TransactionEntity> {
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
    // step() returns false once rows run out, so no matches gives an empty list.
    while (_stmt.step()) {
      // Nullable columns are checked with isNull first, because reading NULL with getLong returns
      // 0 and would turn a missing accountId into 0.
      _result.add(TransactionEntity(
        id = _stmt.getLong(_cId),
        amount = _stmt.getDouble(_cAmount),
        isIncome = _stmt.getLong(_cIsIncome) != 0L,
        categoryId = if (_stmt.isNull(_cCategoryId)) null else _stmt.getLong(_cCategoryId),
        accountId = if (_stmt.isNull(_cAccountId)) null else _stmt.getLong(_cAccountId),
        note = _stmt.getText(_cNote),
        date = _stmt.getLong(_cDate),
        remoteId = if (_stmt.isNull(_cRemoteId)) null else _stmt.getText(_cRemoteId),
        updatedAt = _stmt.getLong(_cUpdatedAt),
        deleted = _stmt.getLong(_cDeleted) != 0L,
      ))
    }
    return _result
  }

  public override fun observeAll(): Flow<List<TransactionEntity>> {
    // Newest date first, with no filter on the deleted flag.
    val _sql: String = "SELECT * FROM transactions ORDER BY date DESC"
    return createFlow(__db, false, arrayOf("transactions")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        readAll(_stmt)
      }
    }
  }

  public override fun observeBetween(from: Long, to: Long): Flow<List<TransactionEntity>> {
    // BETWEEN includes both bounds: from 100 and to 200 return rows dated exactly 100 and 200.
    // With from greater than to, the list is empty.
    val _sql: String = "SELECT * FROM transactions WHERE date BETWEEN ? AND ? ORDER BY date DESC"
    // The lambda captures from and to, so every rerun after a table change uses the same range. A
    // new range needs a new call.
    return createFlow(__db, false, arrayOf("transactions")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        _stmt.bindLong(1, from)
        _stmt.bindLong(2, to)
        readAll(_stmt)
      }
    }
  }

  /**
   * Returns the assigned rowid for id 0, or the same id when it replaced an existing row.
   */
  public override suspend fun insert(item: TransactionEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfTransactionEntity.insertAndReturnId(_connection, item)
  }

  public override suspend fun update(item: TransactionEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfTransactionEntity.handle(_connection, item)
  }

  public override suspend fun delete(item: TransactionEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfTransactionEntity.handle(_connection, item)
  }

  public override suspend fun detachFromAccount(accountId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE transactions SET accountId = NULL WHERE accountId = ?"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.bindLong(1, accountId)
      _stmt.step()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
