package com.oblavel.gd.ui.screens

// Maps a list index to the content type of the item at that index.
class FtpItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * An index outside items throws, e.g. index 3 when items holds three entries.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
