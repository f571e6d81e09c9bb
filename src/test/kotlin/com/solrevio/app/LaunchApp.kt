/*
 * Runs as a Robolectric JUnit class, but only to start the app on the host and report what it
 * shows. startStandIn runs once before the class: it starts an AuthStubServer and stores its base
 * URL in the networth.authApi system property, so the app built afterwards talks to it. launch
 * then waits for any text in the unmerged Compose semantics tree, prints that text, and draws the
 * window's decor view into a PNG file.
 */
package com.solrevio.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import com.solrevio.stub.AuthStubServer
import java.io.File
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command: the host's part of starting the app, and no more. It starts the auth/config
 * stand-in from stubs/, points AUTH_API at it, launches MainActivity as Android does, waits until the screen
 * is idle, prints the text it shows and saves a screenshot to target/screenshot.png.
 * Not a test: Surefire runs it only when named (-Dtest=LaunchApp).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class LaunchApp {
    companion object {
        @JvmStatic @BeforeClass
        fun startStandIn() {
            // stub.config, when set, is a file path handed to the server; when unset, config is
            // null.
            val config = System.getProperty("stub.config")?.let(::File)
            // stub.port chooses the port and falls back to 0; toInt throws if the value is not a
            // number.
            val server = AuthStubServer(System.getProperty("stub.port")?.toInt() ?: 0, config).start()
            System.setProperty("networth.authApi", server.baseUrl)
            println("auth/config stand-in at ${server.baseUrl}")
        }
    }

    /**
     * Launches MainActivity before each test method runs.
     */
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Collects text depth-first: a node's own Text (its parts joined with spaces) and its
     * EditableText, then the text of its children, so the output follows the tree. Nodes with
     * neither add nothing.
     */
    private fun texts(node: SemanticsNode): List<String> =
        listOfNotNull(
            node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" "),
            node.config.getOrNull(SemanticsProperties.EditableText)?.text,
        ) + node.children.flatMap(::texts)

    @Test
    fun launch() {
        // Waits up to 10 seconds for any text at all, since the first frames can be empty;
        // waitUntil throws if the time runs out.
        rule.waitUntil(10_000) { texts(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode()).isNotEmpty() }
        rule.waitForIdle()
        println("---- screen text ----")
        // Blank strings are dropped so that only visible text is printed.
        texts(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode()).filter { it.isNotBlank() }.forEach(::println)
        println("---------------------")
        val file = File("target/screenshot.png")
        // Any failure while drawing or writing is reported, not thrown. For example, a decor view
        // of width 0 makes createBitmap throw, and this branch prints that instead.
        runCatching {
            val view = rule.activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }.onSuccess { println("screenshot: ${file.absolutePath}") }
            .onFailure { println("no screenshot under this Robolectric graphics mode: $it") }
    }
}
