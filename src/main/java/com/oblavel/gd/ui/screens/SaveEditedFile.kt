/*
 * Writes edited content to the given FTP path through the view model. On success it shows a
 * confirmation toast and clears the editing state, closing the editor. A failure shows the
 * exception message and leaves the edit open.
 */
package com.oblavel.gd.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.oblavel.gd.ui.viewmodel.RconViewModel

suspend fun saveEditedFile(
    viewModel: RconViewModel,
    path: String,
    content: String,
    context: Context,
    editingFileState: MutableState<Pair<String, String>?>
) {
    val result = viewModel.saveFtpFile(path, content)
    if (result.isSuccess) {
        Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show()
        setEditingFile(editingFileState, null)
    }
    result.exceptionOrNull()?.let {
        Toast.makeText(context, "Error: ${it.message}", Toast.LENGTH_SHORT).show()
    }
}
