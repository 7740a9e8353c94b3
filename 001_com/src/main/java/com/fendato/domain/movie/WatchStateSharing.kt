package com.fendato.domain.movie

import com.fendato.domain.model.MovieBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.WatchState
import com.fendato.domain.model.titleKey
import com.fendato.domain.model.withWatchState

/*
 * "Title sharing" rules for movie watched status: the same title can appear in several movie
 * blocks, and watched state is keyed by title (see [com.fendato.domain.model.titleKey]), so
 * marking one copy watched stamps every copy of that title.
 */

/**
 * Returns a new block list where the block with [blockId] and every live (not deleted)
 * movie-slot block whose [titleKey] matches the target block's is stamped with [state] via
 * [withWatchState]. All other blocks — non-movie slots and movie blocks of a different title —
 * are returned untouched. Order and ids never change.
 *
 * If [blockId] is not a movie-slot block present in the list, no block is changed.
 */
fun List<NoteBlock>.withWatchStateOnAllCopiesOf(
    blockId: String,
    state: WatchState,
    now: Long,
): List<NoteBlock> {
    // Computed once before mapping; null when blockId is missing or not a movie block, and then
    // nothing changes.
    val key = titleKeyOfBlock(blockId)
    return map { block ->
        val sameTitle = block is MovieBlock && !block.isDeleted && key != null && block.titleKey() == key
        // The target is matched by id without the deletion check, so it is stamped even when
        // deleted.
        if (block is MovieBlock && (block.id == blockId || sameTitle)) {
            block.withWatchState(state, now)
        } else {
            block
        }
    }
}

/**
 * The [com.fendato.domain.model.titleKey] of the movie-slot block with [blockId], or `null`
 * if it doesn't exist or isn't a movie block.
 */
fun List<NoteBlock>.titleKeyOfBlock(blockId: String): String? =
    (firstOrNull { it.id == blockId } as? MovieBlock)?.titleKey()

/**
 * The block ids of all movie-slot blocks showing the same title as [titleKey], deleted ones
 * included.
 */
fun List<NoteBlock>.idsOfBlocksShowingTitle(titleKey: String): Set<String> =
    filterIsInstance<MovieBlock>()
        .filter { it.titleKey() == titleKey }
        .mapTo(HashSet()) { it.id }
