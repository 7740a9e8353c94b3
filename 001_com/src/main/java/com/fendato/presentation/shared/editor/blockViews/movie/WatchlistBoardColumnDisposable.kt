package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.runtime.DisposableEffectResult
import com.fendato.domain.model.WatchStatus

/** Removes [status]'s bounds from the drag state's column bounds
 *  when the column leaves composition. */
internal class WatchlistBoardColumnDisposable(
    private val dragState: WatchlistBoardDragState,
    private val status: WatchStatus,
) : DisposableEffectResult {
    /**
     * Without this, statusUnderPointer could still match a removed column by its stale bounds.
     */
    override fun dispose() { dragState.columnBoundsInRoot.remove(status) }
}
