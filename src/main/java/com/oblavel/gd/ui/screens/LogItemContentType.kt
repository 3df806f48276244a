package com.oblavel.gd.ui.screens

import androidx.compose.ui.text.AnnotatedString

/**
 * Turns an item-based content-type lambda into an index-based one; index must be within items.
 */
internal class LogItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<AnnotatedString>
) : (Int) -> Any? {
    // Content type of the item at the given index
    override fun invoke(index: Int): Any? = contentType(items[index])
}
