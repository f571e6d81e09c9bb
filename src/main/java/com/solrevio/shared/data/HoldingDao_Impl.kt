/*
 * Persists investment holding rows in the `holdings` table through Room. One binding routine feeds
 * both the insert and the update statement, and one reader turns result rows into `HoldingEntity`.
 * Four columns are nullable (`quantity`, `manualValue`, `manualValueUpdatedAt`, `remoteId`), so
 * each is bound as NULL or a value and read back through an `isNull` check. Writes run in a
 * transaction. `observeAll` emits a sorted list without rows flagged deleted whenever `holdings`
 * changes, and `byId` is a one-off read-only lookup.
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
class HoldingDao_Impl(
  __db: RoomDatabase,
) : HoldingDao {
  private val __db: RoomDatabase = __db

  /**
   * OR REPLACE means a non-zero id that already exists overwrites the stored row. The returned id
   * is then that same id, e.g. 12 for an entity with id 12.
   */
  private val __insertAdapterOfHoldingEntity: EntityInsertAdapter<HoldingEntity> = object : EntityInsertAdapter<HoldingEntity>() {
    // nullif turns an id of 0 into NULL, so SQLite assigns a fresh rowid.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `holdings` (`id`,`name`,`ticker`,`quantity`,`amountInvested`,`manualValue`,`manualValueUpdatedAt`,`currency`,`notes`,`remoteId`,`updatedAt`,`deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)"
    protected override fun bind(statement: SQLiteStatement, entity: HoldingEntity) = __bind(statement, entity)
  }

  private val __updateAdapterOfHoldingEntity: EntityDeleteOrUpdateAdapter<HoldingEntity> = object : EntityDeleteOrUpdateAdapter<HoldingEntity>() {
    // The WHERE placeholder is the thirteenth. Positions 1 to 12 come from `__bind`, including
    // `id` as a SET value, so the row keeps its key.
    protected override fun createQuery(): String = "UPDATE OR ABORT `holdings` SET `id` = ?,`name` = ?,`ticker` = ?,`quantity` = ?,`amountInvested` = ?,`manualValue` = ?,`manualValueUpdatedAt` = ?,`currency` = ?,`notes` = ?,`remoteId` = ?,`updatedAt` = ?,`deleted` = ? WHERE `id` = ?"
    protected override fun bind(statement: SQLiteStatement, entity: HoldingEntity) {
      __bind(statement, entity)
      statement.bindLong(13, entity.id)
    }
  }

  private val __deleteAdapterOfHoldingEntity: EntityDeleteOrUpdateAdapter<HoldingEntity> = object : EntityDeleteOrUpdateAdapter<HoldingEntity>() {
    // This removes the row physically, independent of the `deleted` flag that `observeAll` filters
    // on.
    protected override fun createQuery(): String = "DELETE FROM `holdings` WHERE `id` = ?"
    protected override fun bind(statement: SQLiteStatement, entity: HoldingEntity) = statement.bindLong(1, entity.id)
  }

  public override fun observeAll(): Flow<List<HoldingEntity>> {
    // Rows with `deleted = 1` are hidden and the rest are sorted by name ascending. Setting the
    // flag through `update` therefore drops a holding from the next emitted list.
    val _sql: String = "SELECT * FROM holdings WHERE deleted = 0 ORDER BY name ASC"
    // The Flow re-runs this query and emits again each time Room reports a change to `holdings`,
    // including changes made by `insert`, `update` and `delete` here.
    return createFlow(__db, false, arrayOf("holdings")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        __readAll(_stmt)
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

  /**
   * Looks up by primary key without the `deleted` filter, so a row flagged deleted is still
   * returned. At most one row can match, and no match gives null through `firstOrNull`.
   */
  public override suspend fun byId(id: Long): HoldingEntity? = performSuspending(__db, true, false) { _connection ->
    _connection.prepare("SELECT * FROM holdings WHERE id = ?").use { _stmt ->
      _stmt.bindLong(1, id)
      __readAll(_stmt).firstOrNull()
    }
  }

  /** Binds the columns 1 to 12 in table order; booleans are stored as 1/0. */
  private fun __bind(statement: SQLiteStatement, entity: HoldingEntity) {
    statement.bindLong(1, entity.id)
    statement.bindText(2, entity.name)
    statement.bindText(3, entity.ticker)
    val _quantity = entity.quantity
    // A null `quantity` is stored as SQL NULL. Since 0.0 is bound as a real value, an empty
    // quantity and a zero quantity stay distinct.
    if (_quantity == null) statement.bindNull(4) else statement.bindDouble(4, _quantity)
    statement.bindDouble(5, entity.amountInvested)
    val _manualValue = entity.manualValue
    if (_manualValue == null) statement.bindNull(6) else statement.bindDouble(6, _manualValue)
    val _manualValueUpdatedAt = entity.manualValueUpdatedAt
    // `manualValue` and its timestamp are bound independently, so nothing here keeps one null when
    // the other is set.
    if (_manualValueUpdatedAt == null) statement.bindNull(7) else statement.bindLong(7, _manualValueUpdatedAt)
    statement.bindText(8, entity.currency)
    statement.bindText(9, entity.notes)
    val _remoteId = entity.remoteId
    // A null `remoteId` becomes SQL NULL, matching the `isNull` branch used when reading.
    if (_remoteId == null) statement.bindNull(10) else statement.bindText(10, _remoteId)
    statement.bindLong(11, entity.updatedAt)
    statement.bindLong(12, if (entity.deleted) 1L else 0L)
  }

  /** Reads every row of the result; throws if a column the entity needs is missing. */
  private fun __readAll(_stmt: SQLiteStatement): List<HoldingEntity> {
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
    // Indices were looked up once above. The loop ends when `step` returns false, so no matching
    // rows give an empty list.
    while (_stmt.step()) {
      // Constructor arguments are positional and must follow `HoldingEntity`'s parameter order.
      // Nullable columns are mapped back to null through `isNull` before the typed getter is
      // called.
      _result.add(HoldingEntity(
        _stmt.getLong(_cId),
        _stmt.getText(_cName),
        _stmt.getText(_cTicker),
        if (_stmt.isNull(_cQuantity)) null else _stmt.getDouble(_cQuantity),
        _stmt.getDouble(_cAmountInvested),
        if (_stmt.isNull(_cManualValue)) null else _stmt.getDouble(_cManualValue),
        if (_stmt.isNull(_cManualValueUpdatedAt)) null else _stmt.getLong(_cManualValueUpdatedAt),
        _stmt.getText(_cCurrency),
        _stmt.getText(_cNotes),
        if (_stmt.isNull(_cRemoteId)) null else _stmt.getText(_cRemoteId),
        _stmt.getLong(_cUpdatedAt),
        _stmt.getLong(_cDeleted) != 0L,
      ))
    }
    return _result
  }

  public companion object {
    /**
     * Empty because all columns are text, numbers or 0/1 flags that need no type converter.
     */
    public val requiredConverters: List<KClass<*>> = emptyList()
  }
}
