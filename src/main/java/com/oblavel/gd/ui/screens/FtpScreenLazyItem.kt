/*
 * Renders one row of an FTP directory listing inside a lazy list, picking the file by index and
 * wiring remembered open and delete callbacks to shared screen state (current path, loading flag,
 * file being edited).
 */
package com.oblavel.gd.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.oblavel.gd.ui.viewmodel.RconViewModel
import kotlinx.coroutines.CoroutineScope
import org.apache.commons.net.ftp.FTPFile

internal class FtpScreenLazyItem(
    private val items: List<FTPFile>,
    private val scope: CoroutineScope,
    private val viewModel: RconViewModel,
    private val context: Context,
    private val currentPath: MutableState<String>,
    private val isLoading: MutableState<Boolean>,
    private val editingFile: MutableState<Pair<String, String>?>
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must lie within items, or this lookup throws.
        val file = items[index]
        // Rebuilt only when a key changes; the state holders are passed by reference, so later
        // changes to their values reach the action without recreating it.
        val onOpen = remember(file, scope, viewModel, context) {
            openFileAction(file, scope, currentPath, viewModel, isLoading, editingFile, context)
        }
        // Delete needs neither context nor the loading or editing state, so fewer keys apply.
        val onDelete = remember(file, scope, viewModel) {
            deleteFileAction(file, scope, currentPath, viewModel)
        }
        FtpFileItem(file = file, onOpen = onOpen, onDelete = onDelete)
    }
}
