// Stand-in for androidx.sqlite:sqlite-bundled, which is not served here. It keeps only what
// shared/data/AppDatabase_android.kt calls (the no-argument constructor, used as a SQLiteDriver)
// and hands every connection on to the platform driver of the served sqlite-framework
// (AndroidSQLiteDriver), so SQLite is the system build rather than a bundled one.
package androidx.sqlite.driver.bundled

import androidx.sqlite.SQLiteDriver
import androidx.sqlite.driver.AndroidSQLiteDriver

/** Opens connections through [AndroidSQLiteDriver]. */
class BundledSQLiteDriver : SQLiteDriver by AndroidSQLiteDriver()
