/*
 * Reloads the FTP listing for the current path, raising the loading flag before the suspended
 * refresh and lowering it once the call returns.
 */
package com.oblavel.gd.ui.screens

import androidx.compose.runtime.MutableState
import com.oblavel.gd.ui.viewmodel.RconViewModel

suspend fun refreshFtpFilesWithLoading(
    viewModel: RconViewModel,
    isLoadingState: MutableState<Boolean>,
    currentPathState: MutableState<String>
) {
    setIsLoading(isLoadingState, true)
    viewModel.refreshFtpFiles(currentPathOf(currentPathState))
    setIsLoading(isLoadingState, false)
}
