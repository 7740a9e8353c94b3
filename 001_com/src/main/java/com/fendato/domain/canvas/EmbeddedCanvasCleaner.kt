package com.fendato.domain.canvas

import com.fendato.data.local.room.dao.BlockDao
import com.fendato.data.local.room.dao.NoteDao
import com.fendato.domain.backup.manual.decodeBlockOrNull
import com.fendato.domain.media.LocalMediaGcLog
import com.fendato.domain.model.CanvasBlock
import com.fendato.domain.movie.WatchlistCleanup
import com.fendato.domain.repository.NoteRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Removes embedded canvases that no block shows any more: a canvas goes only when every block
 * referencing it is deleted and has stayed deleted for the same grace period as watchlists, and
 * its note is still an embedded canvas. Its view position goes with it. Failures are logged, not
 * thrown.
 */
class EmbeddedCanvasCleaner(
    private val noteDao: NoteDao,
    private val blockDao: BlockDao,
    private val canvasRepository: CanvasRepository,
    private val noteRepository: NoteRepository,
    private val canvasViewPositionStore: CanvasViewPositionStore,
) {
    suspend fun deleteCanvasesOfRemovedBlocks() = withContext(Dispatchers.IO) {
        try {
            val canvasBlocks = blockDao.findBlocksContainingIncludingDeleted("canvasNoteId")
                .mapNotNull { row -> decodeBlockOrNull(row.blockDataJson) as? CanvasBlock }
            if (canvasBlocks.isEmpty()) return@withContext
            val now = System.currentTimeMillis()
            val toDelete = canvasBlocks.groupBy { it.canvasNoteId }
                .filterValues { blocks ->
                    blocks.all { it.isDeleted && now - it.updatedAt >= WatchlistCleanup.DELETED_BLOCK_GRACE_PERIOD_MILLIS }
                }
                .keys
                .filter { canvasNoteId -> noteDao.getNoteById(canvasNoteId)?.isEmbeddedCanvas() == true }
            for (canvasNoteId in toDelete) {
                noteRepository.deleteNote(canvasNoteId, "")
                canvasViewPositionStore.remove(canvasNoteId)
            }
            LocalMediaGcLog.d("deleteCanvasesOfRemovedBlocks: deleted ${toDelete.size} canvas(es)")
        } catch (e: Exception) {
            LocalMediaGcLog.e("deleteCanvasesOfRemovedBlocks: failed with ${e::class.simpleName}: ${e.message}", e)
        }
    }
}
