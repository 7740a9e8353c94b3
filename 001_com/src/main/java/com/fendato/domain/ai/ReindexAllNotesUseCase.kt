/*
 * Rebuilds the AI index for every note in all spaces as a cold flow run on Dispatchers.Default.
 * Text notes are indexed first, then canvas notes. A progress count is emitted once before any
 * work and again after each note.
 */
package com.fendato.domain.ai

import com.fendato.data.local.room.entity.NoteKind
import com.fendato.domain.repository.NoteRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class ReindexAllNotesUseCase(
    private val noteRepository: NoteRepository,
) {
    fun execute(): Flow<ReindexProgress> = flow {
        val markdownNotes = noteRepository
            .getAllNotesAcrossSpaces()
            .filter { it.kind != NoteKind.CANVAS }
        val canvasNotes = noteRepository.getAllCanvasNotesAcrossSpaces()
        val total = markdownNotes.size + canvasNotes.size
        emit(ReindexProgress(completed = 0, total = total))

        markdownNotes.forEachIndexed { index, note ->
            val markdownContent = noteRepository.getNoteContent(note.noteId)
            // A note with no stored content is skipped but still counted, so progress still
            // reaches total.
            if (markdownContent != null) {
                noteRepository.indexNote(note, markdownContent)
            }
            emit(ReindexProgress(completed = index + 1, total = total))
        }

        canvasNotes.forEachIndexed { index, note ->
            noteRepository.indexStoredCanvas(note.noteId)
            // Offset by the text-note count, so 5 text notes make the first canvas report 6.
            emit(ReindexProgress(completed = markdownNotes.size + index + 1, total = total))
        }
    }.flowOn(Dispatchers.Default)
}
