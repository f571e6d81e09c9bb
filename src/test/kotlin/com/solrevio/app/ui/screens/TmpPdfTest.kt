package com.solrevio.app.ui.screens

import androidx.test.core.app.ApplicationProvider
import com.solrevio.app.NetWorthApplication
import com.solrevio.app.PdfDocumentStandIn
import com.solrevio.app.TestAuth
import com.solrevio.app.data.PdfExport
import com.solrevio.app.ui.PortfolioState
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class TmpPdfTest {
    @Config(shadows = [PdfDocumentStandIn::class])
    @Test fun pdf() {
        val app = ApplicationProvider.getApplicationContext<NetWorthApplication>()
        runCatching { PdfExport.build(app, PortfolioState()) }.onFailure { it.printStackTrace(System.out) }.onSuccess { println("PDFOK " + it.length()) }
        runCatching { PdfExport.shareIntent(app, PdfExport.build(app, PortfolioState())) }.onFailure { it.printStackTrace(System.out) }.onSuccess { println("SHAREOK " + it) }
    }
    companion object { @JvmStatic @BeforeClass fun s() { TestAuth.server } }
}
