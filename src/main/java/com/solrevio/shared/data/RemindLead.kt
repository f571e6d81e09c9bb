package com.solrevio.shared.data

/** When a reminder's alert fires, relative to its due moment. */
enum class RemindLead(val minutes: Int, val label: String) {
    AT_TIME(0, "At the time it's due"),
    MIN_30(30, "30 minutes before"),
    HOUR_2(120, "2 hours before"),
    DAY_1(60 * 24, "1 day before"),
    DAY_3(60 * 24 * 3, "3 days before"),
    WEEK_1(60 * 24 * 7, "1 week before");

    companion object {
        /**
         * Unknown minute values, such as 45, fall back to AT_TIME rather than failing.
         */
        fun from(minutes: Int): RemindLead = entries.firstOrNull { it.minutes == minutes } ?: AT_TIME
    }
}
