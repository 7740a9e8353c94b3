/*
 * Turns the repository's people and per-person event streams into a sorted list of rows for the
 * People pane, and keeps the set of selected rows next to it. Creating a person with a blank name
 * stores its id in blankNewPersonNoteId, which hides that row until deletePersonIfLeftEmpty clears
 * it, so those two calls pair up. Contact imports go straight to ContactImporter, with a toast
 * when it declines to start. Bulk trashing and empty-person cleanup run on appScope.
 */
package com.fendato.presentation.people

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.people.ContactImportProgress
import com.fendato.domain.people.ContactImportResult
import com.fendato.domain.people.ContactImporter
import com.fendato.domain.people.ContactToImport
import com.fendato.domain.people.PeopleRepository
import com.fendato.domain.util.system.showNativeToast
import com.fendato.presentation.home.note.NoteEditorViewModel
import com.fendato.presentation.shared.components.couldNotMoveToTrashMessage
import com.fendato.presentation.shared.components.movedToTrashMessage
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.people_already_importing_contacts
import fendato.shared.generated.resources.people_could_not_create_person
import fendato.shared.generated.resources.people_moved_people_to_trash
import fendato.shared.generated.resources.people_moved_some_people_to_trash
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.compose.resources.getPluralString
import org.jetbrains.compose.resources.getString

/** How long to keep listening after the screen stops observing. */
private const val STOP_LISTENING_AFTER_MILLIS = 5_000L

/**
 * ViewModel for the People list pane.
 */
