/*
 * Drives the console through the RCON stub. The tests cover connecting, a wrong password, the
 * command echo and reply, colour codes in replies, copying and clearing lines, saved servers
 * across recreation, a lost connection and the OLED theme. Each test starts on the form and checks
 * what a person would see, reading the view model's log directly where on-screen text is not
 * enough.
 */
package com.oblavel.gd

import android.content.ClipboardManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.text.font.FontWeight
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

class ConsoleTest : AppTest() {
    private fun send(command: String) {
        // The text is appended, which works because the field empties after every Send.
        rule.onNodeWithText("Command").performTextInput(command)
        click("Send")
    }

    private fun logSize() = viewModel.consoleLogs.value.size

    @Test
    fun startShowsThreeTabs() {
        listOf("Console", "Files", "Settings").forEach { rule.onNodeWithText(it).assertExists() }
    }

    @Test
    fun connectShowsConnectedLine() {
        connect("Survival")
        waitFor("Connected to Survival")
    }

    @Test
    fun wrongPasswordShowsError() {
        connect("Survival", password = "wrong")
        // The error line carries the message from the failed connect.
        waitFor("Connection error: Invalid password")
    }

    @Test
    fun commandShowsEchoAndReplyAndBlankDoesNothing() {
        connect("Survival")
        waitFor("Connected to Survival")
        send("list")
        waitFor("Server ran: list")
        // The command is echoed into the log after a "> " prefix, separately from the reply.
        rule.onNodeWithText("> list", substring = true).assertExists()
        val lines = logSize()
        send("   ")
        rule.waitForIdle()
        // A blank command must leave the number of log lines unchanged once the UI is idle.
        assertEquals(lines, logSize())
        // A reply over several packets arrives whole, and the next command gets its own.
        val long = "x".repeat(5000)
        send(long)
        rule.waitUntil(10_000) { viewModel.consoleLogs.value.last().text.endsWith("Server ran: $long") }
        send("list")
        rule.waitUntil(10_000) { viewModel.consoleLogs.value.last().text.endsWith("Server ran: list") }
    }

    @Test
    fun replyColourCodesAreDrawn() {
        connect("Survival")
        waitFor("Connected to Survival")
        // The reply should keep "HiXY§". §l makes the text bold and §c sets a colour for "Hi". The
        // unknown §z is dropped but keeps both styles on "X". §r resets "Y" to plain white. A
        // trailing lone § stays as text.
        send("§l§cHi§zX§rY§")
        waitFor("Server ran: HiXY§")
        val line = rule.onNodeWithText("Server ran: HiXY§", substring = true)
            .fetchSemanticsNode().config[SemanticsProperties.Text].first()
        fun styleOf(char: Char) = line.spanStyles.single { line.text.indexOf(char) in it.start until it.end }.item
        // The "Server ran:" prefix has its own colour, set before any code in the reply.
        assertEquals(Color(0xFFFFFF55), styleOf('S').color)
        listOf('H', 'X').forEach {
            assertEquals(Color(0xFFFF5555), styleOf(it).color)
            assertEquals(FontWeight.Bold, styleOf(it).fontWeight)
        }
        assertEquals(Color.White, styleOf('Y').color)
        assertEquals(FontWeight.Normal, styleOf('Y').fontWeight)
    }

    @Test
    fun longPressCopiesLineAndClearEmptiesLog() {
        connect("Survival")
        waitFor("Connected to Survival")
        rule.onNodeWithText("Connected to Survival", substring = true).performTouchInput { longClick() }
        rule.waitForIdle()
        val clip = rule.activity.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
        // A copied line has a prefix closed by "] " before its text.
        assertEquals(true, clip.getItemAt(0).text.endsWith("] Connected to Survival"))
        assertEquals("Line copied", ShadowToast.getTextOfLatestToast())
        click("Clear")
        waitFor("Connected to Survival", present = false)
    }

    @Test
    fun disconnectBringsFormBack() {
        connect("Survival")
        waitFor("Connected to Survival")
        click("Disconnect")
        waitFor("Server name")
    }

    @Test
    fun savedConnectionsPersistConnectAndDelete() {
        connect("Creative")
        waitFor("Connected to Creative")
        click("Disconnect")
        // A new ViewModel reads the saved servers again, as after a fresh start.
        rule.activity.viewModelStore.clear()
        rule.activityRule.scenario.recreate()
        waitFor("Creative (")
        click("Creative (", substring = true)
        waitFor("Connected to Creative")
        click("Disconnect")
        waitFor("Creative (")
        // Connecting from a saved entry must not add a second copy of it.
        assertEquals(1, rule.onAllNodesWithText("Creative (", substring = true).fetchSemanticsNodes().size)
        click("Delete")
        waitFor("Creative (", present = false)
    }

    @Test
    fun failedSendLogsConnectionLostAndDisconnects() {
        // The test uses its own stub process, so killing it leaves the shared one for the other
        // tests.
        val (server, port) = RconStub.start()
        connect("Survival", port = port)
        waitFor("Connected to Survival")
        server.destroy()
        server.waitFor()
        send("list")
        // A failed send takes the UI back to the form.
        waitFor("Server name")
        val last = viewModel.consoleLogs.value.last()
        assertEquals(true, last.text.endsWith("Connection lost"))
        // The "Connection lost" line uses the same colour the reply test expects for §c.
        assertEquals(Color(0xFFFF5555), last.spanStyles.last().item.color)
    }

    /**
     * Native graphics mode makes Robolectric draw real pixels for captureToImage.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun oledThemeTurnsBackgroundBlack() {
        // Samples the horizontal middle, 2 px above the bottom. The settings column wraps its
        // content, so that point shows the Surface behind it.
        fun corner() = rule.onRoot().captureToImage().toPixelMap().let { it[it.width / 2, it.height - 2] }
        click("Settings")
        assertNotEquals(Color.Black, corner())
        click("OLED (black)")
        rule.waitForIdle()
        assertEquals(Color.Black, corner())
    }
}
