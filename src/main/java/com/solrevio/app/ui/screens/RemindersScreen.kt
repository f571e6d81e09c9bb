/*
 * Shows bill and payment reminders as tappable cards: active ones in the order given by
 * state.remindersByUrgency, then those marked done under a separate heading. Two nullable
 * reminders in RemindersScreen decide which overlay is open. `editing` drives a bottom-sheet
 * editor that keeps every field as local state and hands a copied entity to vm.saveReminder only
 * on save. `confirming` drives a dialog that calls vm.markReminderPaid with whether to also record
 * the spend. Date and time are picked in separate dialogs and merged into the single dueAt millis
 * by withDateOf and withTimeOf, and relativeDue plus the two shared formatters turn dueAt into
 * card labels.
 */
package com.solrevio.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.material3.AssistChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.solrevio.app.data.local.BankAccountEntity
import com.solrevio.app.data.local.BudgetCategoryEntity
import com.solrevio.app.data.local.RemindLead
import com.solrevio.app.data.local.ReminderEntity
import com.solrevio.app.data.local.RepeatInterval
import com.solrevio.app.ui.PortfolioState
import com.solrevio.app.ui.PortfolioViewModel
import com.solrevio.app.ui.CURRENCY_CHOICES
import com.solrevio.app.ui.formatMoney
import com.solrevio.app.ui.parseAmount
import com.solrevio.app.ui.toEditText
import com.solrevio.app.ui.components.AmountField
import com.solrevio.app.ui.components.PickerField
import com.solrevio.app.ui.components.SectionCard
import com.solrevio.app.ui.components.TextFieldRow
import com.solrevio.app.ui.theme.NegativeRed
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Formats in the device's default time zone, so labels show the local wall-clock date of dueAt;
 * the locale is read once, when this file's top-level values are first initialised.
 */
private val dateLabel = SimpleDateFormat("EEE d MMM yyyy", Locale.getDefault())
/**
 * 24-hour pattern, matching the time picker's is24Hour = true below.
 */
private val timeLabel = SimpleDateFormat("HH:mm", Locale.getDefault())

/**
 * At most one editor and one paid-confirmation are open at a time, because each is driven by a
 * single nullable reminder; setting it back to null closes the overlay.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RemindersScreen(state: PortfolioState, vm: PortfolioViewModel) {
    // The reminder in the editor, and the reminder being confirmed paid.
    var editing by remember { mutableStateOf<ReminderEntity?>(null) }
    // Only set from active rows; rows in the Done section pass an empty mark-paid action.
    var confirming by remember { mutableStateOf<ReminderEntity?>(null) }
    // skipPartiallyExpanded makes the sheet open straight to full height rather than stopping
    // half-way; the same state object is reused for every editor opening.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // The + button seeds an unsaved entity with the screen's currency, a due time of tomorrow at
    // 09:00 from defaultDueAt and the DAY_1 lead; the editor and delete logic treat id 0 as not
    // yet stored.
    Scaffold(
        floatingActionButton = {
            FloatingActionButton(onClick = {
                editing = ReminderEntity(
                    title = "",
                    currency = state.currency,
                    dueAt = defaultDueAt(),
                    remindMinutesBefore = RemindLead.DAY_1.minutes,
                )
            }) { Icon(Icons.Default.Add, contentDescription = "New reminder") }
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp, 16.dp, 16.dp, 96.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            item { Text("Active", style = MaterialTheme.typography.titleMedium) }
            // The hint depends only on the active list, so it can appear above a non-empty Done
            // section.
            if (state.remindersByUrgency.isEmpty()) {
                item {
                    Text(
                        "Nothing due — tap + to add a bill or payment.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            // LazyColumn keys must be unique across the whole list; the done rows below use a
            // "done-" prefix so a reminder id that turns up in both lists still gets two distinct
            // keys.
            items(state.remindersByUrgency, key = { it.id }) { reminder ->
                ReminderRow(reminder, state, { editing = reminder }, { confirming = reminder })
            }
            // Recomputed each time the list content is rebuilt and kept in state.reminders order.
            val done = state.reminders.filter { it.done }
            if (done.isNotEmpty()) {
                item { Text("Done", style = MaterialTheme.typography.titleMedium) }
                // No mark-paid action is wired here; the chip inside the card is disabled for done
                // reminders anyway.
                items(done, key = { "done-${it.id}" }) { reminder ->
                    ReminderRow(reminder, state, { editing = reminder }, {})
                }
            }
        }
    }

    // Dismissing the sheet just clears editing, so any unsaved edits are discarded.
    editing?.let { reminder ->
        ModalBottomSheet(
            onDismissRequest = { editing = null },
            sheetState = sheetState,
            contentWindowInsets = { WindowInsets.ime },
        ) {
            // Delete is only offered for a reminder with a non-zero id; a fresh one from the +
            // button gets null.
            ReminderEditor(
                entity = reminder,
                state = state,
                onSave = {
                    vm.saveReminder(it)
                    editing = null
                },
                onDelete = if (reminder.id != 0L) {
                    {
                        // Both delete and save clear editing afterwards, which closes the sheet.
                        vm.deleteReminder(reminder)
                        editing = null
                    }
                } else null,
            )
        }
    }

    // The dialog reports whether to also record a transaction, and that flag is passed straight
    // through to the view model.
    confirming?.let { reminder ->
        MarkPaidDialog(
            reminder = reminder,
            state = state,
            onDismiss = { confirming = null },
            onConfirm = { paid ->
                vm.markReminderPaid(reminder, paid)
                confirming = null
            },
        )
    }
}

/**
 * The whole card is the edit target, and the chip inside it handles mark-paid on its own.
 */
