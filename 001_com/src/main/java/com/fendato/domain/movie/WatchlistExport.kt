package com.fendato.domain.movie

import com.fendato.domain.model.HeadingBlock
import com.fendato.domain.model.MovieBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.WatchlistBlock
import com.fendato.domain.repository.NoteRepository

private const val WATCHLIST_HEADING_LEVEL = 3

/**
 * Expands non-deleted [WatchlistBlock]s into a small heading plus the movie entries of the
 * referenced watchlist note. Deleted or undetailed movie entries are skipped; all other
 * blocks, deleted watchlists included, are passed through unchanged.
 */
suspend fun List<NoteBlock>.withWatchlistsExpanded(repository: NoteRepository): List<NoteBlock> {
    return flatMap { block ->
        if (block is WatchlistBlock && !block.isDeleted) {
            // A missing note gives an empty list, so the heading is still emitted with no movies
            // under it.
            val watchlistBlocks = repository.getNoteContent(block.watchlistNoteId)?.blocks.orEmpty()
            val titles = watchlistBlocks
                .filterIsInstance<MovieBlock>()
                .filter { !it.isDeleted && it.details != null }
            // The heading keeps the watchlist block's id, and each movie takes the watchlist's
            // indentation, so the expansion sits where the block was.
            listOf(
                HeadingBlock(
                    id = block.id,
                    text = block.title.ifBlank { "Watchlist" },
                    level = WATCHLIST_HEADING_LEVEL,
                    indentationLevel = block.indentationLevel
                )
            ) + titles.map { it.copy(indentationLevel = block.indentationLevel) }
        } else {
            listOf(block)
        }
    }
}
