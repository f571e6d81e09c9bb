/*
 * Liability kinds with display labels; stored rows keep the constant's name.
 */
package com.solrevio.app.data.local

enum class LiabilityType(val label: String) {
    LOAN("Loan"),
    MORTGAGE("Mortgage"),
    CREDIT_CARD("Credit card"),
    SACCO("Sacco / Chama"),
    OTHER("Other");

    companion object {
        /**
         * Matches the exact, case-sensitive constant name; any unmatched string yields OTHER.
         */
        fun from(raw: String): LiabilityType =
            entries.firstOrNull { it.name == raw } ?: OTHER
    }
}
