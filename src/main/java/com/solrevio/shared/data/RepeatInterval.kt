package com.solrevio.shared.data

/** How a reminder repeats after each occurrence is paid. */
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
         * Matches the stored enum name exactly. Unknown or misspelled values fall back to NONE, a
         * one-time reminder.
         */
        fun from(raw: String): RepeatInterval = entries.firstOrNull { it.name == raw } ?: NONE
    }
}
