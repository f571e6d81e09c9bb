package com.solrevio.app.data.scratch

import androidx.test.core.app.ApplicationProvider
import com.solrevio.app.NetWorthApplication
import com.solrevio.app.data.local.AppDatabase
import com.solrevio.app.data.local.BankAccountEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZzScratchProbeTest {
    private fun probe(tag: String) = runBlocking {
        val app: NetWorthApplication = ApplicationProvider.getApplicationContext()
        val db = AppDatabase.get(app)
        println("PROBE $tag app=${System.identityHashCode(app)} db=${System.identityHashCode(db)} path=${app.getDatabasePath("networth.db")} open=${db.openHelper.writableDatabase.path}")
        app.container.repository.upsertAccount(BankAccountEntity(name = tag))
        println("PROBE $tag accounts=${app.container.repository.accounts.first().map { it.name }}")
    }
    @Test fun a() = probe("a")
    @Test fun b() = probe("b")
}
