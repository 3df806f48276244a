package com.oblavel.gd.ui.screens

/**
 * Ignores the item, so every item gets the same null result.
 */
internal object LogItemDefaultContentType : (Any?) -> Any? {
    // Null: the item gets no content type
    override fun invoke(item: Any?): Any? = null
}
