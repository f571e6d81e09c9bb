/*
 * Maps ReminderEntity objects to the reminders table and back through Room. The insert and update
 * adapters both reuse bindAll for the seventeen column values. Update then binds the id once more
 * as its WHERE argument, while delete binds only the id. All reads go through readAll, which turns
 * SQLite's 0/1 integers back into Booleans and NULL columns back into null. observeAll streams the
 * whole table, byId and pendingAlerts are one-shot reads, and every write runs inside
 * performSuspending as a transaction.
 */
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
public class ReminderDao_Impl(
  __db: RoomDatabase,
) : ReminderDao {
  private val __db: RoomDatabase = __db

  // nullif turns an id of 0 into NULL, so SQLite assigns a new rowid; a nonzero id replaces
  // the row with that id.
  private val __insertAdapterOfReminderEntity: EntityInsertAdapter<ReminderEntity> = object : EntityInsertAdapter<ReminderEntity>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `reminders` (`id`,`title`,`payee`,`amount`,`currency`,`dueAt`,`repeat`,`remindMinutesBefore`,`alertEnabled`,`done`,`lastPaidAt`,`accountId`,`categoryId`,`notes`,`remoteId`,`updatedAt`,`deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: ReminderEntity) = bindAll(statement, entity)
  }

  /**
   * Matches on id alone, so every other field of the passed entity is ignored, and an id with no
   * row deletes nothing.
   */
  private val __deleteAdapterOfReminderEntity: EntityDeleteOrUpdateAdapter<ReminderEntity> = object : EntityDeleteOrUpdateAdapter<ReminderEntity>() {
    protected override fun createQuery(): String = "DELETE FROM `reminders` WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: ReminderEntity) {
      statement.bindLong(1, entity.id)
    }
  }

  private val __updateAdapterOfReminderEntity: EntityDeleteOrUpdateAdapter<ReminderEntity> = object : EntityDeleteOrUpdateAdapter<ReminderEntity>() {
    // OR ABORT means a constraint violation cancels just this statement and throws. An entity
    // whose id matches no row updates nothing and raises no error.
    protected override fun createQuery(): String =
        "UPDATE OR ABORT `reminders` SET `id` = ?,`title` = ?,`payee` = ?,`amount` = ?,`currency` = ?,`dueAt` = ?,`repeat` = ?,`remindMinutesBefore` = ?,`alertEnabled` = ?,`done` = ?,`lastPaidAt` = ?,`accountId` = ?,`categoryId` = ?,`notes` = ?,`remoteId` = ?,`updatedAt` = ?,`deleted` = ? WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: ReminderEntity) {
      bindAll(statement, entity)
      // Example: for a reminder with id 9, bindAll fills placeholders 1 to 17, including id = 9 in
      // the SET list, and 9 goes here again at 18 so the statement ends WHERE id = 9.
      statement.bindLong(18, entity.id)
    }
  }

  /** Binds every column in table order, from index 1. */
  private fun bindAll(statement: SQLiteStatement, entity: ReminderEntity) {
    statement.bindLong(1, entity.id)
    statement.bindText(2, entity.title)
    statement.bindText(3, entity.payee)
    statement.bindDouble(4, entity.amount)
    statement.bindText(5, entity.currency)
    statement.bindLong(6, entity.dueAt)
    statement.bindText(7, entity.repeat)
    // Widened to a Long for SQLite and narrowed with toInt in readAll; the round trip holds
    // because the value starts as an Int.
    statement.bindLong(8, entity.remindMinutesBefore.toLong())
    // Booleans are stored as 1 or 0, and readAll treats any nonzero value as true.
    statement.bindLong(9, if (entity.alertEnabled) 1L else 0L)
    statement.bindLong(10, if (entity.done) 1L else 0L)
    // A null field binds SQL NULL rather than a number, which readAll turns back into null through
    // its isNull checks.
    entity.lastPaidAt?.let { statement.bindLong(11, it) } ?: statement.bindNull(11)
    entity.accountId?.let { statement.bindLong(12, it) } ?: statement.bindNull(12)
    entity.categoryId?.let { statement.bindLong(13, it) } ?: statement.bindNull(13)
    statement.bindText(14, entity.notes)
    entity.remoteId?.let { statement.bindText(15, it) } ?: statement.bindNull(15)
    statement.bindLong(16, entity.updatedAt)
    statement.bindLong(17, if (entity.deleted) 1L else 0L)
  }

  /** Reads every row of a `SELECT *` on reminders; columns are looked up by name. */
  private fun readAll(_stmt: SQLiteStatement): List<ReminderEntity> {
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
    while (_stmt.step()) {
      // Nullable columns are tested with isNull first, because getLong on a NULL column yields 0.
      // Without the check, a missing lastPaidAt or accountId would come back as 0.
      _result.add(ReminderEntity(
        id = _stmt.getLong(_cId),
        title = _stmt.getText(_cTitle),
        payee = _stmt.getText(_cPayee),
        amount = _stmt.getDouble(_cAmount),
        currency = _stmt.getText(_cCurrency),
        dueAt = _stmt.getLong(_cDueAt),
        repeat = _stmt.getText(_cRepeat),
        remindMinutesBefore = _stmt.getLong(_cRemindMinutesBefore).toInt(),
        alertEnabled = _stmt.getLong(_cAlertEnabled) != 0L,
        done = _stmt.getLong(_cDone) != 0L,
        lastPaidAt = if (_stmt.isNull(_cLastPaidAt)) null else _stmt.getLong(_cLastPaidAt),
        accountId = if (_stmt.isNull(_cAccountId)) null else _stmt.getLong(_cAccountId),
        categoryId = if (_stmt.isNull(_cCategoryId)) null else _stmt.getLong(_cCategoryId),
        notes = _stmt.getText(_cNotes),
        remoteId = if (_stmt.isNull(_cRemoteId)) null else _stmt.getText(_cRemoteId),
        updatedAt = _stmt.getLong(_cUpdatedAt),
        deleted = _stmt.getLong(_cDeleted) != 0L,
      ))
    }
    return _result
  }

  public override fun observeAll(): Flow<List<ReminderEntity>> {
    // Earliest due date first; rows with deleted set are included, since the query has no filter.
    val _sql: String = "SELECT * FROM reminders ORDER BY dueAt ASC"
    return createFlow(__db, false, arrayOf("reminders")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        readAll(_stmt)
      }
    }
  }

  public override suspend fun byId(id: Long): ReminderEntity? {
    // firstOrNull yields null when no row has this id.
    val _sql: String = "SELECT * FROM reminders WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        _stmt.bindLong(1, id)
        readAll(_stmt).firstOrNull()
      }
    }
  }

  public override suspend fun pendingAlerts(): List<ReminderEntity> {
    // Keeps rows that are not deleted, have alerts on and are not done. dueAt is not checked, so
    // reminders whose due time has already passed are returned too.
    val _sql: String = "SELECT * FROM reminders WHERE deleted = 0 AND alertEnabled = 1 AND done = 0"
    return performSuspending(__db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        readAll(_stmt)
      }
    }
  }

  /**
   * Returns the rowid: a fresh one when id is 0, or the same id when an existing row was replaced.
   */
  public override suspend fun insert(item: ReminderEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfReminderEntity.insertAndReturnId(_connection, item)
  }

  public override suspend fun update(item: ReminderEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfReminderEntity.handle(_connection, item)
  }

  public override suspend fun delete(item: ReminderEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfReminderEntity.handle(_connection, item)
  }

  public override suspend fun detachFromAccount(accountId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE reminders SET accountId = NULL WHERE accountId = ?"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.bindLong(1, accountId)
      _stmt.step()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
