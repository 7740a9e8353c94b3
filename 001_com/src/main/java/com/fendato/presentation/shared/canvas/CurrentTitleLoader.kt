/*
 * Loads the current title by suspending on the view model.
 */
package com.fendato.presentation.shared.canvas

internal class CurrentTitleLoader(
    private val viewModel: CanvasViewModel,
) {
    suspend fun load(): String = viewModel.currentTitle()
}
