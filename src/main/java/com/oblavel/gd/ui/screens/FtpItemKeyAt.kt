package com.oblavel.gd.ui.screens

// Maps a list index to the key of the item at that index.
class FtpItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * An index outside items throws, e.g. index 3 when items holds three entries.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
