package com.solrevio.shared.data

/** The kinds of liability, each with a display label. */
enum class LiabilityType(val label: String) {
    /**
     * Rows store these constant names, so renaming one makes existing rows read back as OTHER.
     */
    LOAN("Loan"),
    MORTGAGE("Mortgage"),
    CREDIT_CARD("Credit card"),
    SACCO("Sacco / Chama"),
    OTHER("Other");

    companion object {
        /** Looks up a type by its name, falling back to [OTHER]. */
        fun from(raw: String): LiabilityType =
            entries.firstOrNull { it.name == raw } ?: OTHER
    }
}
