package com.fendato.domain.database

import com.fendato.data.local.room.dao.BlockDao
import com.fendato.data.local.room.dao.NoteDao
import com.fendato.domain.backup.manual.decodeBlockOrNull
import com.fendato.domain.media.LocalMediaGcLog
import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.repository.NoteRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Removes databases no block shows any more, as [com.fendato.domain.movie.WatchlistCleaner] does
 * for watchlists: a database goes, with its note and its rows, once every block showing it
 * (the block holding its shared settings aside) has been deleted for at least
 * [DELETED_BLOCK_GRACE_PERIOD_MILLIS]. Failures are logged, not thrown.
 */
class DatabaseRowCleaner(
    private val noteDao: NoteDao,
    private val blockDao: BlockDao,
    private val noteRepository: NoteRepository,
) {
    suspend fun deleteDatabasesOfRemovedBlocks() = withContext(Dispatchers.IO) {
        try {
            val now = System.currentTimeMillis()
            val toDelete = blockDao.findBlocksContainingIncludingDeleted(DATABASE_ID_FIELD)
                .mapNotNull { row -> decodeBlockOrNull(row.blockDataJson) as? DatabaseBlock }
                .filter { !it.holdsSharedSettings }
                .groupBy { it.databaseId }
                .filterValues { blocks -> blocks.all { it.isDeleted && now - it.updatedAt >= DELETED_BLOCK_GRACE_PERIOD_MILLIS } }
                .keys
            if (toDelete.isEmpty()) return@withContext
            // The rows are the notes that name the database; its own note goes with them.
            val noteIds = noteDao.getAllNotesForBackup().filter { it.databaseId in toDelete }.map { it.noteId } +
                toDelete.map(::databaseNoteId)
            noteIds.distinct().forEach { noteRepository.deleteNote(it, "") }
            LocalMediaGcLog.d("deleteDatabasesOfRemovedBlocks: deleted ${toDelete.size} database(s)")
        } catch (e: Exception) {
            LocalMediaGcLog.e("deleteDatabasesOfRemovedBlocks: failed with ${e::class.simpleName}: ${e.message}", e)
        }
    }

    private companion object {
        /** Block data field that holds the shown database's id. */
        const val DATABASE_ID_FIELD = "databaseId"

        /** How long a deleted block is given before its database counts as unused (30 days). */
        const val DELETED_BLOCK_GRACE_PERIOD_MILLIS: Long = 30L * 24 * 60 * 60 * 1000
    }
}
