/*
 * Account kinds with display labels; from() matches a stored constant name exactly and returns
 * OTHER for anything unmatched, empty strings included.
 */
package com.solrevio.shared.data

enum class AccountType(val label: String) {
    CHECKING("Current / Checking"),
    SAVINGS("Savings"),
    MOBILE_MONEY("Mobile money"),
    CASH("Cash"),
    FIXED_DEPOSIT("Fixed deposit"),
    OTHER("Other");

    companion object {
        fun from(raw: String): AccountType = entries.firstOrNull { it.name == raw } ?: OTHER
    }
}
