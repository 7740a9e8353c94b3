package com.fendato.domain.movie

import com.fendato.data.local.room.dao.BlockDao
import com.fendato.data.local.room.dao.NoteDao
import com.fendato.domain.backup.manual.decodeBlockOrNull
import com.fendato.domain.media.LocalMediaGcLog
import com.fendato.domain.model.WatchlistBlock
import com.fendato.domain.repository.NoteRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Removes movie watchlists that are no longer shown by any block.
 *
 * Every block referencing a watchlist (deleted ones included) is decoded. A
 * watchlist is removed only if each of those blocks is deleted and has stayed
 * deleted for at least [WatchlistCleanup.DELETED_BLOCK_GRACE_PERIOD_MILLIS],
 * and its note still exists as a sub-note. Failures are logged, not thrown.
 */
class WatchlistCleaner(
    private val noteDao: NoteDao,
    private val blockDao: BlockDao,
    private val noteRepository: NoteRepository
) {
    suspend fun deleteWatchlistsOfRemovedBlocks() = withContext(Dispatchers.IO) {
        try {
            // Deleted blocks are read too, so a watchlist still shown by a live block has that
            // block in its group and is kept. Rows that fail to decode, or that decode to another
            // block type, are skipped.
            val watchlistBlocks = blockDao.findBlocksContainingIncludingDeleted(WatchlistCleanup.WATCHLIST_NOTE_ID_FIELD)
                .mapNotNull { row -> decodeBlockOrNull(row.blockDataJson) as? WatchlistBlock }
            if (watchlistBlocks.isEmpty()) return@withContext

            // Ids whose note is missing or is not a sub-note are left alone, even when all their
            // blocks are past the grace period.
            val toDelete = WatchlistCleanup.watchlistsToDelete(watchlistBlocks, System.currentTimeMillis())
                .filter { watchlistNoteId -> noteDao.getNoteById(watchlistNoteId)?.isSubNote == true }
            for (watchlistNoteId in toDelete) {
                noteRepository.deleteNote(watchlistNoteId, "")
            }
            LocalMediaGcLog.d("deleteWatchlistsOfRemovedBlocks: deleted ${toDelete.size} watchlist(s)")
        } catch (e: Exception) {
            LocalMediaGcLog.e(
                "deleteWatchlistsOfRemovedBlocks: failed with ${e::class.simpleName}: ${e.message}",
                e
            )
        }
    }
}
