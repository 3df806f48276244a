/*
 * Deletes one FTP entry, building its full path from the current directory state with a single
 * slash before the name. After a successful delete it reloads the listing for whatever directory
 * is current at that moment. A failed delete is ignored without feedback.
 */
package com.oblavel.gd.ui.screens

import androidx.compose.runtime.MutableState
import com.oblavel.gd.ui.viewmodel.RconViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.apache.commons.net.ftp.FTPFile

internal class FtpItemDelete(
    private val file: FTPFile,
    private val scope: CoroutineScope,
    private val currentPathState: MutableState<String>,
    private val viewModel: RconViewModel
) : () -> Unit {
    override fun invoke() {
        val fullPath = if (currentPathOf(currentPathState).endsWith("/")) {
            currentPathOf(currentPathState) + file.name
        } else {
            currentPathOf(currentPathState) + "/" + file.name
        }
        scope.launch {
            val result = viewModel.deleteFtpFile(fullPath)
            if (result.isSuccess) {
                viewModel.refreshFtpFiles(currentPathOf(currentPathState))
            }
        }
    }
}
