package com.solrevio.app.ui.screens

import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ApplicationProvider
import com.solrevio.app.NetWorthApplication
import com.solrevio.app.TestAuth
import com.solrevio.app.data.PdfExport
import com.solrevio.app.ui.PortfolioState
import com.solrevio.app.ui.PortfolioViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class TmpDebugTest {
    @get:Rule val rule = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<NetWorthApplication>()

    @Test fun pdf() {
        runCatching { PdfExport.build(app, PortfolioState()) }.onFailure { it.printStackTrace(System.out) }
    }

    @Test fun switches() {
        val vm = PortfolioViewModel(app.container.repository, app.container.settings)
        rule.setContent {
            val state by vm.state.collectAsState()
            SettingsScreen(state, vm, "A", "a@b", {}, { println("DELETED CALLBACK") }, {})
        }
        rule.waitForIdle()
        for (t in listOf("Block screenshots", "Screen lock")) {
            rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(t, substring = true))
            rule.onNode(isToggleable() and hasText(t, substring = true)).performClick()
            rule.waitForIdle()
            Thread.sleep(500)
            rule.waitForIdle()
            println("AFTER $t: " + runBlocking { app.container.settings.settings.first() } + " vm=" + vm.state.value.settings)
        }
        println(rule.onRoot().printToString())
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Delete this account…"))
        rule.onNodeWithText("Delete this account…").performClick()
        rule.onNodeWithText("Delete").performClick()
        repeat(20) { rule.waitForIdle(); Thread.sleep(200) }
        println("ACCOUNTS " + runBlocking { app.container.repository.accounts.first() })
    }

    companion object {
        @JvmStatic @BeforeClass fun startStandIn() { TestAuth.server }
    }
}
