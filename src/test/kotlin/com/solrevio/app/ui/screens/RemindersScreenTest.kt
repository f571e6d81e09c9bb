/*
 * Checks that opening a reminder, confirming the date the picker already shows and saving leaves
 * its due time unchanged when the default time zone lies east of UTC. The test changes the
 * JVM-wide default zone, so the zone captured when the instance is built is put back after each
 * test. The save is detected by updatedAt changing, and only then is dueAt compared with the value
 * first stored.
 */
package com.solrevio.app.ui.screens

import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.solrevio.app.NetWorthApplication
import com.solrevio.app.TestAuth
import com.solrevio.app.data.local.ReminderEntity
import com.solrevio.app.reminders.ReminderSchedulerTest.Companion.at
import com.solrevio.app.ui.PortfolioViewModel
import java.util.TimeZone
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The reminder editor on a device east of UTC. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class RemindersScreenTest {
    companion object {
        /**
         * Reads TestAuth.server so its first access happens before the app container is used.
         */
        @JvmStatic @BeforeClass fun standIn() { TestAuth.server }
    }

    @get:Rule val rule = createComposeRule()

    private val app get() = ApplicationProvider.getApplicationContext<NetWorthApplication>()
    /**
     * Captured when JUnit builds the test instance, before the test switches the default to Tokyo.
     */
    private val zone = TimeZone.getDefault()

    /**
     * Restores the default zone even when the test fails, so later tests in the same JVM do not
     * run in Tokyo.
     */
    @After fun zoneBack() = TimeZone.setDefault(zone)

    @Test fun pickingTheSameDateKeepsTheDueDay() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        val repo = app.container.repository
        // 08:00 in Tokyo is 23:00 the day before in UTC.
        val due = at(2030, 3, 10, hour = 8)
        runBlocking {
            repo.wipeEverything()
            repo.upsertReminder(ReminderEntity(title = "Rent", dueAt = due))
        }
        // single() fails unless exactly one reminder is stored; the wipe before the insert leaves
        // only this one.
        val stored = { runBlocking { repo.reminders.first() }.single() }
        val before = stored().updatedAt
        val vm = PortfolioViewModel.factory(repo, app.container.settings).create(PortfolioViewModel::class.java)
        rule.setContent {
            val state by vm.state.collectAsState()
            RemindersScreen(state, vm)
        }
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Rent")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Rent").performClick()
        // Picks the clickable node whose text contains the year but not the title, so the
        // reminder's own row is not clicked again.
        rule.onNode(hasText("2030", substring = true) and hasClickAction() and !hasText("Rent")).performClick()
        // Confirms the picker without choosing another day.
        rule.onNodeWithText("Done").performClick()
        rule.onNodeWithText("Save").performScrollTo().performClick()
        // Waits for updatedAt to move off its first value, the sign that the save reached the
        // repository, before dueAt is read.
        rule.waitUntil(10_000) { stored().updatedAt != before }
        assertEquals(due, stored().dueAt)
    }
}
