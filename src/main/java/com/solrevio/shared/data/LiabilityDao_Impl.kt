/*
 * Keeps liability rows in the `liabilities` table through Room. `__bind` supplies the ten column
 * values for both the insert and the update statement, which add only the WHERE key, and
 * `__readAll` maps result rows back into `LiabilityEntity`. `interestRate`, `monthlyPayment` and
 * `remoteId` may be absent and travel as SQL NULL. Mutations run inside a write transaction via
 * `performSuspending`. `observeAll` streams liabilities not flagged deleted, re-querying whenever
 * the table changes.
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
class LiabilityDao_Impl(
  __db: RoomDatabase,
) : LiabilityDao {
  private val __db: RoomDatabase = __db

  /**
   * With OR REPLACE, saving an entity whose id already exists overwrites that row and returns the
   * same id. An id of 0 instead inserts a new row and returns its fresh rowid.
   */
  private val __insertAdapterOfLiabilityEntity: EntityInsertAdapter<LiabilityEntity> = object : EntityInsertAdapter<LiabilityEntity>() {
    // nullif turns an id of 0 into NULL, so SQLite assigns a fresh rowid.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `liabilities` (`id`,`name`,`type`,`outstanding`,`interestRate`,`monthlyPayment`,`currency`,`remoteId`,`updatedAt`,`deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"
    protected override fun bind(statement: SQLiteStatement, entity: LiabilityEntity) = __bind(statement, entity)
  }

  private val __updateAdapterOfLiabilityEntity: EntityDeleteOrUpdateAdapter<LiabilityEntity> = object : EntityDeleteOrUpdateAdapter<LiabilityEntity>() {
    // The key is bound both as the first SET value and as the WHERE value at position 11. An id
    // that is not in the table updates zero rows without an error.
    protected override fun createQuery(): String = "UPDATE OR ABORT `liabilities` SET `id` = ?,`name` = ?,`type` = ?,`outstanding` = ?,`interestRate` = ?,`monthlyPayment` = ?,`currency` = ?,`remoteId` = ?,`updatedAt` = ?,`deleted` = ? WHERE `id` = ?"
    protected override fun bind(statement: SQLiteStatement, entity: LiabilityEntity) {
      __bind(statement, entity)
      // Position 11 follows the ten placeholders filled by `__bind`.
      statement.bindLong(11, entity.id)
    }
  }

  private val __deleteAdapterOfLiabilityEntity: EntityDeleteOrUpdateAdapter<LiabilityEntity> = object : EntityDeleteOrUpdateAdapter<LiabilityEntity>() {
    // The row is removed for good; the `deleted` column plays no part in this statement.
    protected override fun createQuery(): String = "DELETE FROM `liabilities` WHERE `id` = ?"
    protected override fun bind(statement: SQLiteStatement, entity: LiabilityEntity) = statement.bindLong(1, entity.id)
  }

  public override fun observeAll(): Flow<List<LiabilityEntity>> {
    // Only rows with `deleted = 0` are listed, sorted by name, so flagging a row deleted through
    // `update` hides it on the next emission.
    val _sql: String = "SELECT * FROM liabilities WHERE deleted = 0 ORDER BY name ASC"
    // Room runs the query when the Flow is collected and again whenever `liabilities` is written,
    // emitting the freshly read list each time.
    return createFlow(__db, false, arrayOf("liabilities")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        __readAll(_stmt)
      }
    }
  }

  /**
   * Writable connection inside a transaction; the result is the rowid of the row just written.
   */
  public override suspend fun insert(item: LiabilityEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfLiabilityEntity.insertAndReturnId(_connection, item)
  }

  public override suspend fun update(item: LiabilityEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfLiabilityEntity.handle(_connection, item)
  }

  public override suspend fun delete(item: LiabilityEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfLiabilityEntity.handle(_connection, item)
  }

  /** Binds the columns 1 to 10 in table order; booleans are stored as 1/0. */
  private fun __bind(statement: SQLiteStatement, entity: LiabilityEntity) {
    statement.bindLong(1, entity.id)
    statement.bindText(2, entity.name)
    // `type` is stored as plain text with no check of its value here.
    statement.bindText(3, entity.type)
    statement.bindDouble(4, entity.outstanding)
    val _interestRate = entity.interestRate
    if (_interestRate == null) statement.bindNull(5) else statement.bindDouble(5, _interestRate)
    val _monthlyPayment = entity.monthlyPayment
    // A missing interest rate or monthly payment is kept as NULL, distinct from 0.0, and read back
    // as null.
    if (_monthlyPayment == null) statement.bindNull(6) else statement.bindDouble(6, _monthlyPayment)
    statement.bindText(7, entity.currency)
    val _remoteId = entity.remoteId
    if (_remoteId == null) statement.bindNull(8) else statement.bindText(8, _remoteId)
    statement.bindLong(9, entity.updatedAt)
    // The flag is written as 1 or 0 and read back through `!= 0`.
    statement.bindLong(10, if (entity.deleted) 1L else 0L)
  }

  /** Reads every row of the result; throws if a column the entity needs is missing. */
  private fun __readAll(_stmt: SQLiteStatement): List<LiabilityEntity> {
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
    // Column indices come from the lookups above. Rows are consumed until `step` returns false, so
    // an empty table gives an empty list.
    while (_stmt.step()) {
      // Positional arguments must match `LiabilityEntity`'s constructor order; nullable columns
      // pass through `isNull` first.
      _result.add(LiabilityEntity(
        _stmt.getLong(_cId),
        _stmt.getText(_cName),
        _stmt.getText(_cType),
        _stmt.getDouble(_cOutstanding),
        if (_stmt.isNull(_cInterestRate)) null else _stmt.getDouble(_cInterestRate),
        if (_stmt.isNull(_cMonthlyPayment)) null else _stmt.getDouble(_cMonthlyPayment),
        _stmt.getText(_cCurrency),
        if (_stmt.isNull(_cRemoteId)) null else _stmt.getText(_cRemoteId),
        _stmt.getLong(_cUpdatedAt),
        _stmt.getLong(_cDeleted) != 0L,
      ))
    }
    return _result
  }

  public companion object {
    /**
     * Empty because every column is stored natively and no converter is needed.
     */
    public val requiredConverters: List<KClass<*>> = emptyList()
  }
}
