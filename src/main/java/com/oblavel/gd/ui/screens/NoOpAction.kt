package com.oblavel.gd.ui.screens

/**
 * combinedClickable needs an onClick; this single shared object fills that slot.
 */
internal object NoOpAction : () -> Unit {
    // A plain tap does nothing; only a long press copies the line
    override fun invoke() {}
}
