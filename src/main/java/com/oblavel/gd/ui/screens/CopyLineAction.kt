package com.oblavel.gd.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

/**
 * Long-press handler for one log line. The line is fixed at creation, so later list changes don't
 * alter what is copied.
 */
internal class CopyLineAction(
    private val clipboard: ClipboardManager,
    private val log: AnnotatedString,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        // Copy the line to the clipboard
        clipboard.setText(log)
        // Show a short hint (Toast) after the copy
        Toast.makeText(context, "Line copied", Toast.LENGTH_SHORT).show()
    }
}
