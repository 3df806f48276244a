/*
 * Animates the list to its last log line, reading the log count at the moment it is invoked.
 */
package com.oblavel.gd.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.ui.text.AnnotatedString
import kotlinx.coroutines.CoroutineScope

internal class ScrollToLatestLog(
    private val listState: LazyListState,
    private val logs: State<List<AnnotatedString>>
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // With three lines the target index is 2.
        listState.animateScrollToItem(logs.value.size - 1)
    }
}
