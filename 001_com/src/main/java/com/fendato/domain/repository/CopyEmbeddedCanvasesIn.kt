package com.fendato.domain.repository

import com.fendato.domain.model.CanvasBlock
import com.fendato.domain.model.NoteContent

/**
 * Copies each embedded canvas into the given space and repoints its block at
 * that copy. Deleted canvas blocks and other blocks are left unchanged.
 */
internal suspend fun NoteRepositoryImpl.copyEmbeddedCanvasesIn(
    content: NoteContent,
    spaceId: String?,
): NoteContent {
    // Reuse the new id when a canvas is embedded twice, so both blocks still
    // point at the same (single) copy of it.
    val copied = mutableMapOf<String, String>()

    return content.copy(
        blocks = content.blocks.map { block ->
            if (block !is CanvasBlock || block.isDeleted) return@map block

            // getOrPut copies only on first sight, and a failed copy's original id is cached, so
            // it is not retried.
            val newCanvasId = copied.getOrPut(block.canvasNoteId) {
                // A canvas that could not be copied keeps pointing at its original.
                copyEmbeddedCanvas(block.canvasNoteId, spaceId) ?: block.canvasNoteId
            }
            // Block order and all other fields are kept.
            block.copy(canvasNoteId = newCanvasId)
        },
    )
}
