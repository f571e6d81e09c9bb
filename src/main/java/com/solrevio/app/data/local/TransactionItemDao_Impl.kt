/*
 * Implements the line-item DAO on a Room database. A single insert adapter, built once, binds
 * entity fields into an INSERT OR REPLACE statement. The other methods prepare their SQL on each
 * call, on a connection Room lends them. Writes run through performSuspending as transactional,
 * non-read-only work. The read is wrapped by createFlow, so it runs again whenever
 * transaction_items changes.
 */
package com.solrevio.app.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class TransactionItemDao_Impl(
  __db: RoomDatabase,
) : TransactionItemDao {
  private val __db: RoomDatabase

  /**
   * Reused for every insert, this holds the SQL and the mapping from entity fields to the eight
   * placeholders.
   */
  private val __insertAdapterOfTransactionItemEntity: EntityInsertAdapter<TransactionItemEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfTransactionItemEntity = object : EntityInsertAdapter<TransactionItemEntity>() {
      // nullif(?, 0) turns the default id 0 into NULL so SQLite assigns a fresh rowid, while a
      // nonzero id such as 7 triggers REPLACE and overwrites row 7.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `transaction_items` (`id`,`transactionId`,`name`,`quantity`,`amount`,`remoteId`,`updatedAt`,`deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: TransactionItemEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.transactionId)
        statement.bindText(3, entity.name)
        statement.bindDouble(4, entity.quantity)
        statement.bindDouble(5, entity.amount)
        val _tmpRemoteId: String? = entity.remoteId
        if (_tmpRemoteId == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpRemoteId)
        }
        statement.bindLong(7, entity.updatedAt)
        // The flag is stored as 1 or 0, which is the value the observeAll filter deleted = 0
        // compares against.
        val _tmp: Int = if (entity.deleted) 1 else 0
        statement.bindLong(8, _tmp.toLong())
      }
    }
  }

  /**
   * Returns the rowid of the written row, so an insert with id 0 yields the newly assigned id.
   */
  public override suspend fun insert(item: TransactionItemEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfTransactionItemEntity.insertAndReturnId(_connection, item)
    _result
  }

  public override fun observeAll(): Flow<List<TransactionItemEntity>> {
    val _sql: String = "SELECT * FROM transaction_items WHERE deleted = 0 ORDER BY id"
    // Changes to the named table make the flow run this block again and emit a fresh list, and
    // false means the read is not wrapped in a transaction.
    return createFlow(__db, false, arrayOf("transaction_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indices are resolved once per run, before stepping through rows, and a missing column
        // throws rather than reading the wrong field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTransactionId: Int = getColumnIndexOrThrow(_stmt, "transactionId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _result: MutableList<TransactionItemEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TransactionItemEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTransactionId: Long
          _tmpTransactionId = _stmt.getLong(_columnIndexOfTransactionId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpQuantity: Double
          _tmpQuantity = _stmt.getDouble(_columnIndexOfQuantity)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpRemoteId: String?
          if (_stmt.isNull(_columnIndexOfRemoteId)) {
            _tmpRemoteId = null
          } else {
            _tmpRemoteId = _stmt.getText(_columnIndexOfRemoteId)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp: Int
          // Any nonzero stored value reads back as true.
          _tmp = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp != 0
          // Arguments are positional and must follow the entity's parameter order.
          _item = TransactionItemEntity(_tmpId,_tmpTransactionId,_tmpName,_tmpQuantity,_tmpAmount,_tmpRemoteId,_tmpUpdatedAt,_tmpDeleted)
          _result.add(_item)
        }
        _result
      } finally {
        // Runs even if a lookup or read throws, so the statement is always released.
        _stmt.close()
      }
    }
  }

  /**
   * Hard-deletes every item row for the transaction, including rows already flagged deleted, and
   * no match leaves the table unchanged.
   */
  public override suspend fun deleteForTransaction(transactionId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM transaction_items WHERE transactionId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, transactionId)
      _stmt.step()
    }
  }

  public companion object {
    /**
     * Empty because every column is a Long, Double, String or Boolean handled directly.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
