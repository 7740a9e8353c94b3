/*
 * Exposes the repository's trashed notes as a state flow, and derives parent titles for trashed
 * sub-notes from that flow, so the map is recomputed whenever the list changes. Restoring a note,
 * deleting one permanently and emptying the trash each run the repository call in a coroutine in
 * the view model scope. Only restore reports its outcome, through a toast.
 */
package com.fendato.presentation.trash

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.util.system.showNativeToast
import com.fendato.presentation.shared.components.couldNotRestoreMessage
import com.fendato.presentation.shared.components.restoredMessage
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class TrashViewModel(
    private val repository: NoteRepository
) : ViewModel() {

    /**
     * Collection starts with the first subscriber and then lasts as long as the view model scope.
     * Until then, the value is the empty list.
     */
    val trashedNotes: StateFlow<List<NoteMetadataEntity>> = repository.trashedNotes
        .stateIn(
            scope         = viewModelScope,
            started       = SharingStarted.Lazily,
            initialValue  = emptyList()
        )

    /**
     * Parent titles for the trashed sub-notes, keyed by note id, derived from
     * the trashed notes. See [NoteRepository.parentTitlesOfSubNotes].
     */
    val parentTitlesByNoteId: StateFlow<Map<String, String>> = trashedNotes
        .map { repository.parentTitlesOfSubNotes(it) }
        .stateIn(
            scope        = viewModelScope,
            started      = SharingStarted.Lazily,
            initialValue = emptyMap(),
        )

    fun restoreNote(noteId: String) {
        // Capture the title up front and show a confirmation once the restore
        // completes. Failures show an error toast instead of claiming success.
        val title = trashedNotes.value.find { it.noteId == noteId }?.title.orEmpty()
        viewModelScope.launch {
            try {
                repository.restoreNote(noteId)
                showNativeToast(restoredMessage(title))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                showNativeToast(couldNotRestoreMessage())
            }
        }
    }

    fun permanentlyDelete(noteId: String, filePath: String) {
        viewModelScope.launch {
            repository.deleteNote(noteId, filePath)
        }
    }

    fun emptyTrash() {
        viewModelScope.launch {
            // Takes one snapshot of the current value and deletes its notes one after another. For
            // example, three notes lead to three sequential deleteNote calls, and an empty list
            // leads to none.
            trashedNotes.value.forEach { note ->
                repository.deleteNote(note.noteId, note.filePath)
            }
        }
    }
}
