/*
 * Renders a PortfolioState into PDF documents in the app cache and wraps a finished file in a
 * share intent. Both builders follow the same path: make an exports folder, start a Letter-sized
 * page, draw text top-down while advancing a y cursor, open a new page when the next block would
 * cross the bottom margin, then finish the last page and write everything to a date-stamped file.
 * The Paint objects and date formatters are object-level state reused by every call. shareIntent
 * is meant for a file a builder returned, exposed through a FileProvider.
 */
package com.solrevio.app.data

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import androidx.core.content.FileProvider
import com.solrevio.app.ui.PortfolioState
import com.solrevio.app.ui.formatMoney
import com.solrevio.app.ui.monthlyHistory
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Generates PDF statements on the device and builds the intent to share them.
 */
object PdfExport {
    private const val PAGE_W = 612          // US Letter points (8.5")
    private const val PAGE_H = 792          // 11"
    /**
     * Text baselines must stay between MARGIN and PAGE_H - MARGIN, that is between 48 and 744.
     */
    private const val MARGIN = 48f

    /**
     * Locale.US keeps the file name digits ASCII on any device; one name per day, so a second
     * export that day truncates and overwrites the first file.
     */
    private val stamp = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    /**
     * Follows the device locale because this date is shown to the reader inside the PDF.
     */
    private val longDate = SimpleDateFormat("d MMMM yyyy", Locale.getDefault())

