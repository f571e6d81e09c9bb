package com.solrevio.app.data.local

/**
 * How far ahead of a reminder's due time to fire, in [minutes].
 */
enum class RemindLead(val minutes: Int, val label: String) {
    AT_TIME(0, "At the time it's due"),
    MIN_30(30, "30 minutes before"),
    HOUR_2(120, "2 hours before"),
    /**
     * 1440 is 24 × 60; WEEK_1 is 7 × 1440 = 10080.
     */
    DAY_1(1440, "1 day before"),
    DAY_3(4320, "3 days before"),
    WEEK_1(10080, "1 week before");

    /**
     * Only exact matches count: 60 minutes is not listed, so it yields AT_TIME.
     */
    companion object {
        /** Falls back to [AT_TIME] for unknown values. */
        fun from(minutes: Int): RemindLead =
            entries.firstOrNull { it.minutes == minutes } ?: AT_TIME
    }
}
