/*
 * Lists account kinds with display labels and maps stored names back to them.
 */
package com.solrevio.app.data.local

enum class AccountType(val label: String) {
    CHECKING("Current / Checking"),
    SAVINGS("Savings"),
    MOBILE_MONEY("Mobile money"),
    CASH("Cash"),
    FIXED_DEPOSIT("Fixed deposit"),
    OTHER("Other");

    companion object {
        /**
         * Matching is by exact constant name, not label, so any other string, such as "savings",
         * gives OTHER.
         */
        fun from(raw: String): AccountType = entries.firstOrNull { it.name == raw } ?: OTHER
    }
}
