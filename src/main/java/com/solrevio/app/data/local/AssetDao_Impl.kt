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
public class AssetDao_Impl(
  __db: RoomDatabase,
) : AssetDao {
  private val __db: RoomDatabase = __db

  // nullif turns an id of 0 into NULL, so SQLite assigns a new rowid; a nonzero id replaces
  // the row with that id.
  private val __insertAdapterOfAssetEntity: EntityInsertAdapter<AssetEntity> = object : EntityInsertAdapter<AssetEntity>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `assets` (`id`,`name`,`category`,`currentValue`,`purchasePrice`,`purchaseDate`,`currency`,`notes`,`includeInNetWorth`,`remoteId`,`updatedAt`,`deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: AssetEntity) = bindAll(statement, entity)
  }

  private val __deleteAdapterOfAssetEntity: EntityDeleteOrUpdateAdapter<AssetEntity> = object : EntityDeleteOrUpdateAdapter<AssetEntity>() {
    protected override fun createQuery(): String = "DELETE FROM `assets` WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: AssetEntity) {
      statement.bindLong(1, entity.id)
    }
  }

  private val __updateAdapterOfAssetEntity: EntityDeleteOrUpdateAdapter<AssetEntity> = object : EntityDeleteOrUpdateAdapter<AssetEntity>() {
    protected override fun createQuery(): String =
        "UPDATE OR ABORT `assets` SET `id` = ?,`name` = ?,`category` = ?,`currentValue` = ?,`purchasePrice` = ?,`purchaseDate` = ?,`currency` = ?,`notes` = ?,`includeInNetWorth` = ?,`remoteId` = ?,`updatedAt` = ?,`deleted` = ? WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: AssetEntity) {
      bindAll(statement, entity)
      statement.bindLong(13, entity.id)
    }
  }

  /** Binds every column in table order, from index 1. */
  private fun bindAll(statement: SQLiteStatement, entity: AssetEntity) {
    statement.bindLong(1, entity.id)
    statement.bindText(2, entity.name)
    statement.bindText(3, entity.category)
    statement.bindDouble(4, entity.currentValue)
    entity.purchasePrice?.let { statement.bindDouble(5, it) } ?: statement.bindNull(5)
    entity.purchaseDate?.let { statement.bindLong(6, it) } ?: statement.bindNull(6)
    statement.bindText(7, entity.currency)
    statement.bindText(8, entity.notes)
    statement.bindLong(9, if (entity.includeInNetWorth) 1L else 0L)
    entity.remoteId?.let { statement.bindText(10, it) } ?: statement.bindNull(10)
    statement.bindLong(11, entity.updatedAt)
    statement.bindLong(12, if (entity.deleted) 1L else 0L)
  }

  /** Reads every row of a `SELECT *` on assets; columns are looked up by name. */
  private fun readAll(_stmt: SQLiteStatement): List<AssetEntity> {
    val _cId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _cName: Int = getColumnIndexOrThrow(_stmt, "name")
    val _cCategory: Int = getColumnIndexOrThrow(_stmt, "category")
    val _cCurrentValue: Int = getColumnIndexOrThrow(_stmt, "currentValue")
    val _cPurchasePrice: Int = getColumnIndexOrThrow(_stmt, "purchasePrice")
    val _cPurchaseDate: Int = getColumnIndexOrThrow(_stmt, "purchaseDate")
    val _cCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
    val _cNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
    val _cIncludeInNetWorth: Int = getColumnIndexOrThrow(_stmt, "includeInNetWorth")
    val _cRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
    val _cUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
    val _cDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
    val _result: MutableList<AssetEntity> = mutableListOf()
    while (_stmt.step()) {
      _result.add(AssetEntity(
        id = _stmt.getLong(_cId),
        name = _stmt.getText(_cName),
        category = _stmt.getText(_cCategory),
        currentValue = _stmt.getDouble(_cCurrentValue),
        purchasePrice = if (_stmt.isNull(_cPurchasePrice)) null else _stmt.getDouble(_cPurchasePrice),
        purchaseDate = if (_stmt.isNull(_cPurchaseDate)) null else _stmt.getLong(_cPurchaseDate),
        currency = _stmt.getText(_cCurrency),
        notes = _stmt.getText(_cNotes),
        includeInNetWorth = _stmt.getLong(_cIncludeInNetWorth) != 0L,
        remoteId = if (_stmt.isNull(_cRemoteId)) null else _stmt.getText(_cRemoteId),
        updatedAt = _stmt.getLong(_cUpdatedAt),
        deleted = _stmt.getLong(_cDeleted) != 0L,
      ))
    }
    return _result
  }

  public override suspend fun insert(item: AssetEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAssetEntity.insertAndReturnId(_connection, item)
  }

  public override suspend fun update(item: AssetEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfAssetEntity.handle(_connection, item)
  }

  public override suspend fun delete(item: AssetEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfAssetEntity.handle(_connection, item)
  }

  public override fun observeAll(): Flow<List<AssetEntity>> {
    val _sql: String = "SELECT * FROM assets WHERE deleted = 0 ORDER BY currentValue DESC"
    return createFlow(__db, false, arrayOf("assets")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        readAll(_stmt)
      }
    }
  }

  public override suspend fun byId(id: Long): AssetEntity? {
    val _sql: String = "SELECT * FROM assets WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        _stmt.bindLong(1, id)
        readAll(_stmt).firstOrNull()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
