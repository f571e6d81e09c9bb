/*
 * Turns a PortfolioState into one CSV text and hands it to other apps. build writes a title and
 * base currency line, a summary, then one titled section per collection, each with a header row,
 * data rows and a blank separator line. shareIntent writes that text to a dated file in the cache
 * and wraps its FileProvider URI in a send intent, so callers pass build's result to it. Every row
 * goes through row, which quotes fields when needed.
 */
package com.solrevio.app.data

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.solrevio.app.ui.PortfolioState
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object CsvExport {

    /**
     * Shared by the export rows and the file name; Locale.US keeps the digits ASCII, and the
     * default time zone decides the day.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    /** Builds one CSV document covering the portfolio. */
    fun build(state: PortfolioState): String {
        val c = state.currency
        val sb = StringBuilder()

        sb.append("2T Financial Tracker export,${dateFormat.format(Date())}").append('\n')
        sb.append("Base currency,$c").append('\n')
        sb.append('\n')

        // --- Summary ---
        sb.append("SUMMARY").append('\n')
        // The header embeds the base currency code, e.g. "Amount (EUR)", and the summary values
        // below are already in that currency.
        sb.append("Section,Amount ($c)").append('\n')
        sb.append("Cash and bank,${state.cashTotal}").append('\n')
        sb.append("Assets,${state.assetsTotal}").append('\n')
        sb.append("Shares,${state.holdingsTotal}").append('\n')
        sb.append("Savings (counted),${state.savingsInNetWorth}").append('\n')
        // Debts are written negated so they read as a deduction, e.g. 1200.0 becomes -1200.0; the
        // zero check writes 0.0 instead of -0.0.
        sb.append("Debts,${if (state.liabilitiesTotal != 0.0) -state.liabilitiesTotal else 0.0}").append('\n')
        sb.append("Net worth,${state.netWorth}").append('\n')
        sb.append('\n')

        // --- Accounts ---
        sb.append("ACCOUNTS").append('\n')
        sb.append("Name,Institution,Type,Balance,Currency,In $c,Counted").append('\n')
        // Each row gives the balance in its own currency, then the value converted by inBase;
        // Counted prints includeInNetWorth as true or false.
        state.accounts.forEach { a ->
            sb.append(row(a.name, a.institution, a.type, a.balance, a.currency,
                state.inBase(a.balance, a.currency), a.includeInNetWorth)).append('\n')
        }
        sb.append('\n')

        // --- Assets ---
        sb.append("ASSETS").append('\n')
        sb.append("Name,Category,Value,Paid,Currency,In $c,Notes").append('\n')
        // row takes only non-null values, so optional fields such as purchasePrice fall back to an
        // empty string and leave the column blank.
        state.assets.forEach { a ->
            sb.append(row(a.name, a.category, a.currentValue, a.purchasePrice ?: "",
                a.currency, state.inBase(a.currentValue, a.currency), a.notes)).append('\n')
        }
        sb.append('\n')

        // --- Holdings ---
        sb.append("SHARES").append('\n')
        sb.append("Name,Ticker,Quantity,Invested,Worth,Currency,In $c").append('\n')
        // effectiveValue feeds both the Worth column and the converted column, so the two always
        // agree.
        state.holdings.forEach { h ->
            sb.append(row(h.name, h.ticker, h.quantity ?: "", h.amountInvested,
                h.effectiveValue, h.currency, state.inBase(h.effectiveValue, h.currency))).append('\n')
        }
        sb.append('\n')

        // --- Liabilities ---
        sb.append("DEBTS").append('\n')
        sb.append("Name,Type,Outstanding,Interest %,Monthly payment,Currency,In $c").append('\n')
        state.liabilities.forEach { l ->
            sb.append(row(l.name, l.type, l.outstanding, l.interestRate ?: "", l.monthlyPayment ?: "",
                l.currency, state.inBase(l.outstanding, l.currency))).append('\n')
        }
        sb.append('\n')

        // --- Transactions ---
        sb.append("TRANSACTIONS").append('\n')
        sb.append("Date,Direction,Amount,Category,Account,Note").append('\n')
        // Amounts are written as stored, with no currency column; the direction comes from
        // isIncome, and the category and account ids are resolved to names.
        state.transactions.forEach { t ->
            sb.append(row(
                dateFormat.format(Date(t.date)),
                if (t.isIncome) "In" else "Out",
                t.amount,
                state.categoryName(t.categoryId),
                state.accountName(t.accountId),
                t.note,
            )).append('\n')
        }
        sb.append('\n')

        // --- Savings pots ---
        sb.append("SAVINGS").append('\n')
        sb.append("Name,Held at,Amount,Target,Currency,In $c,Counted in total").append('\n')
        // Held at prefers the linked account's name and falls back to the free-text heldAt only
        // when accountId is null.
        state.savingsPots.forEach { s ->
            sb.append(row(
                s.name,
                s.accountId?.let { state.accountName(it) } ?: s.heldAt,
                s.amount,
                s.target ?: "",
                s.currency,
                state.inBase(s.amount, s.currency),
                s.countInNetWorth,
            )).append('\n')
        }
        sb.append('\n')

        // --- Reminders & bills ---
        sb.append("BILLS AND PAYMENTS").append('\n')
        sb.append("Title,Payee,Amount,Currency,Due,Repeat,Alert,Done").append('\n')
        // Alert reads like "15 min before" when enabled, otherwise "off".
        state.reminders.forEach { r ->
            sb.append(row(
                r.title,
                r.payee,
                r.amount,
                r.currency,
                dateFormat.format(Date(r.dueAt)),
                r.repeat,
                if (r.alertEnabled) "${r.remindMinutesBefore} min before" else "off",
                r.done,
            )).append('\n')
        }
        sb.append('\n')

        // --- Itemised purchases ---
        sb.append("ITEMS BOUGHT").append('\n')
        sb.append("Payment date,Payment,Item,Quantity,Amount").append('\n')
        // One row per item of each transaction; transactions without items add nothing, and a
        // blank note is replaced by the category name in the Payment column.
        state.transactions.forEach { t ->
            state.itemsOf(t.id).forEach { item ->
                sb.append(row(
                    dateFormat.format(Date(t.date)),
                    t.note.ifBlank { state.categoryName(t.categoryId) },
                    item.name,
                    item.quantity,
                    item.amount,
                )).append('\n')
            }
        }
        sb.append('\n')

        // --- Net worth history ---
        sb.append("NET WORTH HISTORY").append('\n')
        sb.append("Date,Net worth,Cash,Assets,Shares,Debts").append('\n')
        // Debts here are written as stored, without the sign flip used in the summary.
        state.history.forEach { s ->
            sb.append(row(
                dateFormat.format(Date(s.day)),
                s.netWorth, s.cash, s.assets, s.holdings, s.liabilities,
            )).append('\n')
        }

        // The last section ends without a blank separator line.
        return sb.toString()
    }

    /** Writes the CSV to the cache and returns a share intent for it. */
    @Throws(IOException::class)
    fun shareIntent(context: Context, csv: String): Intent {
        val dir = File(context.cacheDir, "exports").apply { mkdirs() }
        // Exports made on the same day share a name, so writeText replaces the earlier file.
        val file = File(dir, "2t-financial-${dateFormat.format(Date())}.csv")
        file.writeText(csv)

        // The authority must match a FileProvider declared as packageName plus ".fileprovider"
        // whose paths cover the exports folder; otherwise getUriForFile throws
        // IllegalArgumentException.
        val uri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            file,
        )
        return Intent(Intent.ACTION_SEND).apply {
            type = "text/csv"
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_SUBJECT, "2T Financial Tracker export")
            // Without this flag the receiving app cannot open the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    /** CSV-escapes a row: quotes any field containing commas, quotes or newlines. */
    private fun row(vararg fields: Any): String =
        fields.joinToString(",") { value ->
            val s = value.toString()
            // Quoting follows the usual CSV rule: Smith, J becomes "Smith, J", and a field like
            // say "hi" becomes "say ""hi""" with inner quotes doubled.
            if (s.any { it == ',' || it == '"' || it == '\n' }) {
                "\"${s.replace("\"", "\"\"")}\""
            } else {
                // Other fields pass through toString unchanged, e.g. a Double prints as 1500.0 and
                // a Boolean as true.
                s
            }
        }
}
