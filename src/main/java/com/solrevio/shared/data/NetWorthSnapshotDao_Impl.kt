/*
 * Records net-worth snapshots in `networth_snapshots`. `insert` stores or replaces one row,
 * `observeAll` streams all rows in `day` order, `forDay` fetches the row for one `day` value, and
 * `clear` wipes the table. There is no update, no delete by entity and no soft-delete flag. Totals
 * are plain doubles, and `day` is a Long used for both lookup and ordering.
 */
package com.solrevio.shared.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName")
class NetWorthSnapshotDao_Impl(
  __db: RoomDatabase,
) : NetWorthSnapshotDao {
  private val __db: RoomDatabase = __db

  /**
   * A snapshot carrying the id of an existing row replaces that row; with id 0 SQLite assigns a
   * new rowid.
   */
  private val __insertAdapterOfNetWorthSnapshotEntity: EntityInsertAdapter<NetWorthSnapshotEntity> = object : EntityInsertAdapter<NetWorthSnapshotEntity>() {
    // nullif turns an id of 0 into NULL, so SQLite assigns a fresh rowid.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `networth_snapshots` (`id`,`day`,`netWorth`,`cash`,`assets`,`holdings`,`liabilities`,`currency`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"
    protected override fun bind(statement: SQLiteStatement, entity: NetWorthSnapshotEntity) = __bind(statement, entity)
  }

  public override fun observeAll(): Flow<List<NetWorthSnapshotEntity>> {
    // Ascending `day` order makes the emitted list chronological, oldest snapshot first.
    val _sql: String = "SELECT * FROM networth_snapshots ORDER BY day ASC"
    // Re-emits the whole list whenever `networth_snapshots` changes, including after `clear`.
    return createFlow(__db, false, arrayOf("networth_snapshots")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        __readAll(_stmt)
      }
    }
  }

  /**
   * If several rows share a day, `firstOrNull` keeps whichever SQLite returns first, since the
   * query has no ORDER BY. No row gives null.
   */
  public override suspend fun forDay(day: Long): NetWorthSnapshotEntity? = performSuspending(__db, true, false) { _connection ->
    _connection.prepare("SELECT * FROM networth_snapshots WHERE day = ?").use { _stmt ->
      _stmt.bindLong(1, day)
      __readAll(_stmt).firstOrNull()
    }
  }

  /**
   * Uses `insert` rather than `insertAndReturnId`, so the new rowid is not reported to the caller.
   */
  public override suspend fun insert(item: NetWorthSnapshotEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfNetWorthSnapshotEntity.insert(_connection, item)
  }

  /**
   * Deletes every snapshot in one statement: a single `step` executes it inside the write
   * transaction, and observers then receive an empty list.
   */
  public override suspend fun clear(): Unit = performSuspending(__db, false, true) { _connection ->
    _connection.prepare("DELETE FROM networth_snapshots").use { _stmt ->
      _stmt.step()
    }
  }

  /** Binds the columns 1 to 8 in table order; booleans are stored as 1/0. */
  private fun __bind(statement: SQLiteStatement, entity: NetWorthSnapshotEntity) {
    statement.bindLong(1, entity.id)
    statement.bindLong(2, entity.day)
    statement.bindDouble(3, entity.netWorth)
    statement.bindDouble(4, entity.cash)
    statement.bindDouble(5, entity.assets)
    statement.bindDouble(6, entity.holdings)
    statement.bindDouble(7, entity.liabilities)
    statement.bindText(8, entity.currency)
  }

  /** Reads every row of the result; throws if a column the entity needs is missing. */
  private fun __readAll(_stmt: SQLiteStatement): List<NetWorthSnapshotEntity> {
    val _cId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _cDay: Int = getColumnIndexOrThrow(_stmt, "day")
    val _cNetWorth: Int = getColumnIndexOrThrow(_stmt, "netWorth")
    val _cCash: Int = getColumnIndexOrThrow(_stmt, "cash")
    val _cAssets: Int = getColumnIndexOrThrow(_stmt, "assets")
    val _cHoldings: Int = getColumnIndexOrThrow(_stmt, "holdings")
    val _cLiabilities: Int = getColumnIndexOrThrow(_stmt, "liabilities")
    val _cCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
    val _result: MutableList<NetWorthSnapshotEntity> = mutableListOf()
    // Indices were resolved above. The loop stops when `step` returns false, so an empty table
    // yields an empty list.
    while (_stmt.step()) {
      // Arguments are positional and must follow `NetWorthSnapshotEntity`'s constructor order.
      _result.add(NetWorthSnapshotEntity(
        _stmt.getLong(_cId),
        _stmt.getLong(_cDay),
        _stmt.getDouble(_cNetWorth),
        _stmt.getDouble(_cCash),
        _stmt.getDouble(_cAssets),
        _stmt.getDouble(_cHoldings),
        _stmt.getDouble(_cLiabilities),
        _stmt.getText(_cCurrency),
      ))
    }
    return _result
  }

  public companion object {
    /**
     * Empty because only Long, Double and text columns are used.
     */
    public val requiredConverters: List<KClass<*>> = emptyList()
  }
}
