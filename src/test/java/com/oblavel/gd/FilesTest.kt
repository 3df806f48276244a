/*
 * Each test gets a fresh temporary folder holding server.properties and world/level.dat, served on
 * a free loopback port. Each logs in through the connect form before opening the Files tab. The
 * tests cover folder navigation, editing and saving, a save refused for lack of write permission,
 * a file removed after the list was loaded, and deletion.
 */
package com.oblavel.gd

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import java.io.File
import java.nio.file.Files
import org.apache.ftpserver.FtpServer
import org.apache.ftpserver.FtpServerFactory
import org.apache.ftpserver.listener.ListenerFactory
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory
import org.apache.ftpserver.usermanager.impl.BaseUser
import org.apache.ftpserver.usermanager.impl.WritePermission
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** The Files tab against Apache FtpServer over a temporary folder: "writer" may write, "reader" may not. */
class FilesTest : AppTest() {
    private val root: File = Files.createTempDirectory("ftp").toFile()
    private lateinit var server: FtpServer
    private var port = 0

    @Before
    fun startFtpServer() {
        File(root, "server.properties").writeText("motd=Hello")
        File(root, "world").mkdir()
        File(root, "world/level.dat").writeText("seed=1")
        val users = PropertiesUserManagerFactory().createUserManager()
        listOf("writer", "reader").forEach { name ->
            users.save(BaseUser().apply {
                this.name = name
                // AppTest.connect sends the FTP user name as the FTP password too, so each user's
                // password is its name.
                password = name
                homeDirectory = root.path
                // Only "writer" gets WritePermission, so the server refuses stores and deletes
                // from "reader".
                if (name == "writer") authorities = listOf(WritePermission())
            })
        }
        // Port 0 lets the listener take any free port on loopback.
        val listener = ListenerFactory().apply { serverAddress = "127.0.0.1"; this.port = 0 }.createListener()
        server = FtpServerFactory().apply {
            userManager = users
            addListener("default", listener)
        }.createServer().also { it.start() }
        // Read after start, once the listener is bound to its actual port.
        port = listener.port
    }

    @After
    fun stopFtpServer() {
        server.stop()
        // Removes the folder so that no files carry over into the next test.
        root.deleteRecursively()
    }

    private fun openFiles(user: String = "writer") {
        // Connecting over RCON also opens the FTP login with the given user.
        connect("Survival", ftpPort = port, ftpUser = user)
        waitFor("Connected to Survival")
        click("Files")
        waitFor("server.properties")
    }

    private fun waitForToast(matches: (String) -> Boolean) = rule.waitUntil(10_000) {
        // Idling inside the wait lets posted toasts run before the latest toast is checked.
        rule.waitForIdle()
        ShadowToast.getTextOfLatestToast()?.let(matches) == true
    }

    @Test
    fun browseIntoFolderAndUp() {
        openFiles()
        // The folder label ends in "/", as drawn by FtpFileItem.
        click("world/")
        waitFor("level.dat")
        click("Up")
        waitFor("server.properties")
    }

    @Test
    fun editAndSaveReachesServer() {
        openFiles()
        click("server.properties")
        waitFor("motd=Hello")
        rule.onNodeWithText("motd=Hello").performTextReplacement("motd=Welcome")
        click("Save")
        // The Save button disappears once the editor closes after a successful save.
        waitFor("Save", present = false)
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        assertEquals("motd=Welcome", File(root, "server.properties").readText())
    }

    @Test
    fun refusedSaveKeepsEditorOpen() {
        openFiles(user = "reader")
        click("server.properties")
        waitFor("motd=Hello")
        click("Save")
        // The toast starts with the server's 550 refusal.
        waitForToast { it.startsWith("Error: 550") }
        rule.onNodeWithText("Save").assertExists()
        // The file on the server stays unchanged after the refused save.
        assertEquals("motd=Hello", File(root, "server.properties").readText())
    }

    @Test
    fun fileGoneFromServerCannotBeRead() {
        openFiles()
        // Deleted after the list was loaded, so the row is still shown but the read fails.
        File(root, "server.properties").delete()
        click("server.properties")
        waitForToast { it == "Cannot read file" }
    }

    @Test
    fun deleteRemovesFileFromServerAndList() {
        openFiles()
        click("world/")
        waitFor("level.dat")
        // world holds only level.dat, so exactly one Delete button is on screen.
        click("Delete")
        waitFor("level.dat", present = false)
        assertFalse(File(root, "world/level.dat").exists())
        // Only the file is deleted. Its folder stays.
        assertTrue(File(root, "world").exists())
    }
}