class PeopleViewModel(
    private val peopleRepository: PeopleRepository,
    private val contactImporter: ContactImporter,
    private val appScope: CoroutineScope
) : ViewModel() {
    
    /**
     * Id of the latest person created with a blank name, or null. Only deletePersonIfLeftEmpty
     * clears it, and only while it still holds that same id.
     */
    private val blankNewPersonNoteId = MutableStateFlow<String?>(null)

    /**
     * Null until all three sources have emitted, then rebuilt on every change; sharing stops 5
     * seconds after the last collector leaves. Blank titles sort last, since false orders before
     * true, then rows order by trimmed lowercase title: "bob", " Alice", "" becomes " Alice",
     * "bob", "".
     */
    val rows: StateFlow<List<PersonListRow>?> =
        combine(
            peopleRepository.observePeople(),
            peopleRepository.observeEventsWithEachPerson(),
            blankNewPersonNoteId
        ) { people, eventsByPerson, hiddenPersonNoteId ->
            people
                // Hide the just-created person while its title is still blank.
                .filterNot { it.noteId == hiddenPersonNoteId && it.title.isBlank() }
                .map { person ->
                    val personEvents = eventsByPerson[person.noteId]
                    // A person missing from the events map gets no next event and a count of 0.
                    PersonListRow(
                        person = person,
                        nextEvent = personEvents?.upcoming?.firstOrNull(),
                        eventCount = personEvents?.let { it.upcoming.size + it.past.size } ?: 0
                    )
                }
                .sortedWith(
                    compareBy(
                        { it.person.title.isBlank() },
                        { it.person.title.trim().lowercase() }
                    )
                )
        }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_LISTENING_AFTER_MILLIS), null)
    val contactImportProgress: StateFlow<ContactImportProgress> = contactImporter.progress
    private val _selectedPersonNoteIds = MutableStateFlow<Set<String>>(emptySet())
    val selectedPersonNoteIds: StateFlow<Set<String>> = _selectedPersonNoteIds.asStateFlow()

    fun createPerson(
        name: String,
        onCreated: (personNoteId: String) -> Unit
    ) {
        // onCreated runs only after the repository returns an id. A blank name hides the row
        // before the caller hears of it. On failure onCreated is never called and a toast is shown
        // instead.
        viewModelScope.launch {
            try {
                val personNoteId = peopleRepository.createPerson(name)
                if (name.isBlank()) {
                    blankNewPersonNoteId.value = personNoteId
                }
                onCreated(personNoteId)
            } catch (e: Exception) {
                e.printStackTrace()
                showNativeToast(getString(Res.string.people_could_not_create_person))
            }
        }
    }

    fun importContactFiles(fileContents: List<ByteArray>) {
        // A false result from the importer is reported as an import already in progress.
        if (!contactImporter.startImportFromFiles(fileContents)) {
            showAlreadyImportingToast()
        }
    }

    fun importContacts(contacts: List<ContactToImport>) {
        // An empty list returns before reaching the importer, so no toast is shown.
        if (contacts.isEmpty()) return
        if (!contactImporter.startImport(contacts)) showAlreadyImportingToast()
    }

    private fun showAlreadyImportingToast() {
        viewModelScope.launch {
            showNativeToast(getString(Res.string.people_already_importing_contacts))
        }
    }

    fun takeFinishedImportResult(): ContactImportResult? = contactImporter.takeFinishedResult()

    fun togglePersonSelection(personNoteId: String) {
        _selectedPersonNoteIds.update { selected ->
            if (personNoteId in selected) selected - personNoteId else selected + personNoteId
        }
    }

    fun selectPeople(personNoteIds: Set<String>) {
        _selectedPersonNoteIds.value = personNoteIds
    }

    fun clearSelection() {
        _selectedPersonNoteIds.value = emptySet()
    }

    fun moveSelectedToTrash() {
        val selectedIds = _selectedPersonNoteIds.value
        if (selectedIds.isEmpty()) return
        // Only ids found in the current rows are trashed. Ids are dropped when rows is still null
        // or the row is hidden or gone. If none remain, the count below is 0 and the failure toast
        // shows.
        val selectedPeople = (rows.value ?: emptyList())
            .map { it.person }
            .filter { it.noteId in selectedIds }
        clearSelection()
        viewModelScope.launch {
            // The work runs in appScope, so it keeps going if viewModelScope is cancelled.
            // Awaiting it from viewModelScope means the toast only appears while this ViewModel is
            // alive. Cancellation is rethrown rather than counted as a failure.
            val trashedCount = appScope.async {
                selectedPeople.count { person ->
                    try {
                        peopleRepository.moveToTrash(person.noteId)
                        true
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        e.printStackTrace()
                        false
                    }
                }
            }.await()
            // Example: 3 selected and 2 trashed picks the partial plural with 2 and 3. 3 of 3
            // picks the full plural with 3. One successful selection names the person.
            if (trashedCount == 0) {
                showNativeToast(couldNotMoveToTrashMessage())
            } else if (selectedPeople.size == 1) {
                showNativeToast(movedToTrashMessage(selectedPeople.first().title))
            } else if (trashedCount == selectedPeople.size) {
                showNativeToast(
                    getPluralString(
                        Res.plurals.people_moved_people_to_trash,
                        trashedCount,
                        trashedCount
                    )
                )
            } else {
                showNativeToast(
                    getPluralString(
                        Res.plurals.people_moved_some_people_to_trash,
                        selectedPeople.size,
                        trashedCount,
                        selectedPeople.size
                    )
                )
            }
        }
    }

    fun moveToTrash(person: NoteMetadataEntity) {
        viewModelScope.launch {
            try {
                peopleRepository.moveToTrash(person.noteId)
                showNativeToast(movedToTrashMessage(person.title))
            } catch (e: Exception) {
                e.printStackTrace()
                showNativeToast(couldNotMoveToTrashMessage())
            }
        }
    }

    fun deletePersonIfLeftEmpty(
        personNoteId: String,
        notesEditor: NoteEditorViewModel
    ) {
        // Runs on appScope so the cleanup finishes after the screen goes away. The editor is
        // flushed on the main thread first, so the emptiness check sees its latest edits.
        appScope.launch {
            try {
                try {
                    // Flush this person's pending edits before deciding whether to delete.
                    withContext(Dispatchers.Main) { notesEditor.flushPendingSave() }
                    val removed = peopleRepository.deletePersonIfLeftEmpty(personNoteId)
                    if (removed) {
                        // The person was deleted, so discard the editor's pending writes.
                        withContext(Dispatchers.Main) { notesEditor.discardPendingWrites() }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } finally {
                // compareAndSet clears the hidden id only if it still names this person, so a
                // newer blank person created meanwhile stays hidden.
                blankNewPersonNoteId.compareAndSet(personNoteId, null)
            }
        }
    }
}
