/*
 * Keeps the state behind a remote console screen: the connection status, a colored and timestamped
 * log, the server's file listing, the settings and the saved servers, all exposed as read-only
 * StateFlows. connect opens the RCON link first and only on success saves the server, reloads the
 * saved list, clears and reloads the file listing, and writes to the log. Commands and their
 * replies pass through addLog, which turns § color codes into styled text. The file methods pass
 * straight to FtpRepository and return its Result to the caller. currentConfig ties connect,
 * disconnect and checkAndReconnect together.
 */
package com.oblavel.gd.ui.viewmodel

import android.app.Application
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.oblavel.gd.data.model.AppSettings
import com.oblavel.gd.data.model.ConnectionState
import com.oblavel.gd.data.model.ServerConfig
import com.oblavel.gd.data.repository.FtpRepository
import com.oblavel.gd.data.repository.RconRepository
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.apache.commons.net.ftp.FTPFile

class RconViewModel(application: Application) : AndroidViewModel(application) {

    private val rconRepo = RconRepository(application)
    private val ftpRepo = FtpRepository()

    private val _connectionState = MutableStateFlow<ConnectionState>(ConnectionState.Disconnected)
    val connectionState: StateFlow<ConnectionState> = _connectionState

    private val _consoleLogs = MutableStateFlow<List<AnnotatedString>>(emptyList())
    val consoleLogs: StateFlow<List<AnnotatedString>> = _consoleLogs

    private val _ftpFiles = MutableStateFlow<List<FTPFile>>(emptyList())
    val ftpFiles: StateFlow<List<FTPFile>> = _ftpFiles

    private val _settings = MutableStateFlow(AppSettings())
    val settings: StateFlow<AppSettings> = _settings

    private val _savedServers = MutableStateFlow<List<ServerConfig>>(emptyList())
    val savedServers: StateFlow<List<ServerConfig>> = _savedServers

    /**
     * Set by connect before the attempt finishes and cleared only by disconnect, so a failed
     * attempt still leaves it set.
     */
    private var currentConfig: ServerConfig? = null

    /**
     * dateFormatter is set up after this block, so nothing called from here may reach addLog.
     */
    init {
        loadSavedServers()
    }

    private val dateFormatter = DateTimeFormatter.ofPattern("HH:mm:ss")

    private fun loadSavedServers() {
        viewModelScope.launch {
            _savedServers.value = rconRepo.getAllSavedServers()
        }
    }

    fun connect(config: ServerConfig) {
        // Stored before launching so that checkAndReconnect can retry this server even if the
        // attempt below fails.
        currentConfig = config
        viewModelScope.launch {
            _connectionState.value = ConnectionState.Connecting
            rconRepo.connectToServer(config)
                .onSuccess {
                    _connectionState.value = ConnectionState.Connected(config.name)
                    rconRepo.saveServerConfig(config)
                    loadSavedServers()
                    addLog("§aConnected to ${config.name}")
                    
                    // Also connect FTP; a failure is logged, and no earlier server's files stay listed.
                    _ftpFiles.value = emptyList()
                    // Logs an FTP failure without changing the RCON state, so the session stays
                    // Connected.
                    ftpRepo.connect(config).onFailure { addLog("§cFTP error: ${it.message}") }
                    // Runs even when the FTP connect failed; if the listing then fails too, the
                    // list stays empty because it was cleared above.
                    refreshFtpFiles()
                }
                .onFailure {
                    // Error is not Disconnected, so checkAndReconnect will not retry from this
                    // state.
                    _connectionState.value = ConnectionState.Error(it.message ?: "Unknown error")
                }
        }
    }

    fun disconnect() {
        rconRepo.disconnectFromServer()
        ftpRepo.disconnect()
        _connectionState.value = ConnectionState.Disconnected
        // With the config cleared, a later checkAndReconnect does nothing until connect is called
        // again.
        currentConfig = null
    }

