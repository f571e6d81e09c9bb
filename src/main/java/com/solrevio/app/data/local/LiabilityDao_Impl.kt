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
public class LiabilityDao_Impl(
  __db: RoomDatabase,
) : LiabilityDao {
  private val __db: RoomDatabase = __db

  // nullif turns an id of 0 into NULL, so SQLite assigns a new rowid; a nonzero id replaces
  // the row with that id.
  private val __insertAdapterOfLiabilityEntity: EntityInsertAdapter<LiabilityEntity> = object : EntityInsertAdapter<LiabilityEntity>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `liabilities` (`id`,`name`,`type`,`outstanding`,`interestRate`,`monthlyPayment`,`currency`,`remoteId`,`updatedAt`,`deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: LiabilityEntity) = bindAll(statement, entity)
  }

  private val __deleteAdapterOfLiabilityEntity: EntityDeleteOrUpdateAdapter<LiabilityEntity> = object : EntityDeleteOrUpdateAdapter<LiabilityEntity>() {
    protected override fun createQuery(): String = "DELETE FROM `liabilities` WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: LiabilityEntity) {
      statement.bindLong(1, entity.id)
    }
  }

  private val __updateAdapterOfLiabilityEntity: EntityDeleteOrUpdateAdapter<LiabilityEntity> = object : EntityDeleteOrUpdateAdapter<LiabilityEntity>() {
    protected override fun createQuery(): String =
        "UPDATE OR ABORT `liabilities` SET `id` = ?,`name` = ?,`type` = ?,`outstanding` = ?,`interestRate` = ?,`monthlyPayment` = ?,`currency` = ?,`remoteId` = ?,`updatedAt` = ?,`deleted` = ? WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: LiabilityEntity) {
      bindAll(statement, entity)
      statement.bindLong(11, entity.id)
    }
  }

  /** Binds every column in table order, from index 1. */
  private fun bindAll(statement: SQLiteStatement, entity: LiabilityEntity) {
    statement.bindLong(1, entity.id)
    statement.bindText(2, entity.name)
    statement.bindText(3, entity.type)
    statement.bindDouble(4, entity.outstanding)
    entity.interestRate?.let { statement.bindDouble(5, it) } ?: statement.bindNull(5)
    entity.monthlyPayment?.let { statement.bindDouble(6, it) } ?: statement.bindNull(6)
    statement.bindText(7, entity.currency)
    entity.remoteId?.let { statement.bindText(8, it) } ?: statement.bindNull(8)
    statement.bindLong(9, entity.updatedAt)
    statement.bindLong(10, if (entity.deleted) 1L else 0L)
  }

  /** Reads every row of a `SELECT *` on liabilities; columns are looked up by name. */
  private fun readAll(_stmt: SQLiteStatement): List<LiabilityEntity> {
    val _cId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _cName: Int = getColumnIndexOrThrow(_stmt, "name")
    val _cType: Int = getColumnIndexOrThrow(_stmt, "type")
    val _cOutstanding: Int = getColumnIndexOrThrow(_stmt, "outstanding")
    val _cInterestRate: Int = getColumnIndexOrThrow(_stmt, "interestRate")
    val _cMonthlyPayment: Int = getColumnIndexOrThrow(_stmt, "monthlyPayment")
    val _cCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
    val _cRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
    val _cUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
    val _cDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
    val _result: MutableList<LiabilityEntity> = mutableListOf()
    while (_stmt.step()) {
      _result.add(LiabilityEntity(
        id = _stmt.getLong(_cId),
        name = _stmt.getText(_cName),
        type = _stmt.getText(_cType),
        outstanding = _stmt.getDouble(_cOutstanding),
        interestRate = if (_stmt.isNull(_cInterestRate)) null else _stmt.getDouble(_cInterestRate),
        monthlyPayment = if (_stmt.isNull(_cMonthlyPayment)) null else _stmt.getDouble(_cMonthlyPayment),
        currency = _stmt.getText(_cCurrency),
        remoteId = if (_stmt.isNull(_cRemoteId)) null else _stmt.getText(_cRemoteId),
        updatedAt = _stmt.getLong(_cUpdatedAt),
        deleted = _stmt.getLong(_cDeleted) != 0L,
      ))
    }
    return _result
  }

  public override fun observeAll(): Flow<List<LiabilityEntity>> {
    val _sql: String = "SELECT * FROM liabilities ORDER BY name"
    return createFlow(__db, false, arrayOf("liabilities")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        readAll(_stmt)
      }
    }
  }

  public override suspend fun insert(item: LiabilityEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfLiabilityEntity.insertAndReturnId(_connection, item)
  }

  public override suspend fun update(item: LiabilityEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfLiabilityEntity.handle(_connection, item)
  }

  public override suspend fun delete(item: LiabilityEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfLiabilityEntity.handle(_connection, item)
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
