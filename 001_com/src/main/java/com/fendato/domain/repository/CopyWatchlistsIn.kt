package com.fendato.domain.repository

import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.WatchlistBlock

/**
 * Copies each embedded watchlist note into the given space and repoints its
 * block at that copy. Deleted watchlist blocks and other blocks are left
 * unchanged.
 */
internal suspend fun NoteRepositoryImpl.copyWatchlistsIn(
    content: NoteContent,
    spaceId: String?,
): NoteContent {
    // Reuse the new id when a list is embedded twice, so both blocks still point
    // at the same (single) copy of it.
    val copied = mutableMapOf<String, String>()

    return content.copy(
        blocks = content.blocks.map { block ->
            if (block !is WatchlistBlock || block.isDeleted) return@map block

            // getOrPut copies only on first sight, and a failed copy's original id is cached, so
            // it is not retried.
            val newId = copied.getOrPut(block.watchlistNoteId) {
                // A list that could not be copied keeps pointing at its original.
                copyWatchlistNote(block.watchlistNoteId, spaceId) ?: block.watchlistNoteId
            }
            // Block order and all other fields are kept.
            block.copy(watchlistNoteId = newId)
        },
    )
}
