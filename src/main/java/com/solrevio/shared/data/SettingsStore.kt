package com.solrevio.shared.data

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import okio.Path.Companion.toPath

// Small key/value settings store backed by DataStore Preferences.

internal const val SETTINGS_FILE = "networth_settings.preferences_pb"

/** Builds the DataStore at the given [path]. */
fun createSettingsStore(path: String): DataStore<Preferences> = PreferenceDataStoreFactory.createWithPath(
    produceFile = { path.toPath() }
)
