package com.fendato.domain.canvas

/** Reads and writes the nodes, edges and strokes of canvas notes. */
interface CanvasRepository {
    /** Every node, edge and stroke of the canvas, the soft-deleted ones too, oldest first. */
    suspend fun loadCanvasIncludingDeleted(noteId: String): CanvasContent

    /**
     * Writes the given items (new, changed or soft-deleted) of the canvas; items not listed stay as
     * they are. With [touchNote] the note's updatedAt moves to now, so lists and sync see the edit.
     */
    suspend fun saveChanges(noteId: String, changes: CanvasContent, touchNote: Boolean = true)

    /**
     * Writes the items of [remote] that are new or newer than the stored ones. The caller holds the
     * sync lock. Returns whether anything was written.
     */
    suspend fun applyRemoteCanvasWhileSyncLockHeld(noteId: String, remote: CanvasContent?): Boolean
}
