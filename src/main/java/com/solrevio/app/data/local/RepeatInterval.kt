/*
 * Lists the repeat choices a reminder can store by name, each paired with a display label.
 */
package com.solrevio.app.data.local

/** Repeat interval of a reminder. */
enum class RepeatInterval(val label: String) {
    NONE("Once only"),
    DAILY("Every day"),
    WEEKLY("Every week"),
    FORTNIGHTLY("Every 2 weeks"),
    MONTHLY("Every month"),
    QUARTERLY("Every 3 months"),
    YEARLY("Every year");

    companion object {
        /**
         * Unknown or empty names fall back to NONE instead of throwing.
         */
        fun from(raw: String): RepeatInterval = entries.firstOrNull { it.name == raw } ?: NONE
    }
}
