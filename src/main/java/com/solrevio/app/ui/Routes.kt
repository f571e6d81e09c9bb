/*
 * Groups fixed string constants, one per screen name; as const val, each value is inlined wherever
 * it is referenced.
 */
package com.solrevio.app.ui

object Routes {
    const val HOME = "home"
    const val PORTFOLIO = "portfolio"
    const val BUDGET = "budget"
    const val HISTORY = "history"
    const val MORE = "more"

    const val ACCOUNTS = "accounts"
    const val TAX = "tax"

    const val PRIVACY = "privacy"
    const val SETTINGS = "settings"
    const val REMINDERS = "reminders"
}
