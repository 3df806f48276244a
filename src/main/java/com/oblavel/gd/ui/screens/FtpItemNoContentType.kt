package com.oblavel.gd.ui.screens

// Default per-item function for the lazy list: always yields null.
object FtpItemNoContentType : (Any?) -> Nothing? {
    /**
     * The Nothing? return type admits only null, so every item gets null.
     */
    override fun invoke(item: Any?): Nothing? = null
}