    fun sendCommand(cmd: String) {
        if (cmd.isBlank()) return
        // The echo is logged before the send starts, so it always appears above the reply.
        addLog("§6> $cmd")
        viewModelScope.launch {
            rconRepo.sendCommand(cmd)
                .onSuccess { response ->
                    if (response.isNotBlank()) {
                        addLog(response)
                    }
                }
                .onFailure {
                    addLog("§cConnection lost")
                    // Losing the link clears currentConfig through disconnect, so
                    // checkAndReconnect cannot bring this session back.
                    disconnect()
                }
        }
    }

    private fun addLog(message: String) {
        val timestamp = LocalDateTime.now().format(dateFormatter)
        val richString = parseMinecraftColors("[$timestamp] $message")
        val current = _consoleLogs.value.toMutableList()
        current.add(richString)
        // Drops the oldest entry: at 1000 entries, adding one gives 1001 and removing index 0
        // brings it back to 1000.
        if (current.size > 1000) current.removeAt(0) // Limit log size
        // A new list is assigned rather than editing the old one, so collectors see a changed
        // value.
        _consoleLogs.value = current
    }

    fun clearLogs() {
        _consoleLogs.value = emptyList()
    }

    suspend fun refreshFtpFiles(path: String = "/") {
        // A failed listing is ignored and the previous files stay shown.
        ftpRepo.listFiles(path).onSuccess {
            _ftpFiles.value = it
        }
    }

    suspend fun readFtpFile(path: String): Result<String> {
        return ftpRepo.readFile(path)
    }

    suspend fun saveFtpFile(path: String, content: String): Result<Unit> {
        return ftpRepo.saveFile(path, content)
    }

    suspend fun deleteFtpFile(path: String): Result<Unit> {
        return ftpRepo.deleteFile(path)
    }

    fun updateSettings(newSettings: AppSettings) {
        _settings.value = newSettings
    }

    fun deleteServer(id: String) {
        rconRepo.deleteServerConfig(id)
        // Reloads from the repository so the list matches what it now holds.
        loadSavedServers()
    }

    /**
     * Walks the text one character at a time. A § with a character after it is consumed as a
     * two-character code, and unknown codes are dropped silently. Every other character is
     * appended with the current color and weight. For example "[12:00:00] §6> list" gives a white
     * timestamp followed by "> list" in the code-6 color. A § at the very end is kept as plain
     * text.
     */
    private fun parseMinecraftColors(text: String): AnnotatedString {
        return buildAnnotatedString {
            var i = 0
            var currentColor = Color.White
            var isBold = false

            while (i < text.length) {
                if (text[i] == '§' && i + 1 < text.length) {
                    val code = text[i + 1].lowercaseChar()
                    when (code) {
                        '0' -> currentColor = Color(0xFF000000)
                        '1' -> currentColor = Color(0xFF0000AA)
                        '2' -> currentColor = Color(0xFF00AA00)
                        '3' -> currentColor = Color(0xFF00AAAA)
                        '4' -> currentColor = Color(0xFFAA0000)
                        '5' -> currentColor = Color(0xFFAA00AA)
                        '6' -> currentColor = Color(0xFFFFAA00)
                        '7' -> currentColor = Color(0xFFAAAAAA)
                        '8' -> currentColor = Color(0xFF555555)
                        '9' -> currentColor = Color(0xFF5555FF)
                        'a' -> currentColor = Color(0xFF55FF55)
                        'b' -> currentColor = Color(0xFF55FFFF)
                        'c' -> currentColor = Color(0xFFFF5555)
                        'd' -> currentColor = Color(0xFFFF55FF)
                        'e' -> currentColor = Color(0xFFFFFF55)
                        'f' -> currentColor = Color(0xFFFFFFFF)
                        'l' -> isBold = true
                        'r' -> {
                            currentColor = Color.White
                            isBold = false
                        }
                    }
                    // Skips the § and its code so neither shows in the output.
                    i += 2
                } else {
                    val style = SpanStyle(
                        color = currentColor,
                        fontWeight = if (isBold) FontWeight.Bold else FontWeight.Normal
                    )
                    withStyle(style) {
                        append(text[i])
                    }
                    i++
                }
            }
        }
    }

    fun checkAndReconnect() {
        currentConfig?.let { config ->
            if (_connectionState.value is ConnectionState.Disconnected) {
                connect(config)
            }
        }
    }
}
