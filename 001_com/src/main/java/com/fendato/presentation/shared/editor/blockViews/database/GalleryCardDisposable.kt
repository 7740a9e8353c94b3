package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.runtime.DisposableEffectResult

import com.fendato.domain.database.DatabaseRow

/**
 * Removes this card's cached bounds entry from [GalleryDragState.cardBoundsInRoot] when the card
 * leaves composition.
 */
internal class GalleryCardDisposable(
    private val dragState: GalleryDragState,
    private val row: DatabaseRow,
) : DisposableEffectResult {
    override fun dispose() {
        // Bounds are keyed by noteId; removing on dispose keeps no stale entry for a card no
        // longer shown.
        dragState.cardBoundsInRoot.remove(row.noteId)
    }
}
