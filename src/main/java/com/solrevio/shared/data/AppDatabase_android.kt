/*
 * Opens the Room database on Android: databaseBuilder targets the app's database file path, and
 * buildDatabase adds every migration, the bundled SQLite driver and the IO dispatcher for queries.
 */
package com.solrevio.shared.data

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import kotlinx.coroutines.Dispatchers

fun Context.databaseBuilder(): RoomDatabase.Builder<AppDatabase> = Room.databaseBuilder<AppDatabase>(
    context = applicationContext,
    name = getDatabasePath(DATABASE_NAME).absolutePath,
)

fun Context.buildDatabase(): AppDatabase = databaseBuilder()
    .addMigrations(*AppDatabase.ALL_MIGRATIONS)
    .setDriver(BundledSQLiteDriver())
    .setQueryCoroutineContext(Dispatchers.IO)
    .build()
