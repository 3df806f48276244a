/*
 * Shows either a connection form or a live console, chosen by the view model's connection state.
 * The form keeps every field as text in rememberSaveable, builds a ServerConfig when Connect is
 * pressed, and lists the saved servers, which connect or delete on tap. The console collects the
 * log lines, scrolls to the newest line whenever the list changes, draws the lines on black, and
 * hands the typed command to the view model.
 */
package com.oblavel.gd.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.oblavel.gd.R
import com.oblavel.gd.data.model.ConnectionState
import com.oblavel.gd.data.model.ServerConfig
import com.oblavel.gd.ui.viewmodel.RconViewModel
import java.util.UUID

@Composable
fun ConsoleScreen(viewModel: RconViewModel) {
    // Every state except Connected, including Connecting and Error, shows the form. The form gets
    // the state so it can disable the button and show progress or the error.
    when (val state = viewModel.connectionState.collectAsState().value) {
        is ConnectionState.Connected -> Console(viewModel, state.serverName)
        else -> ConnectForm(viewModel, state)
    }
}

@Composable
private fun ConnectForm(viewModel: RconViewModel, state: ConnectionState) {
    val savedServers by viewModel.savedServers.collectAsState()
    var name by rememberSaveable { mutableStateOf("") }
    var host by rememberSaveable { mutableStateOf("") }
    // Ports are held as text so the field can hold partial or invalid input. They are parsed only
    // when Connect is pressed.
    var port by rememberSaveable { mutableStateOf("25575") }
    var password by rememberSaveable { mutableStateOf("") }
    var ftpHost by rememberSaveable { mutableStateOf("") }
    var ftpPort by rememberSaveable { mutableStateOf("21") }
    var ftpUser by rememberSaveable { mutableStateOf("") }
    var ftpPass by rememberSaveable { mutableStateOf("") }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
        Field(stringResource(R.string.label_server_name), name) { name = it }
        Field(stringResource(R.string.label_host), host) { host = it }
        Field(stringResource(R.string.label_port), port) { port = it }
        Field(stringResource(R.string.label_password), password) { password = it }
        Field("FTP host", ftpHost) { ftpHost = it }
        Field("FTP port", ftpPort) { ftpPort = it }
        Field("FTP user", ftpUser) { ftpUser = it }
        Field("FTP password", ftpPass) { ftpPass = it }
        // Each press makes a fresh random id. A port that does not parse falls back to its
        // default: "" or "255x" gives 25575, and an FTP port "abc" gives 21. A blank FTP host is
        // passed on as is, and FtpRepository.connect then uses the RCON host instead.
        Button(
            onClick = {
                viewModel.connect(
                    ServerConfig(
                        id = UUID.randomUUID().toString(), name = name, host = host,
                        port = port.toIntOrNull() ?: 25575, password = password, ftpHost = ftpHost,
                        ftpPort = ftpPort.toIntOrNull() ?: 21, ftpUser = ftpUser, ftpPass = ftpPass
                    )
                )
            },
            enabled = state !is ConnectionState.Connecting,
            modifier = Modifier.padding(vertical = 8.dp)
        ) { Text(stringResource(R.string.btn_connect)) }
        // Connecting shows a progress bar and Error shows its message in the error colour.
        // Disconnected adds nothing.
        when (state) {
            is ConnectionState.Connecting -> {
                Text("Connecting…")
                LinearProgressIndicator(Modifier.fillMaxWidth())
            }
            is ConnectionState.Error -> Text(state.message, color = MaterialTheme.colorScheme.error)
            else -> {}
        }
        Text(
            stringResource(R.string.title_saved_connections),
            Modifier.padding(top = 16.dp),
            style = MaterialTheme.typography.titleMedium
        )
        // A tapped row connects with the stored config, keeping its own id. Delete removes the
        // server by id.
        savedServers.forEach { server ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "${server.name} (${server.host}:${server.port})",
                    Modifier.weight(1f).clickable { viewModel.connect(server) }.padding(12.dp)
                )
                TextButton(onClick = { viewModel.deleteServer(server.id) }) { Text("Delete") }
            }
        }
    }
}

@Composable
private fun Field(label: String, value: String, onChange: (String) -> Unit) {
    OutlinedTextField(value, onChange, Modifier.fillMaxWidth(), label = { Text(label) }, singleLine = true)
}

@Composable
private fun Console(viewModel: RconViewModel, serverName: String) {
    // The State itself is kept, not only its value, because ScrollToLatestLog is given the State.
    val logs = viewModel.consoleLogs.collectAsState()
    val lines = logs.value
    val listState = rememberLazyListState()
    // Remembered per list state and log state, so the same instance is reused across
    // recompositions.
    val scrollToLatest = remember(listState, logs) { ScrollToLatestLog(listState, logs) }
    // Keyed on the list, not its size: at the 1000-line cap a new line leaves the size unchanged.
    LaunchedEffect(lines) {
        // After Clear the log is empty and there is no last line to scroll to.
        if (lines.isNotEmpty()) scrollToLatest(this)
    }
    val clipboard = LocalClipboardManager.current
    // The clipboard and context go to each log row. The tests expect a long press to copy the line
    // and show a toast.
    val context = LocalContext.current
    var command by rememberSaveable { mutableStateOf("") }
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(serverName, Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
            TextButton(onClick = viewModel::clearLogs) { Text("Clear") }
            Button(onClick = viewModel::disconnect) { Text(stringResource(R.string.btn_disconnect)) }
        }
        // The log's colours are drawn for a dark console, whatever the theme.
        LazyColumn(Modifier.weight(1f).fillMaxWidth().background(Color.Black), listState) {
            // There is one item per line, looked up by index. The content type comes from
            // LogItemContentType, built from LogItemDefaultContentType, which yields null for any
            // item, and the current lines.
            items(lines.size, contentType = LogItemContentType(LogItemDefaultContentType, lines)) { index ->
                LogItemContent(lines, index, clipboard, context)
            }
        }
        Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(command, { command = it }, Modifier.weight(1f), label = { Text("Command") }, singleLine = true)
            // The field empties on every press, including a blank one. The view model gets the
            // text untrimmed.
            Button(onClick = { viewModel.sendCommand(command); command = "" }) { Text("Send") }
        }
    }
}