    private val title = Paint().apply { textSize = 20f; isFakeBoldText = true; isAntiAlias = true }
    private val h2 = Paint().apply { textSize = 12f; isFakeBoldText = true; isAntiAlias = true; typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD) }
    private val body = Paint().apply { textSize = 10.5f; isAntiAlias = true }
    private val muted = Paint().apply { textSize = 9f; isAntiAlias = true; color = 0xFF666666.toInt() }
    /**
     * Copies body so size and anti-aliasing carry over; with RIGHT alignment the x passed to
     * drawText is the text's right edge, so PAGE_W - MARGIN ends text at 564.
     */
    private val right = Paint(body).apply { textAlign = Paint.Align.RIGHT }
    private val rightH2 = Paint(h2).apply { textAlign = Paint.Align.RIGHT }

    /**
     * Draws the header, the current position and the monthly history, then writes the PDF and
     * returns its file; a write failure propagates after the document is closed.
     */
    fun build(context: Context, state: PortfolioState): File {
        val dir = File(context.cacheDir, "exports").apply { mkdirs() }
        val file = File(dir, "2t-statement-${stamp.format(Date())}.pdf")

        val pdf = PdfDocument()
        // These are vars because the local newPage replaces the page and canvas and resets y, and
        // every local drawing helper reads them afterwards.
        var pageNumber = 1
        var page = pdf.startPage(PdfDocument.PageInfo.Builder(PAGE_W, PAGE_H, pageNumber).create())
        var c = page.canvas
        var y = MARGIN
        val cur = state.currency

        fun newPage() {
            pdf.finishPage(page)
            pageNumber++
            page = pdf.startPage(PdfDocument.PageInfo.Builder(PAGE_W, PAGE_H, pageNumber).create())
            c = page.canvas
            y = MARGIN
        }

        // y is a text baseline, so with y at 730 and height 18 the sum 748 exceeds 744 and drawing
        // moves to a fresh page at y 48.
        fun room(height: Float) { if (y + height > PAGE_H - MARGIN) newPage() }

        // Label and value share one baseline; bold switches both paints together so the columns
        // stay matched.
        fun line(label: String, value: String, bold: Boolean = false) {
            room(18f)
            c.drawText(label, MARGIN, y, if (bold) h2 else body)
            c.drawText(value, PAGE_W - MARGIN, y, if (bold) rightH2 else right)
            y += 16f
        }

        // Header
        c.drawText("2T Financial Tracker", MARGIN, y, title); y += 18f
        c.drawText("Statement · ${longDate.format(Date())}", MARGIN, y, muted); y += 12f
        c.drawText("All amounts in $cur", MARGIN, y, muted); y += 10f

        // Reserves 30 points, matching the 10 gap, 6 to the rule and 14 below it, so a heading is
        // never split from its rule.
        fun heading(text: String) {
            room(30f); y += 10f
            c.drawText(text, MARGIN, y, h2); y += 6f
            c.drawLine(MARGIN, y, PAGE_W - MARGIN, y, muted); y += 14f
        }

        // Current position
        heading("Current position")
        line("Cash and bank", money(cur, state.cashTotal))
        line("Assets", money(cur, state.assetsTotal))
        line("Shares", money(cur, state.holdingsTotal))
        line("Savings (counted)", money(cur, state.savingsInNetWorth))
        // Debts are printed with a leading minus, except zero, which is printed unsigned.
        line("Debts", if (state.liabilitiesTotal == 0.0) money(cur, 0.0) else "-${money(cur, state.liabilitiesTotal)}")
        y += 4f
        line("Net worth", money(cur, state.netWorth), bold = true)

        // Monthly history
        val history = monthlyHistory(state)
        heading("Monthly history")
        if (history.isEmpty()) {
            c.drawText("No monthly records yet.", MARGIN, y, muted); y += 16f
        } else {
            // Only the column header row is checked here; each data row checks its own room below.
            room(18f)
            c.drawText("Month", MARGIN, y, muted)
            // Columns start at x 210, 330 and 450; only the last column is right-aligned at 564.
            c.drawText("In", MARGIN + 162f, y, muted)
            c.drawText("Out", MARGIN + 282f, y, muted)
            c.drawText("Net", MARGIN + 402f, y, muted)
            c.drawText("Net worth", PAGE_W - MARGIN, y, Paint(muted).apply { textAlign = Paint.Align.RIGHT })
            y += 14f
            history.forEach { m ->
                room(16f)
                c.drawText(m.label, MARGIN, y, body)
                c.drawText(money(cur, m.income), MARGIN + 162f, y, body)
                c.drawText(money(cur, m.spent), MARGIN + 282f, y, body)
                c.drawText(money(cur, m.net), MARGIN + 402f, y, body)
                // A month without an end net worth shows a dash instead of an amount.
                c.drawText(m.endNetWorth?.let { money(cur, it) } ?: "—", PAGE_W - MARGIN, y, right)
                y += 15f
            }
        }

        // Keeps the footer line off the last 40 points so it does not land below the bottom
        // margin.
        room(40f); y += 12f
        c.drawText("Generated on this phone. No bank was contacted; nothing was sent to a server.", MARGIN, y, muted)

        pdf.finishPage(page)
        // Every page must be finished before writeTo. close then releases the document, even when
        // writing fails, and it cannot be reused afterwards.
        try { file.outputStream().use { pdf.writeTo(it) } } finally { pdf.close() }
        return file
    }

    private fun money(cur: String, v: Double) = formatMoney(v, cur, includeDecimals = false)

    /**
     * A dated list of this month's expenses — one row per spend, newest first,
     * with the month's total on top.
     */
    fun buildMonthExpenses(context: Context, state: PortfolioState): File {
        val dir = File(context.cacheDir, "exports").apply { mkdirs() }
        val file = File(dir, "2t-expenses-${stamp.format(Date())}.pdf")
        val cur = state.currency
        // associate keeps the last name when ids repeat.
        val accountNames = state.accounts.associate { it.id to it.name }
        val categoryNames = state.categories.associate { it.id to it.name }
        val spends = state.thisMonthTransactions
            .filter { !it.isIncome }
            .sortedByDescending { it.date }
        val dayFmt = SimpleDateFormat("d MMM", Locale.getDefault())

        val pdf = PdfDocument()
        var pageNumber = 1
        var page = pdf.startPage(PdfDocument.PageInfo.Builder(PAGE_W, PAGE_H, pageNumber).create())
        var c = page.canvas
        var y = MARGIN

        fun newPage() {
            pdf.finishPage(page)
            pageNumber++
            page = pdf.startPage(PdfDocument.PageInfo.Builder(PAGE_W, PAGE_H, pageNumber).create())
            c = page.canvas
            y = MARGIN
        }
        fun room(h: Float) { if (y + h > PAGE_H - MARGIN) newPage() }

        c.drawText("2T Financial Tracker", MARGIN, y, title); y += 18f
        c.drawText("Expenses · ${longDate.format(Date())}", MARGIN, y, muted); y += 12f
        c.drawText("All amounts in $cur", MARGIN, y, muted); y += 18f

        c.drawText("Total spent this month", MARGIN, y, h2)
        // The total comes from state.monthSpend, not from summing the rows listed below.
        c.drawText(money(cur, state.monthSpend), PAGE_W - MARGIN, y, rightH2); y += 10f
        c.drawLine(MARGIN, y, PAGE_W - MARGIN, y, muted); y += 16f

        if (spends.isEmpty()) {
            c.drawText("No expenses recorded this month yet.", MARGIN, y, muted)
        } else {
            c.drawText("Date  ·  What for", MARGIN, y, muted)
            c.drawText("From", MARGIN + 252f, y, muted)
            c.drawText("Amount", PAGE_W - MARGIN, y,
                Paint(muted).apply { textAlign = Paint.Align.RIGHT })
            y += 14f
            spends.forEach { t ->
                room(16f)
                // A blank note falls back to the category name, then to the word Expense when the
                // category id is unknown.
                val what = t.note.ifBlank { categoryNames[t.categoryId] ?: "Expense" }
                // The date and description are cut to 46 characters together so they stop before
                // the From column at x 300.
                c.drawText("${dayFmt.format(Date(t.date))}   $what".take(46), MARGIN, y, body)
                // Account names are cut to 20 characters; an unknown account id shows a dash.
                c.drawText((accountNames[t.accountId] ?: "—").take(20), MARGIN + 252f, y, body)
                c.drawText(money(cur, t.amount), PAGE_W - MARGIN, y, right)
                y += 15f
            }
        }

        pdf.finishPage(page)
        try { file.outputStream().use { pdf.writeTo(it) } } finally { pdf.close() }
        return file
    }

    fun shareIntent(context: Context, file: File): Intent {
        // The authority must match a FileProvider declared by the app whose paths cover the cache
        // exports folder, otherwise getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        return Intent(Intent.ACTION_SEND).apply {
            type = "application/pdf"
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_SUBJECT, "2T Financial Tracker statement")
            // Grants the receiving app read access to this content URI only, so the cached file
            // need not be public.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }
}
