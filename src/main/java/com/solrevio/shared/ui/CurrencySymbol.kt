package com.solrevio.shared.ui

/**
 * The usual symbol for an ISO currency code, e.g. "GBP" -> "£", or null when there is none to show
 * (the caller then shows the code itself).
 */
fun CurrencySymbol(code: String): String? = when (code) {
    "USD" -> "$"
    "EUR" -> "€"
    "GBP" -> "£"
    "JPY" -> "¥"
    "INR" -> "₹"
    "NGN" -> "₦"
    "GHS" -> "GH₵"
    "KES" -> "KSh"
    "UGX" -> "USh"
    "TZS" -> "TSh"
    "ZAR" -> "R"
    "CAD" -> "CA$"
    else -> null
}
