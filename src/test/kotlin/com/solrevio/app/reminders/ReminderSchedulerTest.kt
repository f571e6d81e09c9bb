/*
 * Tests that saving, paying, deleting and firing reminders set or clear the right system alarms
 * and notifications, all through the app container's repository under Robolectric. Each test saves
 * reminders and then reads the shadow AlarmManager, matching alarms to reminders by the reminder
 * id carried in each PendingIntent's intent. Notification posting and the view model's payment
 * recording finish later on the main looper, so await idles that looper until a result appears.
 * The last test calls nextOccurrence directly to pin down how repeats land across month ends and
 * leap years.
 */
package com.solrevio.app.reminders

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import com.solrevio.app.NetWorthApplication
import com.solrevio.app.R
import com.solrevio.app.TestAuth
import com.solrevio.app.data.local.RemindLead
import com.solrevio.app.data.local.ReminderEntity
import com.solrevio.app.data.local.RepeatInterval
import com.solrevio.app.ui.PortfolioState
import com.solrevio.app.ui.PortfolioViewModel
import java.util.Calendar
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReminderSchedulerTest {
    companion object {
        /**
         * Reads TestAuth.server once before any test in the class, so it is initialised before the
         * application container is used.
         */
        @JvmStatic @BeforeClass
        fun standIn() { TestAuth.server }

        /** Local time. */
        fun at(year: Int, month: Int, day: Int, hour: Int = 9): Long = Calendar.getInstance().apply {
            // clear() zeroes every field first, so minutes, seconds and milliseconds are 0; the
            // month argument is 1-based while Calendar's is 0-based, so at(2030, 3, 10) is 10
            // March 2030 at 09:00 local time.
            clear(); set(year, month - 1, day, hour, 0)
        }.timeInMillis

        const val MINUTE = 60_000L
    }

    private val app get() = ApplicationProvider.getApplicationContext<NetWorthApplication>()
    private val repo get() = app.container.repository
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))

    /**
     * Returns the trigger time of the first scheduled alarm whose intent carries this reminder id,
     * or null if none does; the -1 default keeps alarms without the extra from matching a saved
     * id.
     */
    private fun alarmAt(id: Long): Long? = alarms.scheduledAlarms
        .firstOrNull { shadowOf(it.operation).savedIntent.getLongExtra(ReminderScheduler.EXTRA_REMINDER_ID, -1) == id }
        ?.triggerAtTime

    /**
     * The entity passed in has no id yet, so the saved row is found again by title from the first
     * emission of the reminders flow; titles must therefore be unique within a test.
     */
    private fun save(r: ReminderEntity): ReminderEntity = runBlocking {
        repo.upsertReminder(r)
        repo.reminders.first().first { it.title == r.title }
    }

    /**
     * Polls for up to 15 seconds, idling the main looper each round so posted work runs, and
     * returns the first non-null value; otherwise check throws IllegalStateException("timed out").
     */
    private fun <T : Any> await(value: () -> T?): T {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /**
     * Empties the repository before each test, so title lookups and single() calls see only that
     * test's rows.
     */
    @Before
    fun clean() = runBlocking { repo.wipeEverything() }

    @Test
    fun alarmIsSetAtDueTimeLessTheLead() {
        // With a zero lead the alarm falls exactly on the due time, 10 March 09:00.
        val oneOff = save(ReminderEntity(title = "Fees", dueAt = at(2030, 3, 10), remindMinutesBefore = 0))
        val monthly = save(ReminderEntity(title = "Rent", dueAt = at(2030, 3, 1), repeat = RepeatInterval.MONTHLY.name,
            remindMinutesBefore = RemindLead.DAY_1.minutes))
        val early = save(ReminderEntity(title = "Water", dueAt = at(2030, 3, 5), remindMinutesBefore = RemindLead.HOUR_2.minutes))
        val silent = save(ReminderEntity(title = "Gym", dueAt = at(2030, 3, 5), alertEnabled = false))
        assertEquals(at(2030, 3, 10), alarmAt(oneOff.id))
        // Due 1 March 09:00 less the one-day lead gives 28 February 09:00, because 2030 is not a
        // leap year.
        assertEquals(at(2030, 2, 28), alarmAt(monthly.id))
        // The two-hour lead moves the 09:00 due time back to 07:00 on the same day.
        assertEquals(at(2030, 3, 5, hour = 7), alarmAt(early.id))
        // With the alert switched off, the reminder gets no alarm.
        assertNull(alarmAt(silent.id))
    }

    @Test
    fun onlyLiveRemindersWithTheirAlertOnArePending() {
        save(ReminderEntity(title = "Rent", dueAt = at(2030, 3, 1)))
        save(ReminderEntity(title = "Gym", dueAt = at(2030, 3, 5), alertEnabled = false))
        save(ReminderEntity(title = "Fees", dueAt = at(2030, 3, 10), done = true))
        save(ReminderEntity(title = "Old", dueAt = at(2030, 3, 12), deleted = true))
        // Of the four reminders, only the one that is not silenced, done or deleted is returned.
        assertEquals(listOf("Rent"), runBlocking { repo.pendingReminderAlerts() }.map { it.title })
    }

    @Test
    fun firedAlarmPostsTheNotification() {
        val r = save(ReminderEntity(title = "Rent", payee = "Landlord", amount = 1200.0, dueAt = at(2030, 3, 1)))
        // single() also asserts that exactly one alarm was scheduled before firing it.
        alarms.fireAlarm(alarms.scheduledAlarms.single())
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        val n = await { nm.allNotifications.firstOrNull() }
        assertEquals("Rent", n.extras.getString(Notification.EXTRA_TITLE))
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("to Landlord"))
        assertEquals(R.drawable.ic_stat_reminder, n.smallIcon.resId)
        assertEquals(ReminderScheduler.CHANNEL_ID, n.channelId)
        // The notification id is the reminder id narrowed to Int.
        assertEquals(r.id.toInt(), nm.activeNotifications.single().id)
    }

    @Test
    fun markingPaidRollsOnOrClosesAndDeletingCancels() {
        val store = ViewModelStore()
        // The view model is created through a ViewModelStore, so store.clear() at the end clears
        // it.
        val vm = ViewModelProvider(store, PortfolioViewModel.factory(repo, app.container.settings))[PortfolioViewModel::class.java]
        // A paid monthly bill moves one month on (31 Jan → 28 Feb), keeps its alarm and, asked to,
        // records the payment.
        val rent = save(ReminderEntity(title = "Rent", payee = "Landlord", amount = 1200.0, dueAt = at(2030, 1, 31),
            repeat = RepeatInterval.MONTHLY.name, remindMinutesBefore = RemindLead.DAY_1.minutes))
        vm.markReminderPaid(rent, alsoRecord = true)
        // The view model records the payment asynchronously, so this waits until the one
        // transaction shows up.
        val paid = await { runBlocking { repo.transactions.first() }.singleOrNull() }
        // The recorded note joins the reminder's title and payee with an em dash.
        assertEquals(1200.0 to "Rent — Landlord", paid.amount to paid.note)
        val rolled = runBlocking { repo.reminderById(rent.id)!! }
        assertEquals(at(2030, 2, 28) to false, rolled.dueAt to rolled.done)
        // Moving on to 28 February with the one-day lead puts the new alarm on 27 February 09:00.
        assertEquals(at(2030, 2, 27), alarmAt(rent.id))

        // A paid one-off is done, out of the active list, with no alarm.
        val fees = save(ReminderEntity(title = "Fees", dueAt = at(2030, 1, 20)))
        // This one-off is paid through the repository directly, without the view model.
        runBlocking { repo.markReminderPaid(fees) }
        val done = runBlocking { repo.reminderById(fees.id)!! }
        assertTrue(done.done)
        assertFalse(PortfolioState(reminders = listOf(done, rolled)).remindersByUrgency.contains(done))
        assertNull(alarmAt(fees.id))

        // Deleting the rolled-on reminder has to cancel its alarm as well.
        runBlocking { repo.deleteReminder(rolled) }
        assertNull(alarmAt(rent.id))
        store.clear()
    }

    @Test
    fun nextOccurrenceAcrossMonthEnds() {
        fun next(due: Long, repeat: RepeatInterval) = ReminderScheduler.nextOccurrence(ReminderEntity(title = "x", dueAt = due, repeat = repeat.name))
        // 31 January plus one month is clamped to 28 February in 2030.
        assertEquals(at(2030, 2, 28), next(at(2030, 1, 31), RepeatInterval.MONTHLY))
        // 2028 is a leap year, so 31 January becomes 29 February.
        assertEquals(at(2028, 2, 29), next(at(2028, 1, 31), RepeatInterval.MONTHLY))
        // Quarterly adds three months, and 30 November becomes 28 February after clamping.
        assertEquals(at(2030, 2, 28), next(at(2029, 11, 30), RepeatInterval.QUARTERLY))
        // Seven days on from 28 December crosses the year end to 4 January.
        assertEquals(at(2030, 1, 4), next(at(2029, 12, 28), RepeatInterval.WEEKLY))
        assertEquals(at(2030, 1, 1), next(at(2029, 12, 31), RepeatInterval.DAILY))
        // Yearly from 29 February 2028 clamps to 28 February 2029.
        assertEquals(at(2029, 2, 28), next(at(2028, 2, 29), RepeatInterval.YEARLY))
        // A reminder that does not repeat has no next occurrence.
        assertNull(next(at(2030, 1, 31), RepeatInterval.NONE))
    }
}
