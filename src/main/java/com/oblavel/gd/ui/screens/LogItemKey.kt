package com.oblavel.gd.ui.screens

import androidx.compose.ui.text.AnnotatedString

/**
 * Turns an item-based key lambda into an index-based one; index must be within items.
 */
internal class LogItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<AnnotatedString>
) : (Int) -> Any? {
    // Key of the item at the given index
    override fun invoke(index: Int): Any? = key(items[index])
}
