/*
 * Suspending helper that returns linkable canvas metadata by passing the call straight to
 * EditorActions.getLinkableCanvases.
 */
package com.fendato.presentation.daily

import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.presentation.shared.editor.EditorActions

internal suspend fun loadLinkableCanvases(actions: EditorActions): List<NoteMetadataEntity> {
    return actions.getLinkableCanvases()
}
