/*
 * Small accessors for the Files tab's MutableState holders, plus two factories that turn an FTP
 * entry and the screen's states into click callbacks. The open callback is an FtpItemClick given
 * the loading flag, the editor state and a context. The delete callback is an FtpItemDelete given
 * only the entry, the scope, the path and the view model.
 */
package com.oblavel.gd.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.oblavel.gd.ui.viewmodel.RconViewModel
import kotlinx.coroutines.CoroutineScope
import org.apache.commons.net.ftp.FTPFile

// The Files tab's state holders are read and written through these.
fun setIsLoading(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

fun currentPathOf(state: MutableState<String>): String = state.value

fun setCurrentPath(state: MutableState<String>, path: String) {
    state.value = path
}

fun setEditingFile(state: MutableState<Pair<String, String>?>, file: Pair<String, String>?) {
    state.value = file
}

internal fun openFileAction(
    file: FTPFile,
    scope: CoroutineScope,
    currentPath: MutableState<String>,
    viewModel: RconViewModel,
    isLoading: MutableState<Boolean>,
    editingFile: MutableState<Pair<String, String>?>,
    context: Context
): () -> Unit = FtpItemClick(file, scope, currentPath, viewModel, isLoading, editingFile, context)

internal fun deleteFileAction(
    file: FTPFile,
    scope: CoroutineScope,
    currentPath: MutableState<String>,
    viewModel: RconViewModel
): () -> Unit = FtpItemDelete(file, scope, currentPath, viewModel)
