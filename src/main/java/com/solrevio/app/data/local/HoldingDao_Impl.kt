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
public class HoldingDao_Impl(
  __db: RoomDatabase,
) : HoldingDao {
  private val __db: RoomDatabase = __db

  // nullif turns an id of 0 into NULL, so SQLite assigns a new rowid; a nonzero id replaces
  // the row with that id.
  private val __insertAdapterOfHoldingEntity: EntityInsertAdapter<HoldingEntity> = object : EntityInsertAdapter<HoldingEntity>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `holdings` (`id`,`name`,`ticker`,`quantity`,`amountInvested`,`manualValue`,`manualValueUpdatedAt`,`currency`,`notes`,`remoteId`,`updatedAt`,`deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: HoldingEntity) = bindAll(statement, entity)
  }

  private val __deleteAdapterOfHoldingEntity: EntityDeleteOrUpdateAdapter<HoldingEntity> = object : EntityDeleteOrUpdateAdapter<HoldingEntity>() {
    protected override fun createQuery(): String = "DELETE FROM `holdings` WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: HoldingEntity) {
      statement.bindLong(1, entity.id)
    }
  }

  private val __updateAdapterOfHoldingEntity: EntityDeleteOrUpdateAdapter<HoldingEntity> = object : EntityDeleteOrUpdateAdapter<HoldingEntity>() {
    protected override fun createQuery(): String =
        "UPDATE OR ABORT `holdings` SET `id` = ?,`name` = ?,`ticker` = ?,`quantity` = ?,`amountInvested` = ?,`manualValue` = ?,`manualValueUpdatedAt` = ?,`currency` = ?,`notes` = ?,`remoteId` = ?,`updatedAt` = ?,`deleted` = ? WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: HoldingEntity) {
      bindAll(statement, entity)
      statement.bindLong(13, entity.id)
    }
  }

  /** Binds every column in table order, from index 1. */
  private fun bindAll(statement: SQLiteStatement, entity: HoldingEntity) {
    statement.bindLong(1, entity.id)
    statement.bindText(2, entity.name)
    statement.bindText(3, entity.ticker)
    entity.quantity?.let { statement.bindDouble(4, it) } ?: statement.bindNull(4)
    statement.bindDouble(5, entity.amountInvested)
    entity.manualValue?.let { statement.bindDouble(6, it) } ?: statement.bindNull(6)
    entity.manualValueUpdatedAt?.let { statement.bindLong(7, it) } ?: statement.bindNull(7)
    statement.bindText(8, entity.currency)
    statement.bindText(9, entity.notes)
    entity.remoteId?.let { statement.bindText(10, it) } ?: statement.bindNull(10)
    statement.bindLong(11, entity.updatedAt)
    statement.bindLong(12, if (entity.deleted) 1L else 0L)
  }

  /** Reads every row of a `SELECT *` on holdings; columns are looked up by name. */
  private fun readAll(_stmt: SQLiteStatement): List<HoldingEntity> {
    val _cId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _cName: Int = getColumnIndexOrThrow(_stmt, "name")
    val _cTicker: Int = getColumnIndexOrThrow(_stmt, "ticker")
    val _cQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
    val _cAmountInvested: Int = getColumnIndexOrThrow(_stmt, "amountInvested")
    val _cManualValue: Int = getColumnIndexOrThrow(_stmt, "manualValue")
    val _cManualValueUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "manualValueUpdatedAt")
    val _cCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
    val _cNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
    val _cRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
    val _cUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
    val _cDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
    val _result: MutableList<HoldingEntity> = mutableListOf()
    while (_stmt.step()) {
      _result.add(HoldingEntity(
        id = _stmt.getLong(_cId),
        name = _stmt.getText(_cName),
        ticker = _stmt.getText(_cTicker),
        quantity = if (_stmt.isNull(_cQuantity)) null else _stmt.getDouble(_cQuantity),
        amountInvested = _stmt.getDouble(_cAmountInvested),
        manualValue = if (_stmt.isNull(_cManualValue)) null else _stmt.getDouble(_cManualValue),
        manualValueUpdatedAt = if (_stmt.isNull(_cManualValueUpdatedAt)) null else _stmt.getLong(_cManualValueUpdatedAt),
        currency = _stmt.getText(_cCurrency),
        notes = _stmt.getText(_cNotes),
        remoteId = if (_stmt.isNull(_cRemoteId)) null else _stmt.getText(_cRemoteId),
        updatedAt = _stmt.getLong(_cUpdatedAt),
        deleted = _stmt.getLong(_cDeleted) != 0L,
      ))
    }
    return _result
  }

  public override fun observeAll(): Flow<List<HoldingEntity>> {
    val _sql: String = "SELECT * FROM holdings ORDER BY name"
    return createFlow(__db, false, arrayOf("holdings")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        readAll(_stmt)
      }
    }
  }

  public override suspend fun byId(id: Long): HoldingEntity? {
    val _sql: String = "SELECT * FROM holdings WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        _stmt.bindLong(1, id)
        readAll(_stmt).firstOrNull()
      }
    }
  }

  public override suspend fun insert(item: HoldingEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfHoldingEntity.insertAndReturnId(_connection, item)
  }

  public override suspend fun update(item: HoldingEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfHoldingEntity.handle(_connection, item)
  }

  public override suspend fun delete(item: HoldingEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfHoldingEntity.handle(_connection, item)
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
