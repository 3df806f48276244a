/*
 * Browses the server over FTP using the view model's file list, and swaps the list for a text
 * editor while a file is open. The path, the loading flag and the open file (a name and text pair)
 * are plain remember states, read and written through FtpScreenState's helpers. A change of path
 * reloads the list through the LaunchedEffect. The rows get the same states, scope and context
 * through FtpScreenLazyItem.
 */
package com.oblavel.gd.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.oblavel.gd.ui.viewmodel.RconViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.apache.commons.net.ftp.FTPFile

@Composable
fun FilesScreen(viewModel: RconViewModel) {
    val files = viewModel.ftpFiles.collectAsState().value
    // Main, as the toasts after each FTP call need, whatever the composition's own dispatcher is (a
    // test's resumes on the I/O thread).
    val scope = rememberCoroutineScope { Dispatchers.Main }
    val context = LocalContext.current
    // These use remember, not rememberSaveable, so switching tabs resets the path to "/" and
    // closes the editor.
    val currentPath = remember { mutableStateOf("/") }
    val isLoading = remember { mutableStateOf(false) }
    val editingFile = remember { mutableStateOf<Pair<String, String>?>(null) }
    // Keyed on the path, so it runs on first composition, again each time the path changes, and
    // again on each return to the tab.
    LaunchedEffect(currentPath.value) { refreshFtpFilesWithLoading(viewModel, isLoading, currentPath) }

    val editing = editingFile.value
    if (editing != null) {
        // Keyed on the open pair, so opening another file resets the text, while edits survive
        // ordinary recompositions.
        var text by remember(editing) { mutableStateOf(editing.second) }
        Column(Modifier.fillMaxSize().padding(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(editing.first, Modifier.weight(1f))
                TextButton(onClick = { setEditingFile(editingFile, null) }) { Text("Close") }
                Button(onClick = {
                    scope.launch { saveEditedFile(viewModel, editing.first, text, context, editingFile) }
                }) { Text("Save") }
            }
            OutlinedTextField(
                text, { text = it }, Modifier.fillMaxSize(),
                textStyle = TextStyle(fontFamily = FontFamily.Monospace)
            )
        }
        // While a file is open the list is not composed at all.
        return
    }
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            val path = currentPathOf(currentPath)
            // The root has no Up button. From "/world/sub" Up goes to "/world", and from "/world"
            // the empty remainder becomes "/".
            if (path != "/") {
                TextButton(onClick = {
                    setCurrentPath(currentPath, path.substringBeforeLast('/').ifEmpty { "/" })
                }) { Text("Up") }
            }
            Text(path, Modifier.weight(1f))
            // Refresh reloads the current path without changing it, since an unchanged path would
            // not restart the LaunchedEffect.
            TextButton(onClick = {
                scope.launch { refreshFtpFilesWithLoading(viewModel, isLoading, currentPath) }
            }) { Text("Refresh") }
        }
        if (isLoading.value) LinearProgressIndicator(Modifier.fillMaxWidth())
        val item = FtpScreenLazyItem(files, scope, viewModel, context, currentPath, isLoading, editingFile)
        // Rows are keyed by file name, so Compose can match each row's state across reloads.
        val keyAt = FtpItemKeyAt({ (it as FTPFile).name }, files)
        LazyColumn(Modifier.fillMaxSize()) {
            items(
                files.size,
                key = { keyAt(it)!! },
                contentType = FtpItemContentTypeAt(FtpItemNoContentType, files)
            ) { index -> with(item) { invoke(index) } }
        }
    }
}
