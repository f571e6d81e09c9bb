/*
 * Shows the current month's budget: a header with money left, received and spent, the categories
 * with their spending against their limits, and every payment, newest first. Two separate nullable
 * states, one for a payment and one for a category, each open their own bottom sheet when set, and
 * id 0 marks a new record. PaymentEditor keeps the payment and its optional itemised lines as text
 * until Save. It then hands both to the sheet's callback, which picks the view model call by
 * whether items exist or existed. Per-category totals are computed here from
 * state.thisMonthTransactions, while the header figures come precomputed from PortfolioState.
 */
package com.solrevio.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.solrevio.app.data.local.BankAccountEntity
import com.solrevio.app.data.local.BudgetCategoryEntity
import com.solrevio.app.data.local.TransactionEntity
import com.solrevio.app.data.local.TransactionItemEntity
import com.solrevio.app.ui.PortfolioState
import com.solrevio.app.ui.PortfolioViewModel
import com.solrevio.app.ui.colorFromHex
import com.solrevio.app.ui.formatDate
import com.solrevio.app.ui.formatMoney
import com.solrevio.app.ui.parseAmount
import com.solrevio.app.ui.toEditText
import com.solrevio.app.ui.components.AmountField
import com.solrevio.app.ui.components.PickerField
import com.solrevio.app.ui.components.ProgressBar
import com.solrevio.app.ui.components.SectionCard
import com.solrevio.app.ui.components.TextFieldRow
import com.solrevio.app.ui.theme.NegativeRed
import com.solrevio.app.ui.theme.PositiveGreen
import java.util.TimeZone


/**
 * These are the fixed colours offered in CategoryEditor. A category stores the chosen string
 * itself, and the editor finds the selected one by exact string comparison.
 */
private val CATEGORY_SWATCHES = listOf(
    "#0B5FFF", "#1B9C5A", "#F5A524", "#8B5CF6", "#EC4899",
    "#06B6D4", "#EF4444", "#F97316", "#14B8A6", "#64748B",
)

/**
 * Payments and income with their categories: this month's totals, each category's spending
 * against its monthly limit, and every payment, newest first. The add button opens the payment
 * editor; "Add category" and a category row open the category editor.
 */
