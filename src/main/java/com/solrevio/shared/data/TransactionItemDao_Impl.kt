/*
 * Implements TransactionItemDao directly on Room's connection and statement API. The init block
 * builds one insert adapter, which holds the INSERT OR REPLACE statement and binds each entity
 * field by position. insert and deleteForTransaction run as suspending writes. observeAll returns
 * a Flow that reruns its query whenever transaction_items changes. The SQL column order, the bind
 * indices and the constructor argument order must all stay aligned with TransactionItemEntity.
 */
package com.solrevio.shared.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName")
class TransactionItemDao_Impl(
  __db: RoomDatabase,
) : TransactionItemDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfTransactionItemEntity: EntityInsertAdapter<TransactionItemEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfTransactionItemEntity = object : EntityInsertAdapter<TransactionItemEntity>() {
      // nullif(?, 0) turns id 0 into NULL so SQLite assigns a new row id; any other id replaces
      // the row that has that id.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `transaction_items` (`id`,`transactionId`,`name`,`quantity`,`amount`,`remoteId`,`updatedAt`,`deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: TransactionItemEntity) {
        // Bind positions 1 to 8 follow the column list in createQuery.
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.transactionId)
        statement.bindText(3, entity.name)
        statement.bindDouble(4, entity.quantity)
        statement.bindDouble(5, entity.amount)
        val _tmpRemoteId: String? = entity.remoteId
        // remoteId is nullable, so a null value is bound explicitly as SQL NULL.
        if (_tmpRemoteId == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpRemoteId)
        }
        statement.bindLong(7, entity.updatedAt)
        // The boolean is stored as the integer 1 or 0.
        val _tmp: Int = if (entity.deleted) 1 else 0
        statement.bindLong(8, _tmp.toLong())
      }
    }
  }

  /**
   * Runs as a writable transaction and returns the row id produced by the insert.
   */
  public override suspend fun insert(item: TransactionItemEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfTransactionItemEntity.insertAndReturnId(_connection, item)
  }

  public override fun observeAll(): Flow<List<TransactionItemEntity>> {
    val _sql: String = "SELECT * FROM transaction_items WHERE deleted = 0 ORDER BY id"
    // The query depends on the listed table; any write to transaction_items makes it run again and
    // emit a new list.
    return createFlow(__db, false, arrayOf("transaction_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are looked up by name on each run, so the column order of SELECT * does not
        // matter; a missing column throws.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTransactionId: Int = getColumnIndexOrThrow(_stmt, "transactionId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _result: MutableList<TransactionItemEntity> = mutableListOf()
        // step() is true for each row and false once the rows run out.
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
          _tmp = _stmt.getLong(_columnIndexOfDeleted).toInt()
          // 0 reads as false; any other stored value reads as true.
          _tmpDeleted = _tmp != 0
          // Arguments follow the constructor order: id, transactionId, name, quantity, amount,
          // remoteId, updatedAt, deleted.
          _item = TransactionItemEntity(_tmpId,_tmpTransactionId,_tmpName,_tmpQuantity,_tmpAmount,_tmpRemoteId,_tmpUpdatedAt,_tmpDeleted)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed even when reading a row throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteForTransaction(transactionId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM transaction_items WHERE transactionId = ?"
    // use closes the statement once the single step has run.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, transactionId)
      // One step runs the DELETE; it returns no rows.
      _stmt.step()
    }
  }

  public companion object {
    /**
     * Empty, because every column maps directly to a Long, Double, String or Boolean.
     */
    public val requiredConverters: List<KClass<*>> = emptyList()
  }
}
