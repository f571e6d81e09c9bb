/*
 * Stores and reads net-worth snapshots in the networth_snapshots table through Room. Writes go
 * through performSuspending as non-read-only calls inside a transaction, and the single-day read
 * runs read-only. observeAll instead builds a Flow that reruns its query whenever the table
 * changes. Every read funnels through readAll, which maps rows by column name, and every insert
 * binds through bindAll. A new column must therefore be added to the insert SQL, bindAll and
 * readAll together, or the placeholders and the values fall out of step.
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
public class NetWorthSnapshotDao_Impl(
  __db: RoomDatabase,
) : NetWorthSnapshotDao {
  /**
   * The single database handle that every adapter and query in this class runs against.
   */
  private val __db: RoomDatabase = __db

  // nullif turns an id of 0 into NULL, so SQLite assigns a new rowid; a nonzero id replaces
  // the row with that id.
  private val __insertAdapterOfNetWorthSnapshotEntity: EntityInsertAdapter<NetWorthSnapshotEntity> = object : EntityInsertAdapter<NetWorthSnapshotEntity>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `networth_snapshots` (`id`,`day`,`netWorth`,`cash`,`assets`,`holdings`,`liabilities`,`currency`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

    // Delegates to bindAll, so an insert binds the same eight values in the same order as the
    // column list in createQuery.
    protected override fun bind(statement: SQLiteStatement, entity: NetWorthSnapshotEntity) = bindAll(statement, entity)
  }

  /** Binds every column in table order, from index 1. */
  private fun bindAll(statement: SQLiteStatement, entity: NetWorthSnapshotEntity) {
    statement.bindLong(1, entity.id)
    statement.bindLong(2, entity.day)
    statement.bindDouble(3, entity.netWorth)
    statement.bindDouble(4, entity.cash)
    statement.bindDouble(5, entity.assets)
    statement.bindDouble(6, entity.holdings)
    statement.bindDouble(7, entity.liabilities)
    statement.bindText(8, entity.currency)
  }

  /** Reads every row of a `SELECT *` on networth_snapshots; columns are looked up by name. */
  private fun readAll(_stmt: SQLiteStatement): List<NetWorthSnapshotEntity> {
    val _cId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _cDay: Int = getColumnIndexOrThrow(_stmt, "day")
    val _cNetWorth: Int = getColumnIndexOrThrow(_stmt, "netWorth")
    val _cCash: Int = getColumnIndexOrThrow(_stmt, "cash")
    val _cAssets: Int = getColumnIndexOrThrow(_stmt, "assets")
    val _cHoldings: Int = getColumnIndexOrThrow(_stmt, "holdings")
    val _cLiabilities: Int = getColumnIndexOrThrow(_stmt, "liabilities")
    val _cCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
    val _result: MutableList<NetWorthSnapshotEntity> = mutableListOf()
    // step() returns false once the rows run out, so an empty result gives an empty list, never
    // null.
    while (_stmt.step()) {
      _result.add(NetWorthSnapshotEntity(
        id = _stmt.getLong(_cId),
        day = _stmt.getLong(_cDay),
        netWorth = _stmt.getDouble(_cNetWorth),
        cash = _stmt.getDouble(_cCash),
        assets = _stmt.getDouble(_cAssets),
        holdings = _stmt.getDouble(_cHoldings),
        liabilities = _stmt.getDouble(_cLiabilities),
        currency = _stmt.getText(_cCurrency),
      ))
    }
    return _result
  }

  /**
   * Returns Unit, so a caller that inserts with id 0 does not learn which rowid SQLite gave the
   * new snapshot.
   */
  public override suspend fun insert(item: NetWorthSnapshotEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfNetWorthSnapshotEntity.insert(_connection, item)
  }

  public override fun observeAll(): Flow<List<NetWorthSnapshotEntity>> {
    // Oldest day first, so the list is already in timeline order.
    val _sql: String = "SELECT * FROM networth_snapshots ORDER BY day ASC"
    // Only changes to networth_snapshots re-trigger the query, and the false flag means it does
    // not run inside a transaction.
    return createFlow(__db, false, arrayOf("networth_snapshots")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        readAll(_stmt)
      }
    }
  }

  public override suspend fun forDay(day: Long): NetWorthSnapshotEntity? {
    val _sql: String = "SELECT * FROM networth_snapshots WHERE day = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        _stmt.bindLong(1, day)
        // firstOrNull gives null when no snapshot has that day, and LIMIT 1 reads at most one row.
        readAll(_stmt).firstOrNull()
      }
    }
  }

  /**
   * Removes every row in one statement, after which collectors of observeAll receive an empty
   * list.
   */
  public override suspend fun clear(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM networth_snapshots"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  public companion object {
    /**
     * Empty because every column maps directly to a Long, Double or String, so no type converter
     * is needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