@Composable
fun BudgetTab(state: PortfolioState, vm: PortfolioViewModel) {
    // A payment or category with id 0 is new and not yet saved.
    var editingTx by remember { mutableStateOf<TransactionEntity?>(null) }
    var editingCategory by remember { mutableStateOf<BudgetCategoryEntity?>(null) }
    // Each sheet has its own state object, so the two sheets never share their expand state.
    val txSheet = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val categorySheet = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    Scaffold(
        floatingActionButton = {
            FloatingActionButton(onClick = { editingTx = TransactionEntity(amount = 0.0) }) {
                Icon(Icons.Default.Add, contentDescription = "Add payment")
            }
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp, 16.dp, 16.dp, 96.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            item {
                SectionCard {
                    Text(
                        "Left this month", style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    Text(
                        formatMoney(state.leftThisMonth, state.currency, state.hideBalances),
                        style = MaterialTheme.typography.headlineSmall,
                        fontWeight = FontWeight.Bold,
                    )
                    Spacer(Modifier.height(4.dp))
                    // Received is derived as spent plus left rather than read from state. Example:
                    // spent 700 and left 300 show as received 1000.
                    Text(
                        "Received ${formatMoney(state.monthSpend + state.leftThisMonth, state.currency, state.hideBalances)}" +
                            " · spent ${formatMoney(state.monthSpend, state.currency, state.hideBalances)}",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }

            item {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text("Categories", style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                    // A new category has a blank name, so its editor's canSave stays false until a
                    // name is typed.
                    TextButton(onClick = { editingCategory = BudgetCategoryEntity(name = "") }) {
                        Text("Add category")
                    }
                }
            }
            // Keys carry a prefix so a category and a payment with the same id never clash.
            items(state.categories, key = { "cat-${it.id}" }) { category ->
                BudgetCategoryRow(category, state) { editingCategory = category }
            }

            item { Text("Payments", style = MaterialTheme.typography.titleMedium) }
            // This message shows above the payment list only when there are no payments, and the
            // items call below then adds no rows.
            if (state.transactions.isEmpty()) {
                item {
                    Text(
                        "No payments yet — tap + to record money spent or received.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            // The list is sorted again on every composition. The sort is stable, so payments with
            // the same date keep their order from state.
            items(state.transactions.sortedByDescending { it.date }, key = { "tx-${it.id}" }) { tx ->
                PaymentRow(tx, state) { editingTx = tx }
            }
        }
    }

    editingTx?.let { tx ->
        ModalBottomSheet(
            onDismissRequest = { editingTx = null },
            sheetState = txSheet,
            contentWindowInsets = { PaymentSheetInsets() },
        ) {
            // The editor seeds its lines from these items once. The save callback uses them again
            // to tell whether the payment had items before.
            val stored = state.itemsOf(tx.id)
            PaymentEditor(
                tx = tx,
                storedItems = stored,
                state = state,
                onSave = { saved, items ->
                    // Items are written (and old ones replaced) only when there are or were any.
                    if (items.isNotEmpty() || stored.isNotEmpty()) vm.saveTransactionWithItems(saved, items)
                    else vm.saveTransaction(saved)
                    editingTx = null
                },
                onDelete = if (tx.id != 0L) {
                    { vm.deleteTransaction(tx); editingTx = null }
                } else null,
            )
        }
    }

    editingCategory?.let { category ->
        ModalBottomSheet(
            onDismissRequest = { editingCategory = null },
            sheetState = categorySheet,
            contentWindowInsets = { CategorySheetInsets() },
        ) {
            // This follows the payment sheet's pattern: saving or deleting clears editingCategory,
            // which closes the sheet.
            CategoryEditor(
                category = category,
                onSave = { vm.saveCategory(it); editingCategory = null },
                onDelete = if (category.id != 0L) {
                    { vm.deleteCategory(category); editingCategory = null }
                } else null,
            )
        }
    }
}

/** A category with this month's total for it, measured against its monthly limit when it has one. */
@Composable
private fun BudgetCategoryRow(category: BudgetCategoryEntity, state: PortfolioState, onClick: () -> Unit) {
    // Only this month's transactions of the category's own kind count, so an income filed under a
    // spending category is left out of that category's total.
    val color = colorFromHex(category.colorHex)
    // Income categories count money in, the others money out.
    val total = state.thisMonthTransactions
        .filter { it.categoryId == category.id && it.isIncome == category.isIncome }
        .sumOf { it.amount }
    // A limit of zero or below counts as none, so no limit text, no bar and no red total. Example:
    // a limit of 200 with 250 spent gives a red total and a ratio of 1.25, which ProgressBar draws
    // as a full bar.
    val limit = category.monthlyLimit.takeIf { it > 0 }
    SectionCard(modifier = Modifier.clickable(onClick = onClick)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(10.dp).clip(CircleShape).background(color))
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f)) {
                Text(category.name, fontWeight = FontWeight.SemiBold)
                Text(
                    when {
                        category.isIncome -> "Income"
                        limit != null -> "of ${formatMoney(limit, state.currency, state.hideBalances)} a month"
                        else -> "No monthly limit"
                    },
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            Text(
                formatMoney(total, state.currency, state.hideBalances),
                fontWeight = FontWeight.Bold,
                color = if (limit != null && total > limit) NegativeRed else MaterialTheme.colorScheme.onSurface,
            )
        }
        // Only spending categories get a bar. Past the limit it turns red instead of using the
        // category colour.
        if (limit != null && !category.isIncome) {
            Spacer(Modifier.height(8.dp))
            ProgressBar((total / limit).toFloat(), if (total > limit) NegativeRed else color)
        }
    }
}

/** A payment or income: what for, its category, when and from where, and the amount. */
@Composable
private fun PaymentRow(tx: TransactionEntity, state: PortfolioState, onClick: () -> Unit) {
    // This is null when the payment has no category or its category id matches nothing in state.
    // The row then falls back to a generic title and shows no chip.
    val category = state.categories.find { it.id == tx.categoryId }
    SectionCard(modifier = Modifier.clickable(onClick = onClick)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                // The note comes first, then the category name. With neither, the title is Income
                // or Payment by the payment's kind.
                Text(
                    tx.note.ifBlank { category?.name ?: if (tx.isIncome) "Income" else "Payment" },
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    buildString {
                        append(formatDate(tx.date))
                        // When accountName gives a blank name, the account part is left out.
                        state.accountName(tx.accountId).takeIf { it.isNotBlank() }?.let {
                            append(if (tx.isIncome) " · into $it" else " · from $it")
                        }
                        val count = state.itemsOf(tx.id).size
                        // Example: one item adds " · 1 item", three add " · 3 items", and none
                        // adds nothing.
                        if (count > 0) append(" · $count item${if (count == 1) "" else "s"}")
                    },
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            Column(horizontalAlignment = Alignment.End) {
                // Income gets a plus sign and green. Payments show the plain amount with no minus
                // sign.
                Text(
                    (if (tx.isIncome) "+" else "") + formatMoney(tx.amount, state.currency, state.hideBalances),
                    fontWeight = FontWeight.Bold,
                    color = if (tx.isIncome) PositiveGreen else MaterialTheme.colorScheme.onSurface,
                )
                if (category != null) {
                    Spacer(Modifier.height(4.dp))
                    val c = colorFromHex(category.colorHex)
                    CategoryChip(
                        label = category.name,
                        color = c,
                        textColor = readableOn(c, MaterialTheme.colorScheme.onSurface),
                        dashed = false,
                    )
                }
            }
        }
    }
}

/** One itemised line as typed: the quantity and the line's total stay text until saved. */
private data class LineDraft(val name: String, val qty: String, val amount: String)

/**
 * Edits one payment and its itemised lines. The sheet's callback decides how the result is stored.
 */
@Composable
private fun PaymentEditor(
    tx: TransactionEntity,
    storedItems: List<TransactionItemEntity>,
    state: PortfolioState,
    onSave: (TransactionEntity, List<TransactionItemEntity>) -> Unit,
    onDelete: (() -> Unit)?,
) {
    // Seeded once per opening: the sheet leaves composition when the payment is cleared.
    var amount by remember { mutableStateOf(if (tx.id == 0L) "" else toEditText(tx.amount)) }
    var isIncome by remember { mutableStateOf(tx.isIncome) }
    /**
     * The category and account are looked up by id in state once, so an id that matches nothing
     * starts as none.
     */
    var category by remember { mutableStateOf(state.categories.find { it.id == tx.categoryId }) }
    var account by remember { mutableStateOf(state.accounts.find { it.id == tx.accountId }) }
    var date by remember { mutableStateOf(tx.date) }
    var note by remember { mutableStateOf(tx.note) }
    /**
     * A snapshot state list, so adding, replacing or removing a line recomposes the editor.
     */
    val lines = remember {
        mutableStateListOf<LineDraft>().apply {
            storedItems.forEach { add(LineDraft(it.name, toEditText(it.quantity), toEditText(it.amount))) }
        }
    }
    var showDate by remember { mutableStateOf(false) }

    // Lines without a name are dropped on save; the others need a number for quantity and total.
    val named = lines.filter { it.name.isNotBlank() }
    /**
     * Example: amount 12.50 with the lines (Milk, 2, 3.00) and (blank name, 1, blank) passes,
     * because the blank-named line is skipped. A kept line whose quantity or total parseAmount
     * can't read makes canSave false.
     */
    val canSave = parseAmount(amount) != null &&
        named.all { parseAmount(it.qty) != null && parseAmount(it.amount) != null }

    /**
     * The edit titles follow the switch as it stands now, not the kind that was saved.
     */
    EditorScaffold(
        title = when {
            tx.id != 0L -> if (isIncome) "Edit income" else "Edit payment"
            isIncome -> "Add income"
            else -> "Add payment"
        },
        canSave = canSave,
        onSave = {
            onSave(
                tx.copy(
                    amount = parseAmount(amount) ?: 0.0,
                    isIncome = isIncome,
                    categoryId = category?.id,
                    accountId = account?.id,
                    date = date,
                    note = note.trim(),
                ),
                named.map {
                    // Each kept line becomes an item linked by tx.id, with its name trimmed and
                    // its numbers taken from the same text canSave checked.
                    TransactionItemEntity(
                        transactionId = tx.id,
                        name = it.name.trim(),
                        quantity = parseAmount(it.qty) ?: 1.0,
                        amount = parseAmount(it.amount) ?: 0.0,
                    )
                },
            )
        },
        onDelete = onDelete,
    ) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text("Money in (income)", Modifier.weight(1f))
            Switch(checked = isIncome, onCheckedChange = { isIncome = it })
        }
        // Amounts use the portfolio currency, since the form has no currency field.
        AmountField(amount, { amount = it }, "Amount", prefix = "${state.currency} ")
        // Only categories of the same kind are offered; a kept category of the other kind still
        // shows until another is picked.
        PickerField(
            "Category",
            category, listOf<BudgetCategoryEntity?>(null) + state.categories.filter { it.isIncome == isIncome },
            { it?.name ?: "Uncategorised" },
        ) { category = it }
        // With no accounts the picker is hidden, and account keeps its looked-up value, which is
        // null when tx.accountId matches nothing.
        if (state.accounts.isNotEmpty()) {
            PickerField(
                if (isIncome) "Paid into" else "Paid from",
                account, listOf<BankAccountEntity?>(null) + state.accounts,
                { it?.name ?: "Not linked" },
            ) { account = it }
        }
        // Tapping opens the date dialog below. date itself changes only when Done is pressed.
        ReadOnlyBox("Date", formatDate(date)) { showDate = true }
        TextFieldRow(note, { note = it }, "What for (optional)")

        Text("Items (optional)", style = MaterialTheme.typography.labelMedium)
        lines.forEachIndexed { index, line ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Each edit writes a changed copy back at the same index. LineDraft is
                    // immutable, so replacing the element is what makes the list notify.
                    TextFieldRow(line.name, { lines[index] = line.copy(name = it) }, "Item")
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        AmountField(line.qty, { lines[index] = line.copy(qty = it) }, "Qty", modifier = Modifier.weight(1f))
                        AmountField(
                            line.amount, { lines[index] = line.copy(amount = it) }, "Line total",
                            modifier = Modifier.weight(2f), prefix = "${state.currency} ",
                        )
                    }
                }
                // Removing a line shifts the later lines up one index. The loop runs again on
                // recomposition, so each row's lambdas get its new index.
                IconButton(onClick = { lines.removeAt(index) }) {
                    Icon(Icons.Default.Close, contentDescription = "Remove item")
                }
            }
        }
        // A new line starts with a blank name, so canSave and the save skip it until it is named.
        TextButton(onClick = { lines.add(LineDraft("", "1", "")) }) { Text("Add item") }
        if (named.isNotEmpty()) {
            // This sum is for display only: it is not compared with the payment amount and never
            // stops a save. Line totals that don't parse count as 0 here.
            Text(
                "Items add up to ${formatMoney(named.sumOf { parseAmount(it.amount) ?: 0.0 }, state.currency)}",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }

    /**
     * Example: at UTC+2, a payment at 00:30 local time is 22:30 the day before in UTC. Adding the
     * 2-hour offset makes the picker show the local day.
     */
    if (showDate) {
        // The picker reads UTC dates, so it is handed the local date as UTC.
        val dateState = rememberDatePickerState(initialSelectedDateMillis = date + TimeZone.getDefault().getOffset(date))
        // Done applies the picked day through withDateOf. With no day selected date stays as it
        // was, and Cancel or dismiss leave it unchanged.
        DatePickerDialog(
            onDismissRequest = { showDate = false },
            confirmButton = {
                TextButton(onClick = {
                    dateState.selectedDateMillis?.let { date = date.withDateOf(it) }
                    showDate = false
                }) { Text("Done") }
            },
            dismissButton = { TextButton(onClick = { showDate = false }) { Text("Cancel") } },
        ) { DatePicker(state = dateState) }
    }
}

/**
 * Edits a category's name, kind, monthly limit and colour. The fields are seeded once each time
 * the sheet opens.
 */
@Composable
private fun CategoryEditor(
    category: BudgetCategoryEntity,
    onSave: (BudgetCategoryEntity) -> Unit,
    onDelete: (() -> Unit)?,
) {
    var name by remember { mutableStateOf(category.name) }
    // A stored limit of zero or below shows as an empty field. On save, a limit parseAmount can't
    // read becomes 0.0, which BudgetCategoryRow treats as no limit.
    var limit by remember { mutableStateOf(if (category.monthlyLimit > 0) toEditText(category.monthlyLimit) else "") }
    var color by remember { mutableStateOf(category.colorHex) }
    var isIncome by remember { mutableStateOf(category.isIncome) }

    // A blank limit means none; anything else must be a number.
    EditorScaffold(
        title = if (category.id == 0L) "Add category" else "Edit category",
        canSave = name.isNotBlank() && (limit.isBlank() || parseAmount(limit) != null),
        onSave = {
            onSave(
                category.copy(
                    name = name.trim(),
                    monthlyLimit = parseAmount(limit) ?: 0.0,
                    colorHex = color,
                    isIncome = isIncome,
                ),
            )
        },
        onDelete = onDelete,
    ) {
        TextFieldRow(name, { name = it }, "Category name")
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text("Income category", Modifier.weight(1f))
            Switch(checked = isIncome, onCheckedChange = { isIncome = it })
        }
        // The field is hidden for income categories, but limit keeps its text and is still saved.
        // BudgetCategoryRow still turns an income total red once it passes a stored limit.
        if (!isIncome) AmountField(limit, { limit = it }, "Monthly limit (optional)")
        Text("Colour", style = MaterialTheme.typography.labelMedium)
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // The picked swatch is drawn larger, 30dp against 24dp. A stored colour that is not in
            // this list, or is written in different letter case, marks none of them.
            CATEGORY_SWATCHES.forEach { swatch ->
                Box(
                    modifier = Modifier
                        .size(if (swatch == color) 30.dp else 24.dp)
                        .clip(CircleShape)
                        .background(colorFromHex(swatch))
                        .clickable { color = swatch },
                )
            }
        }
    }
}
