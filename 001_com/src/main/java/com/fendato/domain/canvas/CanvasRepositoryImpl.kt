/*
 * Reads and writes a note's canvas nodes, edges and strokes through the DAOs, switching to the IO
 * dispatcher. Remote sync loads the local canvas, keeps only the remote items CanvasMerge finds
 * newer, and saves them through saveChanges, so the same upsert path serves both local edits and
 * sync.
 */
package com.fendato.domain.canvas

import com.fendato.data.local.room.dao.CanvasDao
import com.fendato.data.local.room.dao.NoteDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CanvasRepositoryImpl(
    private val canvasDao: CanvasDao,
    private val noteDao: NoteDao,
) : CanvasRepository {
    override suspend fun loadCanvasIncludingDeleted(noteId: String): CanvasContent = withContext(Dispatchers.IO) {
        CanvasContent(
            nodes = canvasDao.getAllNodesForNoteIncludingDeleted(noteId),
            edges = canvasDao.getAllEdgesForNoteIncludingDeleted(noteId),
            strokes = canvasDao.getAllStrokesForNoteIncludingDeleted(noteId),
        )
    }

    override suspend fun saveChanges(noteId: String, changes: CanvasContent, touchNote: Boolean) = withContext(Dispatchers.IO) {
        // An empty list makes no DAO call, so a change that holds only strokes writes only
        // strokes.
        if (changes.nodes.isNotEmpty()) canvasDao.upsertNodes(changes.nodes)
        if (changes.edges.isNotEmpty()) canvasDao.upsertEdges(changes.edges)
        if (changes.strokes.isNotEmpty()) canvasDao.upsertStrokes(changes.strokes)
        if (touchNote) {
            // When no note has this id, the items are still written and no timestamp changes.
            noteDao.getNoteById(noteId)?.let { noteDao.insertOrUpdateMetadata(it.copy(updatedAt = System.currentTimeMillis())) }
        }
    }

    /**
     * This has no withContext of its own; the IO switch happens inside the load and save it calls.
     */
    override suspend fun applyRemoteCanvasWhileSyncLockHeld(noteId: String, remote: CanvasContent?): Boolean {
        if (remote == null) return false
        val newer = CanvasMerge.remoteItemsNewerThanLocal(loadCanvasIncludingDeleted(noteId), remote)
        // When nothing remote is newer, nothing is written and the note stays untouched.
        if (newer.nodes.isEmpty() && newer.edges.isEmpty() && newer.strokes.isEmpty()) return false
        // Remote items always land in this note, whatever note id they carried.
        saveChanges(
            noteId,
            CanvasContent(
                newer.nodes.map { it.copy(noteId = noteId) },
                newer.edges.map { it.copy(noteId = noteId) },
                newer.strokes.map { it.copy(noteId = noteId) },
            ),
            touchNote = false,
        )
        // touchNote was false above, so applying remote items leaves the note's updatedAt as it
        // was.
        return true
    }
}
