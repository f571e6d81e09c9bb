package com.solrevio.shared.auth

/**
 * Renaming this file leaves any session already saved under the old name unread.
 */
internal const val SESSION_FILE = "networth_session.preferences_pb"
