/*
 * Draws one FTP entry as a clickable row with a Delete button. The row and the button call
 * separate callbacks, so what opening and deleting do is left to the caller.
 */
package com.oblavel.gd.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.apache.commons.net.ftp.FTPFile

// One row of the file list: folders are bold and end in "/".
@Composable
internal fun FtpFileItem(file: FTPFile, onOpen: () -> Unit, onDelete: () -> Unit) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onOpen), verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = if (file.isDirectory) file.name + "/" else file.name,
            modifier = Modifier.weight(1f).padding(12.dp),
            fontWeight = if (file.isDirectory) FontWeight.Bold else FontWeight.Normal
        )
        TextButton(onClick = onDelete) { Text("Delete") }
    }
}
