/*
 * Stores payment reminders in the `reminders` table through Room. `__bind` fills seventeen columns
 * for both insert and update, and `__readAll` rebuilds `ReminderEntity` values, turning 0/1 into
 * booleans and NULL into null for `lastPaidAt`, `accountId`, `categoryId` and `remoteId`. Reads
 * skip rows flagged deleted: `observeAll` streams them with open reminders first, `byId` fetches
 * one, and `pendingAlerts` selects the ones still due an alert. Writes run in a transaction, and
 * `detachFromAccount` clears account links in bulk, which also makes `observeAll` re-emit.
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
class ReminderDao_Impl(
  __db: RoomDatabase,
) : ReminderDao {
  private val __db: RoomDatabase = __db

  /**
   * OR ABORT, unlike OR REPLACE, makes inserting an entity whose non-zero id already exists throw
   * a constraint error rather than overwrite the row. Id 0 still gets a fresh rowid.
   */
  private val __insertAdapterOfReminderEntity: EntityInsertAdapter<ReminderEntity> = object : EntityInsertAdapter<ReminderEntity>() {
    // nullif turns an id of 0 into NULL, so SQLite assigns a fresh rowid.
    protected override fun createQuery(): String = "INSERT OR ABORT INTO `reminders` (`id`,`title`,`payee`,`amount`,`currency`,`dueAt`,`repeat`,`remindMinutesBefore`,`alertEnabled`,`done`,`lastPaidAt`,`accountId`,`categoryId`,`notes`,`remoteId`,`updatedAt`,`deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
    protected override fun bind(statement: SQLiteStatement, entity: ReminderEntity) = __bind(statement, entity)
  }

  private val __updateAdapterOfReminderEntity: EntityDeleteOrUpdateAdapter<ReminderEntity> = object : EntityDeleteOrUpdateAdapter<ReminderEntity>() {
    // The id is bound both as the first SET value and as the WHERE value at position 18. No
    // matching row means nothing changes and no error is raised.
    protected override fun createQuery(): String = "UPDATE OR ABORT `reminders` SET `id` = ?,`title` = ?,`payee` = ?,`amount` = ?,`currency` = ?,`dueAt` = ?,`repeat` = ?,`remindMinutesBefore` = ?,`alertEnabled` = ?,`done` = ?,`lastPaidAt` = ?,`accountId` = ?,`categoryId` = ?,`notes` = ?,`remoteId` = ?,`updatedAt` = ?,`deleted` = ? WHERE `id` = ?"
    protected override fun bind(statement: SQLiteStatement, entity: ReminderEntity) {
      __bind(statement, entity)
      statement.bindLong(18, entity.id)
    }
  }

  private val __deleteAdapterOfReminderEntity: EntityDeleteOrUpdateAdapter<ReminderEntity> = object : EntityDeleteOrUpdateAdapter<ReminderEntity>() {
    // This removes the row outright; it does not set the `deleted` flag that the read queries
    // filter on.
    protected override fun createQuery(): String = "DELETE FROM `reminders` WHERE `id` = ?"
    protected override fun bind(statement: SQLiteStatement, entity: ReminderEntity) = statement.bindLong(1, entity.id)
  }

  public override fun observeAll(): Flow<List<ReminderEntity>> {
    // `done` is 0 or 1, so open reminders come first and completed ones last, each group sorted by
    // `dueAt`. For example: open due 200, open due 500, then done due 100.
    val _sql: String = "SELECT * FROM reminders WHERE deleted = 0 ORDER BY done ASC, dueAt ASC"
    return createFlow(__db, false, arrayOf("reminders")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        __readAll(_stmt)
      }
    }
  }

  /**
   * Adding `deleted = 0` means a soft-deleted reminder yields null just like a missing id.
   */
  public override suspend fun byId(id: Long): ReminderEntity? = performSuspending(__db, true, false) { _connection ->
    _connection.prepare("SELECT * FROM reminders WHERE id = ? AND deleted = 0").use { _stmt ->
      _stmt.bindLong(1, id)
      __readAll(_stmt).firstOrNull()
    }
  }

  /**
   * Selects reminders not deleted, with the alert enabled and not done. There is no ordering and
   * no `dueAt` bound, so every such row is returned regardless of its time.
   */
  public override suspend fun pendingAlerts(): List<ReminderEntity> = performSuspending(__db, true, false) { _connection ->
    _connection.prepare("SELECT * FROM reminders WHERE deleted = 0 AND alertEnabled = 1 AND done = 0").use { _stmt ->
      __readAll(_stmt)
    }
  }

  public override suspend fun insert(item: ReminderEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfReminderEntity.insertAndReturnId(_connection, item)
  }

  public override suspend fun update(item: ReminderEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfReminderEntity.handle(_connection, item)
  }

  public override suspend fun delete(item: ReminderEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfReminderEntity.handle(_connection, item)
  }

  /**
   * Clears the account link only on rows with `deleted = 0`; rows already flagged deleted keep
   * their `accountId`. A single `step` runs the update inside the write transaction.
   */
  public override suspend fun detachFromAccount(accountId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    _connection.prepare("UPDATE reminders SET accountId = NULL WHERE accountId = ? AND deleted = 0").use { _stmt ->
      _stmt.bindLong(1, accountId)
      _stmt.step()
    }
  }

  /** Binds the columns 1 to 17 in table order; booleans are stored as 1/0. */
  private fun __bind(statement: SQLiteStatement, entity: ReminderEntity) {
    statement.bindLong(1, entity.id)
    statement.bindText(2, entity.title)
    statement.bindText(3, entity.payee)
    statement.bindDouble(4, entity.amount)
    statement.bindText(5, entity.currency)
    statement.bindLong(6, entity.dueAt)
    statement.bindText(7, entity.repeat)
    // `remindMinutesBefore` is an Int widened to Long for binding and narrowed back with `toInt`
    // when reading, so Int values round-trip unchanged.
    statement.bindLong(8, entity.remindMinutesBefore.toLong())
    statement.bindLong(9, if (entity.alertEnabled) 1L else 0L)
    statement.bindLong(10, if (entity.done) 1L else 0L)
    val _lastPaidAt = entity.lastPaidAt
    if (_lastPaidAt == null) statement.bindNull(11) else statement.bindLong(11, _lastPaidAt)
    val _accountId = entity.accountId
    // `accountId` and `categoryId` are optional links. NULL here is the same state
    // `detachFromAccount` leaves behind.
    if (_accountId == null) statement.bindNull(12) else statement.bindLong(12, _accountId)
    val _categoryId = entity.categoryId
    if (_categoryId == null) statement.bindNull(13) else statement.bindLong(13, _categoryId)
    statement.bindText(14, entity.notes)
    val _remoteId = entity.remoteId
    if (_remoteId == null) statement.bindNull(15) else statement.bindText(15, _remoteId)
    statement.bindLong(16, entity.updatedAt)
    // Writing 1 here hides the row from `observeAll`, `byId` and `pendingAlerts`, all of which
    // require `deleted = 0`.
    statement.bindLong(17, if (entity.deleted) 1L else 0L)
  }

  /** Reads every row of the result; throws if a column the entity needs is missing. */
  private fun __readAll(_stmt: SQLiteStatement): List<ReminderEntity> {
    val _cId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _cTitle: Int = getColumnIndexOrThrow(_stmt, "title")
    val _cPayee: Int = getColumnIndexOrThrow(_stmt, "payee")
    val _cAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
    val _cCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
    val _cDueAt: Int = getColumnIndexOrThrow(_stmt, "dueAt")
    val _cRepeat: Int = getColumnIndexOrThrow(_stmt, "repeat")
    val _cRemindMinutesBefore: Int = getColumnIndexOrThrow(_stmt, "remindMinutesBefore")
    val _cAlertEnabled: Int = getColumnIndexOrThrow(_stmt, "alertEnabled")
    val _cDone: Int = getColumnIndexOrThrow(_stmt, "done")
    val _cLastPaidAt: Int = getColumnIndexOrThrow(_stmt, "lastPaidAt")
    val _cAccountId: Int = getColumnIndexOrThrow(_stmt, "accountId")
    val _cCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
    val _cNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
    val _cRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
    val _cUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
    val _cDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
    val _result: MutableList<ReminderEntity> = mutableListOf()
    // Indices were found once above. Stepping ends when `step` returns false, so no matching rows
    // produce an empty list.
    while (_stmt.step()) {
      // Arguments are positional and must stay in `ReminderEntity`'s constructor order. 0/1
      // columns become booleans through `!= 0`, and nullable columns go through `isNull` first.
      _result.add(ReminderEntity(
        _stmt.getLong(_cId),
        _stmt.getText(_cTitle),
        _stmt.getText(_cPayee),
        _stmt.getDouble(_cAmount),
        _stmt.getText(_cCurrency),
        _stmt.getLong(_cDueAt),
        _stmt.getText(_cRepeat),
        _stmt.getLong(_cRemindMinutesBefore).toInt(),
        _stmt.getLong(_cAlertEnabled) != 0L,
        _stmt.getLong(_cDone) != 0L,
        if (_stmt.isNull(_cLastPaidAt)) null else _stmt.getLong(_cLastPaidAt),
        if (_stmt.isNull(_cAccountId)) null else _stmt.getLong(_cAccountId),
        if (_stmt.isNull(_cCategoryId)) null else _stmt.getLong(_cCategoryId),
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
     * Empty because every field maps to a native SQLite type.
     */
    public val requiredConverters: List<KClass<*>> = emptyList()
  }
}
