package com.fendato.domain.movie

import com.fendato.domain.model.WatchlistBlock

/**
 * Deletion rules for orphaned watchlists: [watchlistsNoLiveBlockUses] for
 * watchlists no live block references any more, and [watchlistsToDelete] for
 * watchlists whose blocks have all been deleted for at least the grace period
 * (used by [WatchlistCleaner]).
 */
object WatchlistCleanup {
    /** Block data field that holds the referenced watchlist note id. */
    const val WATCHLIST_NOTE_ID_FIELD = "watchlistNoteId"

    /**
     * How long a deleted block is given before [watchlistsToDelete]
     * treats its watchlist as actually unused (30 days).
     */
    const val DELETED_BLOCK_GRACE_PERIOD_MILLIS: Long = 30L * 24 * 60 * 60 * 1000

    /**
     * Given every [WatchlistBlock] row that references any watchlist, returns
     * the set of distinct [WatchlistBlock.watchlistNoteId]s whose *every*
     * referencing block was deleted at least [DELETED_BLOCK_GRACE_PERIOD_MILLIS]
     * before [now] (`now - updatedAt >= grace`). The caller
     * narrows this further to sub-notes that still exist.
     */
    fun watchlistsToDelete(watchlistBlocks: List<WatchlistBlock>, now: Long): Set<String> =
        watchlistBlocks.groupBy { it.watchlistNoteId }
            .filterValues { blocksShowingWatchlist ->
                blocksShowingWatchlist.all { block ->
                    block.isDeleted && now - block.updatedAt >= DELETED_BLOCK_GRACE_PERIOD_MILLIS
                }
            }
            .keys

    /**
     * Returns those of [candidateWatchlistIds] that no live (non-deleted) block
     * in [watchlistBlocks] still references. A watchlist can be shared by
     * several blocks, so only watchlists with *zero* remaining live references
     * are returned.
     */
    fun watchlistsNoLiveBlockUses(
        candidateWatchlistIds: Set<String>,
        watchlistBlocks: List<WatchlistBlock>
    ): Set<String> {
        // Deleted blocks never count as a use here, however recently they were deleted. Only
        // watchlistsToDelete applies the grace period.
        val usedWatchlistIds = watchlistBlocks.filter { !it.isDeleted }.mapTo(HashSet()) { it.watchlistNoteId }
        // For example, candidates {a, b} with one live block on b and only deleted blocks on a
        // give {a}. A candidate that no block references at all is returned too.
        return candidateWatchlistIds - usedWatchlistIds
    }
}
