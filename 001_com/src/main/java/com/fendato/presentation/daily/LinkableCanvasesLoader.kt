/*
 * Callable wrapper that returns the linkable canvas note metadata by forwarding the call to the
 * shared editor actions.
 */
package com.fendato.presentation.daily

import com.fendato.presentation.shared.editor.EditorActions
import com.fendato.data.local.room.entity.NoteMetadataEntity

internal class LinkableCanvasesLoader(
    private val sharedEditorActions: EditorActions
) {
    suspend operator fun invoke(): List<NoteMetadataEntity> = sharedEditorActions.getLinkableCanvases()
}
