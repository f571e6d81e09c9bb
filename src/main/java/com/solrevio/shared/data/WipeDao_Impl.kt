/*
 * Implements each WipeDao method by running its fixed DELETE statement against the RoomDatabase
 * passed in at construction. Every method follows the same path: performSuspending supplies a
 * connection, the SQL is prepared, stepped once, and the statement is closed. The methods share
 * only the database handle, so they can be called in any order.
 */
package com.solrevio.shared.data

import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import kotlin.reflect.KClass

public class WipeDao_Impl(
  __db: RoomDatabase,
) : WipeDao {
  /**
   * Held for the object's whole lifetime and shared by all methods; no connection is kept between
   * calls.
   */
  private val __db: RoomDatabase
  init {
    this.__db = __db
  }

  /**
   * false marks the work as a write and true wraps it in a transaction, so each delete commits or
   * rolls back as a whole.
   */
  public override suspend fun accounts(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM bank_accounts"
    // A single step runs a DELETE to completion, and use closes the statement even if step throws.
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  public override suspend fun assets(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM assets"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  public override suspend fun holdings(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM holdings"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  public override suspend fun liabilities(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM liabilities"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  public override suspend fun categories(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM budget_categories"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  public override suspend fun transactions(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM transactions"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  public override suspend fun transactionItems(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM transaction_items"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  public override suspend fun savingsPots(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM savings_pots"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  public override suspend fun reminders(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM reminders"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  public override suspend fun snapshots(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM networth_snapshots"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  /**
   * Lists no type converters, because no method binds or reads a value that needs converting.
   */
  public companion object {
    public val requiredConverters: List<KClass<*>> = emptyList()
  }
}
