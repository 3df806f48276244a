/*
 * Renders one row of the log list: the line at the given index is shown as monospace text, with a
 * faint divider under it. A long press runs a CopyLineAction, which puts the line on the clipboard
 * and shows a toast. A plain tap runs NoOpAction. The action is remembered per clipboard, line and
 * context, so recomposing with the same inputs reuses the same instance.
 */
package com.oblavel.gd.ui.screens

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun LazyItemScope.LogItemContent(
    items: List<AnnotatedString>,
    index: Int,
    clipboard: ClipboardManager,
    context: Context
) {
    val log = items[index]
    Column {
        // Keyed on all three inputs, so a different line at this index gets a fresh action that
        // copies the new text.
        val clipAction = remember(clipboard, log, context) {
            CopyLineAction(clipboard, log, context)
        }
        Text(
            text = log,
            modifier = Modifier
                .fillMaxWidth()
                .combinedClickable(
                    onLongClick = clipAction,
                    onClick = NoOpAction
                )
                .padding(8.dp),
            fontSize = 13.sp,
            fontFamily = FontFamily.Monospace
        )
        HorizontalDivider(
            thickness = 0.5.dp,
            color = Color.Gray.copy(alpha = 0.2f)
        )
    }
}
