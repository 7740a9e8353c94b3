/*
 * Clears the shared board drag state when a card's effect is disposed.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.runtime.DisposableEffectResult

internal class DraggableBoardCardDisposable(
    private val isThisCardDragged: () -> Boolean,
    private val dragState: WatchlistBoardDragState,
) : DisposableEffectResult {
    override fun dispose() {
        // Checking first stops an unrelated card's disposal from cancelling another card's drag.
        if (isThisCardDragged()) dragState.reset()
    }
}
