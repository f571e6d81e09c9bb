package com.solrevio.app.ui

import androidx.compose.ui.graphics.Color
import com.solrevio.app.ui.theme.BrandBlue
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Currency
import java.util.Date
import java.util.Locale
import kotlin.math.abs

val CURRENCY_CHOICES = listOf("USD", "EUR", "GBP", "KES", "NGN", "ZAR", "GHS", "UGX", "TZS", "INR", "AED", "CAD", "AUD", "JPY", "CNY")

/** Format an amount in the given ISO currency (e.g. "USD", "KES"), or masked dots when [hidden]. */
fun formatMoney(amount: Double, currencyCode: String, hidden: Boolean = false, includeDecimals: Boolean = true): String {
    if (hidden) return "••••••"
    val format = NumberFormat.getCurrencyInstance(Locale.getDefault())
    // An unknown currency code throws inside runCatching, so the locale's default currency stays
    // in use instead of crashing.
    runCatching { format.currency = Currency.getInstance(currencyCode) }
    // Amounts of 1,000 or more drop the cents. For example, 1234.56 shows as whole units and 999.5
    // keeps two decimals.
    format.maximumFractionDigits = if (!includeDecimals || abs(amount) >= 1_000) 0 else 2
    return format.format(amount)
}

/** Compact form for large figures, e.g. 1_234_567 -> "US$1.2M" (K / M / B for thousands,
 *  millions and billions). Falls back to the full form for smaller amounts. */
fun formatCompact(amount: Double, currencyCode: String, hidden: Boolean = false): String {
    if (hidden) return "••••"
    val a = abs(amount)
    val (scaled, suffix) = when {
        a >= 1_000_000_000 -> (amount / 1_000_000_000) to "B"
        a >= 1_000_000 -> (amount / 1_000_000) to "M"
        // This check runs after the B and M checks, so only 10,000 to 999,999 gets K. For example,
        // 12_345 gives "12.3K".
        a < 10_000 -> return formatMoney(amount, currencyCode, hidden = false)
        else -> (amount / 1_000) to "K"
    }
    // An unknown code shows the code text itself as the symbol.
    val symbol = runCatching { Currency.getInstance(currencyCode).symbol }.getOrDefault(currencyCode)
    val num = String.format(Locale.getDefault(), "%.1f", scaled)
    return "$symbol$num$suffix"
}

/** Format a fraction (0.245) as a percentage string ("24.5%"). */
fun formatPercent(fraction: Double): String =
    String.format(Locale.getDefault(), "%.1f%%", fraction * 100)

fun formatDate(millis: Long): String =
    SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(Date(millis))

/**
 * Whole values drop the ".0", so 5.0 becomes "5" and 5.5 stays "5.5".
 */
fun toEditText(value: Double): String = if (value % 1.0 == 0.0) value.toLong().toString() else value.toString()

/** Parse a user-typed amount/quantity; tolerant of thousands commas and spaces. */
fun parseAmount(raw: String): Double? = raw.replace(",", "").replace(" ", "").trim().toDoubleOrNull()

/**
 * An unparseable hex string gives a fixed fallback colour instead of throwing.
 */
fun colorFromHex(hex: String): Color = runCatching {
    Color(android.graphics.Color.parseColor(hex))
}.getOrDefault(BrandBlue)