@Composable
internal fun ReminderRow(
    entity: ReminderEntity,
    state: PortfolioState,
    onEdit: () -> Unit,
    onMarkPaid: () -> Unit,
) {
    SectionCard(modifier = Modifier.clickable(onClick = onEdit)) { ReminderCardContent(entity, state, onMarkPaid) }
}

/** The inside of a reminder's card; "Mark paid" does nothing unless [onMarkPaid] is given. */
@Composable
internal fun ReminderCardContent(entity: ReminderEntity, state: PortfolioState, onMarkPaid: () -> Unit = {}) {
    // Compared with the clock only when this composes, so a card that passes its due time stays
    // un-highlighted until something recomposes it.
    val overdue = entity.dueAt < System.currentTimeMillis()
    val tone = if (overdue) NegativeRed else MaterialTheme.colorScheme.primary

    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier
                    .size(8.dp)
                    .clip(CircleShape)
                    .background(tone),
            )
            // The weighted column takes the leftover width, which keeps the amount and due label
            // flush right.
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f)) {
                Text(entity.title, fontWeight = FontWeight.SemiBold)
                // Joins whichever parts exist with " · "; for example a payee "Acme" on a
                // repeating reminder gives "to Acme · " plus the interval label, while a blank
                // payee on a NONE interval leaves an empty string, shown as "One-off".
                val sub = listOfNotNull(
                    entity.payee.takeIf { it.isNotBlank() }?.let { "to $it" },
                    RepeatInterval.from(entity.repeat).takeIf { it != RepeatInterval.NONE }?.label,
                ).joinToString(" · ")
                Text(
                    sub.ifBlank { "One-off" },
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            Column(horizontalAlignment = Alignment.End) {
                // Zero means no amount: the editor saves 0.0 for an empty or unparsable amount
                // field, so nothing is shown then.
                if (entity.amount > 0) {
                    Text(
                        formatMoney(entity.amount, entity.currency, state.hideBalances),
                        fontWeight = FontWeight.Bold,
                    )
                }
                Text(
                    relativeDue(entity.dueAt),
                    style = MaterialTheme.typography.bodySmall,
                    color = if (overdue) NegativeRed else MaterialTheme.colorScheme.onSurfaceVariant,
                    fontWeight = if (overdue) FontWeight.SemiBold else FontWeight.Normal,
                )
            }
        }
        Spacer(Modifier.height(8.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Both parts come from the same dueAt, formatted in local time.
            Text(
                "${dateLabel.format(Date(entity.dueAt))} at ${timeLabel.format(Date(entity.dueAt))}",
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // Disabled once done, so a done reminder cannot be confirmed again.
            AssistChip(
                onClick = onMarkPaid,
                label = { Text("Mark paid") },
                enabled = !entity.done,
            )
        }
    }
}

/**
 * Confirmation before acting on the reminder: paying a repeating bill rolls
 * it forward, a one-off moves it to Done, and an amount-bearing reminder can
 * optionally book the spend as a transaction.
 */
@Composable
private fun MarkPaidDialog(
    reminder: ReminderEntity,
    state: PortfolioState,
    onDismiss: () -> Unit,
    onConfirm: (recordTransaction: Boolean) -> Unit,
) {
    // Defaults to on only when there is an amount; with no amount the switch is never shown, so
    // onConfirm always receives false.
    var alsoRecord by remember { mutableStateOf(reminder.amount > 0) }
    val interval = RepeatInterval.from(reminder.repeat)
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Mark ${reminder.title} paid?") },
        text = {
            Column {
                // The wording follows the repeat interval: NONE means the reminder closes, and any
                // other interval means it rolls forward.
                Text(
                    if (interval == RepeatInterval.NONE) {
                        "This one-off will move to Done."
                    } else {
                        "This repeats ${interval.label.lowercase()}, so it will roll " +
                            "forward to the next date instead of closing."
                    },
                    style = MaterialTheme.typography.bodyMedium,
                )
                // The spend toggle and its description only appear for a positive amount.
                if (reminder.amount > 0) {
                    Spacer(Modifier.height(14.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(Modifier.weight(1f)) {
                            Text("Also record the spend")
                            Text(
                                "Books ${formatMoney(reminder.amount, reminder.currency)} " +
                                    "against ${state.categoryName(reminder.categoryId)}",
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                        Switch(checked = alsoRecord, onCheckedChange = { alsoRecord = it })
                    }
                }
            }
        },
        confirmButton = { Button(onClick = { onConfirm(alsoRecord) }) { Text("Mark paid") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ReminderEditor(
    entity: ReminderEntity,
    state: PortfolioState,
    onSave: (ReminderEntity) -> Unit,
    onDelete: (() -> Unit)?,
) {
    var title by remember { mutableStateOf(entity.title) }
    var payee by remember { mutableStateOf(entity.payee) }
    // A zero amount opens as an empty field rather than "0", and saving an empty field writes 0.0
    // again.
    var amount by remember { mutableStateOf(if (entity.amount > 0) toEditText(entity.amount) else "") }
    var currency by remember { mutableStateOf(entity.currency) }
    var dueAt by remember { mutableStateOf(entity.dueAt) }
    var repeat by remember { mutableStateOf(RepeatInterval.from(entity.repeat)) }
    var lead by remember { mutableStateOf(RemindLead.from(entity.remindMinutesBefore)) }
    var alertEnabled by remember { mutableStateOf(entity.alertEnabled) }
    var notes by remember { mutableStateOf(entity.notes) }
    // Looked up in the current lists; if the stored id matches none, this starts as null, and
    // saving then writes null.
    var account by remember { mutableStateOf(state.accounts.find { it.id == entity.accountId }) }
    var category by remember { mutableStateOf(state.categories.find { it.id == entity.categoryId }) }

    // Date and time are picked in separate dialogs.
    var showDate by remember { mutableStateOf(false) }
    var showTime by remember { mutableStateOf(false) }

    // The heading reads "New bill or payment" only for id 0; the second argument is true only
    // while the title has non-whitespace text.
    EditorScaffold(
        if (entity.id == 0L) "New bill or payment" else "Edit",
        title.isNotBlank(),
        {
            // copy keeps every field not listed here, such as id and done. Text fields are
            // trimmed, an unparsable amount becomes 0.0, and repeat is stored by enum name so
            // RepeatInterval.from can read it back.
            onSave(
                entity.copy(
                    title = title.trim(),
                    payee = payee.trim(),
                    amount = parseAmount(amount) ?: 0.0,
                    currency = currency,
                    dueAt = dueAt,
                    repeat = repeat.name,
                    remindMinutesBefore = lead.minutes,
                    alertEnabled = alertEnabled,
                    accountId = account?.id,
                    categoryId = category?.id,
                    notes = notes.trim(),
                ),
            )
        },
        onDelete,
    ) {
        TextFieldRow(title, { title = it }, "What is it (e.g. Rent, School fees)")
        TextFieldRow(payee, { payee = it }, "Who gets paid (optional)")
        // The prefix follows the currency picker live, before anything is saved.
        AmountField(amount, { amount = it }, "Amount", prefix = "$currency ")
        PickerField("Currency", currency, CURRENCY_CHOICES, { it }) { currency = it }

        // Date + time, side by side.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The date box gets 1.6 of the row's weight against 1 for time, because the date label
            // is the longer string.
            ReadOnlyBox(
                "Date",
                dateLabel.format(Date(dueAt)),
                modifier = Modifier.weight(1.6f),
            ) { showDate = true }
            ReadOnlyBox(
                "Time",
                timeLabel.format(Date(dueAt)),
                modifier = Modifier.weight(1f),
            ) { showTime = true }
        }

        PickerField("Repeat", repeat, RepeatInterval.entries, { it.label }) { repeat = it }

        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("Alert me")
                Text(
                    "A notification before it's due",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            Switch(checked = alertEnabled, onCheckedChange = { alertEnabled = it })
        }
        // Hiding the picker when alerts are off does not reset lead; its last value is still
        // saved.
        if (alertEnabled) {
            PickerField("When to alert", lead, RemindLead.entries, { it.label }) { lead = it }
        }
        // Only shown when accounts exist; the leading null entry shows as "Not linked" and clears
        // the link.
        if (state.accounts.isNotEmpty()) {
            PickerField(
                "Pay from",
                account, listOf<BankAccountEntity?>(null) + state.accounts,
                { it?.name ?: "Not linked" },
            ) { account = it }
        }
        // Only non-income categories are offered, with a leading null shown as "Uncategorised".
        PickerField(
            "Budget category",
            category, listOf<BudgetCategoryEntity?>(null) + state.categories.filter { !it.isIncome },
            { it?.name ?: "Uncategorised" },
        ) { category = it }
        TextFieldRow(notes, { notes = it }, "Notes", singleLine = false)
    }

    // The offset is taken at dueAt itself, so daylight saving at that instant is respected. For
    // example, in UTC+10 a local 05:00 due time is 19:00 UTC the previous day, and adding ten
    // hours gives millis whose UTC date is the local date.
    if (showDate) {
        // The picker reads and reports UTC-midnight millis, so it is handed the local date as UTC;
        // keep the chosen time-of-day.
        val dateState = rememberDatePickerState(initialSelectedDateMillis = dueAt + TimeZone.getDefault().getOffset(dueAt))
        // Pressing Done with no selected date leaves dueAt unchanged; Cancel or dismiss never
        // touches it.
        DatePickerDialog(
            onDismissRequest = { showDate = false },
            confirmButton = {
                TextButton(onClick = {
                    dateState.selectedDateMillis?.let { dueAt = dueAt.withDateOf(it) }
                    showDate = false
                }) { Text("Done") }
            },
            dismissButton = { TextButton(onClick = { showDate = false }) { Text("Cancel") } },
        ) { DatePicker(state = dateState) }
    }
    if (showTime) {
        // The picker starts at dueAt's local hour and minute.
        val cal = Calendar.getInstance().apply { timeInMillis = dueAt }
        val timeState = rememberTimePickerState(
            initialHour = cal.get(Calendar.HOUR_OF_DAY),
            initialMinute = cal.get(Calendar.MINUTE),
            is24Hour = true,
        )
        // The time picker has no dedicated dialog here, so it sits in the text slot of a plain
        // AlertDialog.
        AlertDialog(
            onDismissRequest = { showTime = false },
            confirmButton = {
                TextButton(onClick = {
                    dueAt = dueAt.withTimeOf(timeState.hour, timeState.minute)
                    showTime = false
                }) { Text("Done") }
            },
            dismissButton = { TextButton(onClick = { showTime = false }) { Text("Cancel") } },
            title = { Text("Due time") },
            text = { TimePicker(state = timeState) },
        )
    }
}

/** A labelled read-only value whose box is a single tap target. */
@Composable
internal fun ReadOnlyBox(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    Column(modifier) {
        Text(
            label,
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Spacer(Modifier.height(4.dp))
        // clickable comes after clip and background, so the ripple stays inside the rounded shape;
        // padding comes after clickable, so the padded area is also tappable.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant)
                .clickable(onClick = onClick)
                .padding(horizontal = 14.dp, vertical = 16.dp),
        ) { Text(value, style = MaterialTheme.typography.bodyLarge) }
    }
}

/** Default due date: tomorrow at 09:00. */
private fun defaultDueAt(): Long = Calendar.getInstance().apply {
    // Uses the local calendar: one day is added to now, then the time is pinned to 09:00:00.000.
    // Adding to DAY_OF_YEAR carries over into the next month or year.
    add(Calendar.DAY_OF_YEAR, 1)
    set(Calendar.HOUR_OF_DAY, 9)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}.timeInMillis

/** Apply the date part of a picked UTC-midnight millis onto this timestamp's time of day. */
internal fun Long.withDateOf(pickedMidnightUtc: Long): Long {
    // The time of day is read from this timestamp in local time, while the calendar date is read
    // from the picked value in UTC, where it is exactly midnight. For example, keeping 18:30 local
    // and picking UTC midnight of day D gives day D at 18:30 local.
    val keep = Calendar.getInstance().apply { timeInMillis = this@withDateOf }
    val day = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = pickedMidnightUtc }
    // A fresh local calendar starts at now; every field that matters is then overwritten, and
    // seconds and millis are zeroed.
    return Calendar.getInstance().apply {
        set(Calendar.YEAR, day.get(Calendar.YEAR))
        set(Calendar.MONTH, day.get(Calendar.MONTH))
        set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH))
        set(Calendar.HOUR_OF_DAY, keep.get(Calendar.HOUR_OF_DAY))
        set(Calendar.MINUTE, keep.get(Calendar.MINUTE))
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis
}

/**
 * Keeps this timestamp's local date, replaces the hour and minute, and zeroes seconds and millis.
 */
private fun Long.withTimeOf(hour: Int, minute: Int): Long =
    Calendar.getInstance().apply {
        timeInMillis = this@withTimeOf
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, minute)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

/** "in 3d", "2d overdue", "tomorrow". */
fun relativeDue(dueAt: Long): String {
    // Integer division truncates toward zero and counts 24-hour spans, not calendar days. For
    // example, −30h gives days −1, so "1d overdue"; −5h gives "overdue"; +40min gives hours 0, so
    // "within the hour"; +5h gives "in 5h"; +36h gives days 1, so "tomorrow"; +75 days gives "in
    // 2mo".
    val diffMs = dueAt - System.currentTimeMillis()
    val days = diffMs / 86_400_000L
    val hours = diffMs / 3_600_000L
    return when {
        // Fires only when at least a full day late, that is diffMs ≤ −86,400,000; anything less
        // late falls to the plain "overdue".
        diffMs < 0 && kotlin.math.abs(days) >= 1 -> "${kotlin.math.abs(days)}d overdue"
        diffMs < 0 -> "overdue"
        hours < 1 -> "within the hour"
        days < 1 -> "in ${hours}h"
        days == 1L -> "tomorrow"
        days < 30 -> "in ${days}d"
        else -> "in ${days / 30}mo"
    }
}
