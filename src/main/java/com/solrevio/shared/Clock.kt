package com.solrevio.shared

import kotlinx.datetime.Clock

/** Current wall-clock time in epoch millis. */
fun nowMillis(): Long = Clock.System.now().toEpochMilliseconds()
