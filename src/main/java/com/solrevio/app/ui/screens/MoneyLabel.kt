package com.solrevio.app.ui.screens

import com.solrevio.app.ui.formatCompact

/** Figure for a stat tile: the compact form (K / M / B) of [amount], or masked when [hidden]. */
internal fun moneyLabel(amount: Double, currency: String, hidden: Boolean): String =
    formatCompact(amount, currency, hidden)
