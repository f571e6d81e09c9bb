/*
 * Implements BankAccountDao on Room's SQLite driver API, in the same shape as the asset DAO.
 * Suspend reads and writes run through performSuspending, and observeAll returns a Flow that
 * reruns its query whenever bank_accounts changes. One binder fills the eleven columns for both
 * insert and update, and one mapper builds entities from any result by finding columns by name.
 * The only state is the database passed in.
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
class BankAccountDao_Impl(
  __db: RoomDatabase,
) : BankAccountDao {
  private val __db: RoomDatabase = __db

  /**
   * OR REPLACE lets an insert carrying an existing id overwrite that row instead of raising a
   * conflict error.
   */
  private val __insertAdapterOfBankAccountEntity: EntityInsertAdapter<BankAccountEntity> = object : EntityInsertAdapter<BankAccountEntity>() {
    // nullif turns an id of 0 into NULL, so SQLite assigns a fresh rowid.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `bank_accounts` (`id`,`name`,`institution`,`type`,`balance`,`currency`,`colorHex`,`includeInNetWorth`,`remoteId`,`updatedAt`,`deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)"
    protected override fun bind(statement: SQLiteStatement, entity: BankAccountEntity) = __bind(statement, entity)
  }

  private val __updateAdapterOfBankAccountEntity: EntityDeleteOrUpdateAdapter<BankAccountEntity> = object : EntityDeleteOrUpdateAdapter<BankAccountEntity>() {
    // On a constraint conflict OR ABORT throws and undoes this statement only; updating an id that
    // has no row does nothing.
    protected override fun createQuery(): String = "UPDATE OR ABORT `bank_accounts` SET `id` = ?,`name` = ?,`institution` = ?,`type` = ?,`balance` = ?,`currency` = ?,`colorHex` = ?,`includeInNetWorth` = ?,`remoteId` = ?,`updatedAt` = ?,`deleted` = ? WHERE `id` = ?"
    protected override fun bind(statement: SQLiteStatement, entity: BankAccountEntity) {
      __bind(statement, entity)
      // The twelfth placeholder comes after the eleven SET values, so the row is matched by the
      // entity's own id.
      statement.bindLong(12, entity.id)
    }
  }

  private val __deleteAdapterOfBankAccountEntity: EntityDeleteOrUpdateAdapter<BankAccountEntity> = object : EntityDeleteOrUpdateAdapter<BankAccountEntity>() {
    protected override fun createQuery(): String = "DELETE FROM `bank_accounts` WHERE `id` = ?"
    protected override fun bind(statement: SQLiteStatement, entity: BankAccountEntity) = statement.bindLong(1, entity.id)
  }

  public override fun observeAll(): Flow<List<BankAccountEntity>> {
    // Names sort with SQLite's default BINARY collation, which is case-sensitive: "Savings" comes
    // before "checking".
    val _sql: String = "SELECT * FROM bank_accounts ORDER BY name"
    // The query runs outside a transaction, and any write to bank_accounts makes the flow rerun it
    // and emit a new list.
    return createFlow(__db, false, arrayOf("bank_accounts")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        __readAll(_stmt)
      }
    }
  }

  /**
   * Reads without a transaction; null comes back when no account has the id.
   */
  public override suspend fun byId(id: Long): BankAccountEntity? = performSuspending(__db, true, false) { _connection ->
    _connection.prepare("SELECT * FROM bank_accounts WHERE id = ? LIMIT 1").use { _stmt ->
      _stmt.bindLong(1, id)
      __readAll(_stmt).firstOrNull()
    }
  }

  /**
   * Runs in a write transaction and returns the rowid of the inserted or replacing row.
   */
  public override suspend fun insert(item: BankAccountEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfBankAccountEntity.insertAndReturnId(_connection, item)
  }

  public override suspend fun update(item: BankAccountEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfBankAccountEntity.handle(_connection, item)
  }

  /**
   * Deletes by id alone; like update, it reports nothing when no row matched.
   */
  public override suspend fun delete(item: BankAccountEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfBankAccountEntity.handle(_connection, item)
  }

  /** Binds the columns 1 to 11 in table order; booleans are stored as 1/0. */
  private fun __bind(statement: SQLiteStatement, entity: BankAccountEntity) {
    // Columns are bound in table order. The insert's SQL maps an id of 0 to NULL, while the update
    // writes the id as is.
    statement.bindLong(1, entity.id)
    statement.bindText(2, entity.name)
    statement.bindText(3, entity.institution)
    statement.bindText(4, entity.type)
    statement.bindDouble(5, entity.balance)
    statement.bindText(6, entity.currency)
    statement.bindText(7, entity.colorHex)
    statement.bindLong(8, if (entity.includeInNetWorth) 1L else 0L)
    val _remoteId = entity.remoteId
    // remoteId is the only nullable column here, so it alone needs the null check.
    if (_remoteId == null) statement.bindNull(9) else statement.bindText(9, _remoteId)
    statement.bindLong(10, entity.updatedAt)
    statement.bindLong(11, if (entity.deleted) 1L else 0L)
  }

  /** Reads every row of the result; throws if a column the entity needs is missing. */
  private fun __readAll(_stmt: SQLiteStatement): List<BankAccountEntity> {
    // Indices come from column names, so the query's column order does not matter, and every
    // lookup is done before the first row is read.
    val _cId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _cName: Int = getColumnIndexOrThrow(_stmt, "name")
    val _cInstitution: Int = getColumnIndexOrThrow(_stmt, "institution")
    val _cType: Int = getColumnIndexOrThrow(_stmt, "type")
    val _cBalance: Int = getColumnIndexOrThrow(_stmt, "balance")
    val _cCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
    val _cColorHex: Int = getColumnIndexOrThrow(_stmt, "colorHex")
    val _cIncludeInNetWorth: Int = getColumnIndexOrThrow(_stmt, "includeInNetWorth")
    val _cRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
    val _cUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
    val _cDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
    val _result: MutableList<BankAccountEntity> = mutableListOf()
    while (_stmt.step()) {
      // Positional arguments must match BankAccountEntity's parameter order; stored flags read
      // true for any nonzero value.
      _result.add(BankAccountEntity(
        _stmt.getLong(_cId),
        _stmt.getText(_cName),
        _stmt.getText(_cInstitution),
        _stmt.getText(_cType),
        _stmt.getDouble(_cBalance),
        _stmt.getText(_cCurrency),
        _stmt.getText(_cColorHex),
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
     * Empty: these columns need no type converter.
     */
    public val requiredConverters: List<KClass<*>> = emptyList()
  }
}
