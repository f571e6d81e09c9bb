// Stand-in for androidx.sqlite:sqlite-bundled, which is not served here. It keeps only what
// shared/data/AppDatabase_android.kt calls, `BundledSQLiteDriver()` used as a SQLiteDriver, and
// hands on to the platform driver of the served sqlite-framework (AndroidSQLiteDriver), so SQLite
// is the system build rather than a bundled one.
package androidx.sqlite.driver.bundled

import androidx.sqlite.SQLiteDriver
import androidx.sqlite.driver.AndroidSQLiteDriver

/**
 * Gives the [AndroidSQLiteDriver] itself rather than a wrapper: Room recognises that driver by its
 * type and gives it the connection pool the platform's thread-bound connections need.
 */
fun BundledSQLiteDriver(): SQLiteDriver = AndroidSQLiteDriver()
