/*
 * Handles a tap on one FTP listing entry. A directory is entered by appending its name to the
 * shared current path. A file is read through the view model in a coroutine, with the loading flag
 * raised around the read. On success the file opens for editing as a path-and-content pair; on
 * failure a short toast appears. As a no-argument function, it can serve directly as a click
 * callback.
 */
package com.oblavel.gd.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.oblavel.gd.ui.viewmodel.RconViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.apache.commons.net.ftp.FTPFile

internal class FtpItemClick(
    private val file: FTPFile,
    private val scope: CoroutineScope,
    private val currentPathState: MutableState<String>,
    private val viewModel: RconViewModel,
    private val isLoadingState: MutableState<Boolean>,
    private val editingFileState: MutableState<Pair<String, String>?>,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        if (file.isDirectory) {
            setCurrentPath(
                currentPathState,
                if (currentPathOf(currentPathState).endsWith("/")) {
                    currentPathOf(currentPathState) + file.name
                } else {
                    currentPathOf(currentPathState) + "/" + file.name
                }
            )
        } else {
            val fullPath = if (currentPathOf(currentPathState).endsWith("/")) {
                currentPathOf(currentPathState) + file.name
            } else {
                currentPathOf(currentPathState) + "/" + file.name
            }
            scope.launch {
                setIsLoading(isLoadingState, true)
                val result = viewModel.readFtpFile(fullPath)
                if (result.isSuccess) {
                    setEditingFile(editingFileState, fullPath to result.getOrNull()!!)
                }
                if (result.exceptionOrNull() != null) {
                    Toast.makeText(context, "Cannot read file", Toast.LENGTH_SHORT).show()
                }
                setIsLoading(isLoadingState, false)
            }
        }
    }
}
