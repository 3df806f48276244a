package com.oblavel.gd

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import com.oblavel.gd.ui.viewmodel.RconViewModel
import org.junit.After
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The RCON stand-in of stubs/ on a free loopback port: one for the whole run, or [start] a new one. */
object RconStub {
    const val PASSWORD = "secret"
    val port: Int by lazy { start().second }

    fun start(): Pair<Process, Int> {
        val java = System.getProperty("java.home") + "/bin/java"
        val process = ProcessBuilder(java, "stubs/RconStub.java", "0", PASSWORD).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        return process to process.inputStream.bufferedReader().readLine().substringAfterLast(' ').toInt()
    }
}

/** MainActivity under Robolectric, with the steps a person takes on its screens. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    val viewModel get() = ViewModelProvider(rule.activity)[RconViewModel::class.java]

    // Lifecycle's factory keeps the first test's Application, and with it the saved servers: each test
    // leaves none behind.
    @After
    fun deleteSavedServers() = viewModel.savedServers.value.forEach { viewModel.deleteServer(it.id) }

    fun waitFor(text: String, present: Boolean = true) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() == present
    }

    fun click(text: String, substring: Boolean = false) = rule.onNodeWithText(text, substring).performClick()

    fun connect(
        name: String, password: String = RconStub.PASSWORD, port: Int = RconStub.port, ftpPort: Int = 21, ftpUser: String = ""
    ) {
        mapOf(
            "Server name" to name, "Host" to "127.0.0.1", "Port" to port.toString(),
            "Password" to password, "FTP port" to ftpPort.toString(), "FTP user" to ftpUser, "FTP password" to ftpUser
        ).forEach { (label, value) -> rule.onNodeWithText(label).performTextReplacement(value) }
        click("Connect")
    }
}
