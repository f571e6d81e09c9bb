/*
 * Maps savings_pots rows to and from SavingsPotEntity for the SavingsPotDao interface, using
 * Room's connection API. Writes go through three adapters built once per instance. Insert and
 * update share __bind for parameters 1 to 13, update binds the id again as its WHERE parameter,
 * and delete binds only the id. Every write runs inside performSuspending as a write transaction.
 * observeAll returns a Flow that reruns its query and re-reads every row through __readAll
 * whenever savings_pots changes. detachFromAccount is the one hand-written write: it clears a
 * pot's account link but keeps the account's name as text.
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
class SavingsPotDao_Impl(
  __db: RoomDatabase,
) : SavingsPotDao {
  /**
   * The database that every adapter call and flow uses; the adapters hold no connection of their
   * own and are given one per call.
   */
  private val __db: RoomDatabase = __db

  /**
   * INSERT OR ABORT means an entity whose id already exists fails the statement instead of
   * replacing the row, so insert is only for new pots and existing ones go through update.
   */
  private val __insertAdapterOfSavingsPotEntity: EntityInsertAdapter<SavingsPotEntity> = object : EntityInsertAdapter<SavingsPotEntity>() {
    // nullif turns an id of 0 into NULL, so SQLite assigns a fresh rowid.
    protected override fun createQuery(): String = "INSERT OR ABORT INTO `savings_pots` (`id`,`name`,`heldAt`,`accountId`,`amount`,`target`,`targetDate`,`currency`,`countInNetWorth`,`notes`,`remoteId`,`updatedAt`,`deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)"
    protected override fun bind(statement: SQLiteStatement, entity: SavingsPotEntity) = __bind(statement, entity)
  }

  /**
   * Rewrites all thirteen columns of the row whose id matches. A pot whose id is not in the table
   * matches no row and changes nothing, without an error.
   */
  private val __updateAdapterOfSavingsPotEntity: EntityDeleteOrUpdateAdapter<SavingsPotEntity> = object : EntityDeleteOrUpdateAdapter<SavingsPotEntity>() {
    protected override fun createQuery(): String = "UPDATE OR ABORT `savings_pots` SET `id` = ?,`name` = ?,`heldAt` = ?,`accountId` = ?,`amount` = ?,`target` = ?,`targetDate` = ?,`currency` = ?,`countInNetWorth` = ?,`notes` = ?,`remoteId` = ?,`updatedAt` = ?,`deleted` = ? WHERE `id` = ?"
    protected override fun bind(statement: SQLiteStatement, entity: SavingsPotEntity) {
      __bind(statement, entity)
      // The WHERE placeholder is the 14th because __bind has already filled 1 to 13. A pot with id
      // 7 gets 7 at both 1 and 14, so its id stays as it was.
      statement.bindLong(14, entity.id)
    }
  }

  /**
   * Removes the row outright, unlike the deleted flag that observeAll filters on; only the
   * entity's id is read.
   */
  private val __deleteAdapterOfSavingsPotEntity: EntityDeleteOrUpdateAdapter<SavingsPotEntity> = object : EntityDeleteOrUpdateAdapter<SavingsPotEntity>() {
    protected override fun createQuery(): String = "DELETE FROM `savings_pots` WHERE `id` = ?"
    protected override fun bind(statement: SQLiteStatement, entity: SavingsPotEntity) = statement.bindLong(1, entity.id)
  }

  /**
   * Lists live pots (deleted = 0) by target, smallest first, with ties broken by id. SQLite sorts
   * NULL before any number in ascending order, so targets null, 500 and 1000 come out in that
   * order.
   */
  public override fun observeAll(): Flow<List<SavingsPotEntity>> {
    val _sql: String = "SELECT * FROM savings_pots WHERE deleted = 0 ORDER BY target ASC, id ASC"
    // inTransaction is false and only savings_pots is watched. Each change to that table reruns
    // the block and emits a fresh list, and use closes the statement after every read.
    return createFlow(__db, false, arrayOf("savings_pots")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        __readAll(_stmt)
      }
    }
  }

  /**
   * Returns the rowid SQLite gave the row: the new id when the entity's id was 0, otherwise the id
   * passed in.
   */
  public override suspend fun insert(item: SavingsPotEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSavingsPotEntity.insertAndReturnId(_connection, item)
  }

  /**
   * Writes the whole entity, so the caller should pass a full row (for example one read from
   * observeAll and copied); fields left at their defaults overwrite the stored values.
   */
  public override suspend fun update(item: SavingsPotEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfSavingsPotEntity.handle(_connection, item)
  }

  /**
   * Hard delete by id; rows that only have deleted set to 1 stay in the table.
   */
  public override suspend fun delete(item: SavingsPotEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfSavingsPotEntity.handle(_connection, item)
  }

  /**
   * Unlinks every live pot held at accountId and writes accountName into heldAt, so the pot still
   * shows where its money was. Pots already marked deleted keep their accountId. For example, a
   * pot with accountId 3 becomes accountId NULL and heldAt "Main" after detachFromAccount(3,
   * "Main").
   */
  public override suspend fun detachFromAccount(accountId: Long, accountName: String): Unit = performSuspending(__db, false, true) { _connection ->
    _connection.prepare("UPDATE savings_pots SET accountId = NULL, heldAt = ? WHERE accountId = ? AND deleted = 0").use { _stmt ->
      _stmt.bindText(1, accountName)
      _stmt.bindLong(2, accountId)
      // A single step runs the UPDATE; it yields no rows, so the result is not read.
      _stmt.step()
    }
  }

  /** Binds the columns 1 to 13 in table order; booleans are stored as 1/0. */
  private fun __bind(statement: SQLiteStatement, entity: SavingsPotEntity) {
    // The id is bound as given; for inserts, the nullif in the SQL turns 0 into NULL.
    statement.bindLong(1, entity.id)
    statement.bindText(2, entity.name)
    statement.bindText(3, entity.heldAt)
    val _accountId = entity.accountId
    // Nullable columns need an explicit bindNull because bindLong and bindDouble take non-null
    // values; the same pattern repeats for target, targetDate and remoteId.
    if (_accountId == null) statement.bindNull(4) else statement.bindLong(4, _accountId)
    statement.bindDouble(5, entity.amount)
    val _target = entity.target
    if (_target == null) statement.bindNull(6) else statement.bindDouble(6, _target)
    val _targetDate = entity.targetDate
    if (_targetDate == null) statement.bindNull(7) else statement.bindLong(7, _targetDate)
    statement.bindText(8, entity.currency)
    statement.bindLong(9, if (entity.countInNetWorth) 1L else 0L)
    statement.bindText(10, entity.notes)
    val _remoteId = entity.remoteId
    if (_remoteId == null) statement.bindNull(11) else statement.bindText(11, _remoteId)
    statement.bindLong(12, entity.updatedAt)
    statement.bindLong(13, if (entity.deleted) 1L else 0L)
  }

  /** Reads every row of the result; throws if a column the entity needs is missing. */
  private fun __readAll(_stmt: SQLiteStatement): List<SavingsPotEntity> {
    // Column positions are looked up by name once, before the loop, so SELECT * works whatever
    // order the table's columns are in.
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
    // step returns false after the last row, so an empty table yields an empty list, never null.
    while (_stmt.step()) {
      // The arguments are positional and must follow SavingsPotEntity's constructor order. Each
      // nullable column is checked with isNull first, so a stored NULL comes back as null rather
      // than as a number.
      _result.add(SavingsPotEntity(
        _stmt.getLong(_cId),
        _stmt.getText(_cName),
        _stmt.getText(_cHeldAt),
        if (_stmt.isNull(_cAccountId)) null else _stmt.getLong(_cAccountId),
        _stmt.getDouble(_cAmount),
        if (_stmt.isNull(_cTarget)) null else _stmt.getDouble(_cTarget),
        if (_stmt.isNull(_cTargetDate)) null else _stmt.getLong(_cTargetDate),
        _stmt.getText(_cCurrency),
        _stmt.getLong(_cCountInNetWorth) != 0L,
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
     * Empty because every field maps directly to a SQLite integer, real or text column.
     */
    public val requiredConverters: List<KClass<*>> = emptyList()
  }
}
