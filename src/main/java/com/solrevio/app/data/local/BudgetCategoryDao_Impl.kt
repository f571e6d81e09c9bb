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
public class BudgetCategoryDao_Impl(
  __db: RoomDatabase,
) : BudgetCategoryDao {
  private val __db: RoomDatabase = __db

  // nullif turns an id of 0 into NULL, so SQLite assigns a new rowid; a nonzero id replaces
  // the row with that id.
  private val __insertAdapterOfBudgetCategoryEntity: EntityInsertAdapter<BudgetCategoryEntity> = object : EntityInsertAdapter<BudgetCategoryEntity>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `budget_categories` (`id`,`name`,`monthlyLimit`,`colorHex`,`isIncome`,`remoteId`,`updatedAt`,`deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: BudgetCategoryEntity) = bindAll(statement, entity)
  }

  private val __deleteAdapterOfBudgetCategoryEntity: EntityDeleteOrUpdateAdapter<BudgetCategoryEntity> = object : EntityDeleteOrUpdateAdapter<BudgetCategoryEntity>() {
    protected override fun createQuery(): String = "DELETE FROM `budget_categories` WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: BudgetCategoryEntity) {
      statement.bindLong(1, entity.id)
    }
  }

  private val __updateAdapterOfBudgetCategoryEntity: EntityDeleteOrUpdateAdapter<BudgetCategoryEntity> = object : EntityDeleteOrUpdateAdapter<BudgetCategoryEntity>() {
    protected override fun createQuery(): String =
        "UPDATE OR ABORT `budget_categories` SET `id` = ?,`name` = ?,`monthlyLimit` = ?,`colorHex` = ?,`isIncome` = ?,`remoteId` = ?,`updatedAt` = ?,`deleted` = ? WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: BudgetCategoryEntity) {
      bindAll(statement, entity)
      statement.bindLong(9, entity.id)
    }
  }

  /** Binds every column in table order, from index 1. */
  private fun bindAll(statement: SQLiteStatement, entity: BudgetCategoryEntity) {
    statement.bindLong(1, entity.id)
    statement.bindText(2, entity.name)
    statement.bindDouble(3, entity.monthlyLimit)
    statement.bindText(4, entity.colorHex)
    statement.bindLong(5, if (entity.isIncome) 1L else 0L)
    entity.remoteId?.let { statement.bindText(6, it) } ?: statement.bindNull(6)
    statement.bindLong(7, entity.updatedAt)
    statement.bindLong(8, if (entity.deleted) 1L else 0L)
  }

  /** Reads every row of a `SELECT *` on budget_categories; columns are looked up by name. */
  private fun readAll(_stmt: SQLiteStatement): List<BudgetCategoryEntity> {
    val _cId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _cName: Int = getColumnIndexOrThrow(_stmt, "name")
    val _cMonthlyLimit: Int = getColumnIndexOrThrow(_stmt, "monthlyLimit")
    val _cColorHex: Int = getColumnIndexOrThrow(_stmt, "colorHex")
    val _cIsIncome: Int = getColumnIndexOrThrow(_stmt, "isIncome")
    val _cRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
    val _cUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
    val _cDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
    val _result: MutableList<BudgetCategoryEntity> = mutableListOf()
    while (_stmt.step()) {
      _result.add(BudgetCategoryEntity(
        id = _stmt.getLong(_cId),
        name = _stmt.getText(_cName),
        monthlyLimit = _stmt.getDouble(_cMonthlyLimit),
        colorHex = _stmt.getText(_cColorHex),
        isIncome = _stmt.getLong(_cIsIncome) != 0L,
        remoteId = if (_stmt.isNull(_cRemoteId)) null else _stmt.getText(_cRemoteId),
        updatedAt = _stmt.getLong(_cUpdatedAt),
        deleted = _stmt.getLong(_cDeleted) != 0L,
      ))
    }
    return _result
  }

  public override fun observeAll(): Flow<List<BudgetCategoryEntity>> {
    val _sql: String = "SELECT * FROM budget_categories ORDER BY isIncome DESC, name"
    return createFlow(__db, false, arrayOf("budget_categories")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        readAll(_stmt)
      }
    }
  }

  public override suspend fun count(): Int {
    val _sql: String = "SELECT COUNT(*) FROM budget_categories WHERE deleted = 0"
    return performSuspending(__db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        if (_stmt.step()) _stmt.getLong(0).toInt() else 0
      }
    }
  }

  public override suspend fun insert(item: BudgetCategoryEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfBudgetCategoryEntity.insertAndReturnId(_connection, item)
  }

  public override suspend fun update(item: BudgetCategoryEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfBudgetCategoryEntity.handle(_connection, item)
  }

  public override suspend fun delete(item: BudgetCategoryEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfBudgetCategoryEntity.handle(_connection, item)
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
