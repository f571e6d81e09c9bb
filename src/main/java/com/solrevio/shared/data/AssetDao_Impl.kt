/*
 * Implements AssetDao over Room's SQLite driver API. Each suspend method runs its statement
 * through performSuspending, and observeAll returns a Flow that reruns its query whenever the
 * assets table changes. Insert, update and delete use statement adapters built once per DAO.
 * Insert and update share one binder that fills the twelve columns in table order, and every read
 * goes through one mapper that finds columns by name. Nothing is held beyond the database passed
 * in.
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
class AssetDao_Impl(
  __db: RoomDatabase,
) : AssetDao {
  private val __db: RoomDatabase = __db

  /**
   * OR REPLACE makes an insert whose id is already in the table replace that row rather than fail.
   * Example: inserting id 7 over an existing row 7 leaves one row 7 with the new values.
   */
  private val __insertAdapterOfAssetEntity: EntityInsertAdapter<AssetEntity> = object : EntityInsertAdapter<AssetEntity>() {
    // nullif turns an id of 0 into NULL, so SQLite assigns a fresh rowid.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `assets` (`id`,`name`,`category`,`currentValue`,`purchasePrice`,`purchaseDate`,`currency`,`notes`,`includeInNetWorth`,`remoteId`,`updatedAt`,`deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)"
    protected override fun bind(statement: SQLiteStatement, entity: AssetEntity) = __bind(statement, entity)
  }

  private val __updateAdapterOfAssetEntity: EntityDeleteOrUpdateAdapter<AssetEntity> = object : EntityDeleteOrUpdateAdapter<AssetEntity>() {
    // OR ABORT undoes only this statement and throws on a constraint conflict. An id with no row
    // matches nothing and changes nothing, without error.
    protected override fun createQuery(): String = "UPDATE OR ABORT `assets` SET `id` = ?,`name` = ?,`category` = ?,`currentValue` = ?,`purchasePrice` = ?,`purchaseDate` = ?,`currency` = ?,`notes` = ?,`includeInNetWorth` = ?,`remoteId` = ?,`updatedAt` = ?,`deleted` = ? WHERE `id` = ?"
    protected override fun bind(statement: SQLiteStatement, entity: AssetEntity) {
      __bind(statement, entity)
      // The WHERE placeholder is the thirteenth, after the twelve SET values, so the row is found
      // by the same id it is set to.
      statement.bindLong(13, entity.id)
    }
  }

  private val __deleteAdapterOfAssetEntity: EntityDeleteOrUpdateAdapter<AssetEntity> = object : EntityDeleteOrUpdateAdapter<AssetEntity>() {
    protected override fun createQuery(): String = "DELETE FROM `assets` WHERE `id` = ?"
    protected override fun bind(statement: SQLiteStatement, entity: AssetEntity) = statement.bindLong(1, entity.id)
  }

  public override fun observeAll(): Flow<List<AssetEntity>> {
    // Largest current value first; rows with equal values come back in no set order.
    val _sql: String = "SELECT * FROM assets ORDER BY currentValue DESC"
    // false means no transaction. The flow emits a fresh list each time Room sees a write to
    // assets.
    return createFlow(__db, false, arrayOf("assets")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        __readAll(_stmt)
      }
    }
  }

  /**
   * Uses a read-only connection and no transaction. LIMIT 1 with firstOrNull gives null when no
   * row has the id.
   */
  public override suspend fun byId(id: Long): AssetEntity? = performSuspending(__db, true, false) { _connection ->
    _connection.prepare("SELECT * FROM assets WHERE id = ? LIMIT 1").use { _stmt ->
      _stmt.bindLong(1, id)
      __readAll(_stmt).firstOrNull()
    }
  }

  /**
   * Uses a writing connection inside a transaction. Returns the row's rowid, which for an id of 0
   * is the one SQLite picked.
   */
  public override suspend fun insert(item: AssetEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAssetEntity.insertAndReturnId(_connection, item)
  }

  /**
   * Returns Unit, so the count of changed rows is dropped and the caller cannot tell a missing row
   * from an update.
   */
  public override suspend fun update(item: AssetEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfAssetEntity.handle(_connection, item)
  }

  public override suspend fun delete(item: AssetEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfAssetEntity.handle(_connection, item)
  }

  /** Binds the columns 1 to 12 in table order; booleans are stored as 1/0. */
  private fun __bind(statement: SQLiteStatement, entity: AssetEntity) {
    // The id is bound as given: the insert's SQL turns 0 into NULL, and the update writes the id
    // back to the id column.
    statement.bindLong(1, entity.id)
    statement.bindText(2, entity.name)
    statement.bindText(3, entity.category)
    statement.bindDouble(4, entity.currentValue)
    val _purchasePrice = entity.purchasePrice
    if (_purchasePrice == null) statement.bindNull(5) else statement.bindDouble(5, _purchasePrice)
    val _purchaseDate = entity.purchaseDate
    if (_purchaseDate == null) statement.bindNull(6) else statement.bindLong(6, _purchaseDate)
    statement.bindText(7, entity.currency)
    statement.bindText(8, entity.notes)
    statement.bindLong(9, if (entity.includeInNetWorth) 1L else 0L)
    val _remoteId = entity.remoteId
    if (_remoteId == null) statement.bindNull(10) else statement.bindText(10, _remoteId)
    statement.bindLong(11, entity.updatedAt)
    statement.bindLong(12, if (entity.deleted) 1L else 0L)
  }

  /** Reads every row of the result; throws if a column the entity needs is missing. */
  private fun __readAll(_stmt: SQLiteStatement): List<AssetEntity> {
    // All lookups happen before the first row is read, and going by name makes the column order of
    // SELECT * irrelevant.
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
      // Arguments are positional and must follow AssetEntity's parameter order; any nonzero stored
      // integer reads as true.
      _result.add(AssetEntity(
        _stmt.getLong(_cId),
        _stmt.getText(_cName),
        _stmt.getText(_cCategory),
        _stmt.getDouble(_cCurrentValue),
        if (_stmt.isNull(_cPurchasePrice)) null else _stmt.getDouble(_cPurchasePrice),
        if (_stmt.isNull(_cPurchaseDate)) null else _stmt.getLong(_cPurchaseDate),
        _stmt.getText(_cCurrency),
        _stmt.getText(_cNotes),
        _stmt.getLong(_cIncludeInNetWorth) != 0L,
        if (_stmt.isNull(_cRemoteId)) null else _stmt.getText(_cRemoteId),
        _stmt.getLong(_cUpdatedAt),
        _stmt.getLong(_cDeleted) != 0L,
      ))
    }
    return _result
  }

  public companion object {
    /**
     * Empty: no column of this table needs a type converter.
     */
    public val requiredConverters: List<KClass<*>> = emptyList()
  }
}
