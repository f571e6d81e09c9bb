/*
 * Persists savings pots in savings_pots through Room. Insert, update and delete adapters share
 * bindAll for the thirteen column values. The update adapter binds the id again at placeholder 14
 * for its WHERE clause, while the delete adapter binds only the id. Reads stream through
 * observeAll, which reruns readAll whenever the table changes. detachFromAccount rewrites every
 * pot tied to an account so it keeps a text location in heldAt once the link is cleared.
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
public class SavingsPotDao_Impl(
  __db: RoomDatabase,
) : SavingsPotDao {
  private val __db: RoomDatabase = __db

  // nullif turns an id of 0 into NULL, so SQLite assigns a new rowid; a nonzero id replaces
  // the row with that id.
  private val __insertAdapterOfSavingsPotEntity: EntityInsertAdapter<SavingsPotEntity> = object : EntityInsertAdapter<SavingsPotEntity>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `savings_pots` (`id`,`name`,`heldAt`,`accountId`,`amount`,`target`,`targetDate`,`currency`,`countInNetWorth`,`notes`,`remoteId`,`updatedAt`,`deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: SavingsPotEntity) = bindAll(statement, entity)
  }

  /**
   * Deletes by id only; the entity's other fields play no part, and an unknown id deletes nothing.
   */
  private val __deleteAdapterOfSavingsPotEntity: EntityDeleteOrUpdateAdapter<SavingsPotEntity> = object : EntityDeleteOrUpdateAdapter<SavingsPotEntity>() {
    protected override fun createQuery(): String = "DELETE FROM `savings_pots` WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: SavingsPotEntity) {
      statement.bindLong(1, entity.id)
    }
  }

  private val __updateAdapterOfSavingsPotEntity: EntityDeleteOrUpdateAdapter<SavingsPotEntity> = object : EntityDeleteOrUpdateAdapter<SavingsPotEntity>() {
    // OR ABORT makes a constraint violation throw and undo this statement alone. Zero matching
    // rows is not an error, so the update then silently changes nothing.
    protected override fun createQuery(): String =
        "UPDATE OR ABORT `savings_pots` SET `id` = ?,`name` = ?,`heldAt` = ?,`accountId` = ?,`amount` = ?,`target` = ?,`targetDate` = ?,`currency` = ?,`countInNetWorth` = ?,`notes` = ?,`remoteId` = ?,`updatedAt` = ?,`deleted` = ? WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: SavingsPotEntity) {
      bindAll(statement, entity)
      // Example: a pot with id 4 binds placeholders 1 to 13 through bindAll, then 4 at placeholder
      // 14, so the statement reads WHERE id = 4.
      statement.bindLong(14, entity.id)
    }
  }

  /** Binds every column in table order, from index 1. */
  private fun bindAll(statement: SQLiteStatement, entity: SavingsPotEntity) {
    statement.bindLong(1, entity.id)
    statement.bindText(2, entity.name)
    statement.bindText(3, entity.heldAt)
    // accountId, target and targetDate are optional; a null value binds SQL NULL so the column
    // stays empty instead of holding 0.
    entity.accountId?.let { statement.bindLong(4, it) } ?: statement.bindNull(4)
    statement.bindDouble(5, entity.amount)
    entity.target?.let { statement.bindDouble(6, it) } ?: statement.bindNull(6)
    entity.targetDate?.let { statement.bindLong(7, it) } ?: statement.bindNull(7)
    statement.bindText(8, entity.currency)
    // Stored as 1 or 0, and read back as true for any nonzero value.
    statement.bindLong(9, if (entity.countInNetWorth) 1L else 0L)
    statement.bindText(10, entity.notes)
    entity.remoteId?.let { statement.bindText(11, it) } ?: statement.bindNull(11)
    statement.bindLong(12, entity.updatedAt)
    statement.bindLong(13, if (entity.deleted) 1L else 0L)
  }

  /** Reads every row of a `SELECT *` on savings_pots; columns are looked up by name. */
  private fun readAll(_stmt: SQLiteStatement): List<SavingsPotEntity> {
    val _cId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _cName: Int = getColumnIndexOrThrow(_stmt, "name")
    val _cHeldAt: Int = getColumnIndexOrThrow(_stmt, "heldAt")
    val _cAccountId: Int = getColumnIndexOrThrow(_stmt, "accountId")
    val _cAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
    val _cTarget: Int = getColumnIndexOrThrow(_stmt, "target")
    val _cTargetDate: Int = getColumnIndexOrThrow(_stmt, "targetDate")
    val _cCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
    val _cCountInNetWorth: Int = getColumnIndexOrThrow(_stmt, "countInNetWorth")
    val _cNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
    val _cRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
    val _cUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
    val _cDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
    val _result: MutableList<SavingsPotEntity> = mutableListOf()
    // step() returns false after the last row, so an empty table gives an empty list.
    while (_stmt.step()) {
      // Optional columns are checked with isNull before reading. A NULL read with getLong or
      // getDouble comes back as 0, which would make a missing target look like a target of 0.
      _result.add(SavingsPotEntity(
        id = _stmt.getLong(_cId),
        name = _stmt.getText(_cName),
        heldAt = _stmt.getText(_cHeldAt),
        accountId = if (_stmt.isNull(_cAccountId)) null else _stmt.getLong(_cAccountId),
        amount = _stmt.getDouble(_cAmount),
        target = if (_stmt.isNull(_cTarget)) null else _stmt.getDouble(_cTarget),
        targetDate = if (_stmt.isNull(_cTargetDate)) null else _stmt.getLong(_cTargetDate),
        currency = _stmt.getText(_cCurrency),
        countInNetWorth = _stmt.getLong(_cCountInNetWorth) != 0L,
        notes = _stmt.getText(_cNotes),
        remoteId = if (_stmt.isNull(_cRemoteId)) null else _stmt.getText(_cRemoteId),
        updatedAt = _stmt.getLong(_cUpdatedAt),
        deleted = _stmt.getLong(_cDeleted) != 0L,
      ))
    }
    return _result
  }

  public override fun observeAll(): Flow<List<SavingsPotEntity>> {
    // Ascending id order, with soft-deleted pots included because nothing filters the deleted
    // flag.
    val _sql: String = "SELECT * FROM savings_pots ORDER BY id"
    return createFlow(__db, false, arrayOf("savings_pots")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        readAll(_stmt)
      }
    }
  }

  /**
   * Returns the new rowid for id 0, or the kept id when a row was replaced.
   */
  public override suspend fun insert(item: SavingsPotEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSavingsPotEntity.insertAndReturnId(_connection, item)
  }

  public override suspend fun update(item: SavingsPotEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfSavingsPotEntity.handle(_connection, item)
  }

  public override suspend fun delete(item: SavingsPotEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfSavingsPotEntity.handle(_connection, item)
  }

  public override suspend fun detachFromAccount(accountId: Long, accountName: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE savings_pots SET accountId = NULL, heldAt = ? WHERE accountId = ?"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.bindText(1, accountName)
      _stmt.bindLong(2, accountId)
      _stmt.step()
    }
  }

  public companion object {
    /**
     * No converters are needed, since every column binds as a Long, Double or String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
