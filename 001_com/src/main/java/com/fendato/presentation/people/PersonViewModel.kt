package com.fendato.presentation.people

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fendato.data.local.room.entity.CategoryEntity
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.model.PersonDetailBlock
import com.fendato.domain.model.PersonDetailKind
import com.fendato.domain.people.EventsWithPerson
import com.fendato.domain.people.PeopleRepository
import com.fendato.domain.people.PersonWithDetails
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.util.system.showNativeToast
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.people_could_not_remove_detail
import fendato.shared.generated.resources.people_could_not_save_detail
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.getString

/** How long the flows keep running after their last subscriber leaves. */
private const val STOP_LISTENING_AFTER_MILLIS = 5_000L

/**
 * Drives a person page: its details, the events involving the person, and the whole people index.
 */
class PersonViewModel(
    private val personNoteId: String,
    private val peopleRepository: PeopleRepository,
    noteRepository: NoteRepository,
    private val appScope: CoroutineScope,
) : ViewModel() {

    /** The active person and their details; null while loading. */
    val person: StateFlow<PersonWithDetails?> = peopleRepository.observePerson(personNoteId)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_LISTENING_AFTER_MILLIS), null)

    /** Events involving this person; null while loading. */
    val events: StateFlow<EventsWithPerson?> = peopleRepository.observeEventsWithPerson(personNoteId)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_LISTENING_AFTER_MILLIS), null)

    /** Every person. */
    val everyone: StateFlow<List<NoteMetadataEntity>> = peopleRepository.observePeople()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_LISTENING_AFTER_MILLIS), emptyList())

    /** All categories. */
    val categories: StateFlow<List<CategoryEntity>> = noteRepository.getAllCategories()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_LISTENING_AFTER_MILLIS), emptyList())

    /**
     * Saves a detail — updating the label and value of [editedDetail], or adding a new detail of
     * [kind] when [editedDetail] is null.
     */
    fun saveDetail(
        kind: PersonDetailKind,
        editedDetail: PersonDetailBlock?,
        label: String?,
        value: String,
    ) {
        changeDetails(Res.string.people_could_not_save_detail) {
            // A null editedDetail means the sheet is creating a detail, so no id exists yet.
            if (editedDetail == null) {
                peopleRepository.addDetail(personNoteId, kind, label, value)
            } else {
                // The copy keeps every other field of the edited detail, including its id, and
                // replaces only label and value.
                peopleRepository.updateDetail(
                    personNoteId,
                    editedDetail.copy(label = label, value = value),
                )
            }
        }
    }

    /** Removes a detail from the person page. */
    fun removeDetail(detail: PersonDetailBlock) {
        changeDetails(Res.string.people_could_not_remove_detail) {
            // Only the id is passed, so the removal targets that one detail.
            peopleRepository.removeDetail(personNoteId, detail.id)
        }
    }

    /**
     * Runs a detail change on [appScope] and reports a failure non-fatally.
     *
     * @param failureMessage The string-resource key for the toast shown if the change throws.
     * @param change The suspending write to perform.
     */
    private fun changeDetails(
        failureMessage: StringResource,
        change: suspend () -> Unit,
    ) {
        // Launched on appScope rather than viewModelScope so the write still finishes if the page
        // closes and this ViewModel is cleared right after a save or remove.
        appScope.launch {
            try {
                change()
            } catch (e: CancellationException) {
                // Cancellation is rethrown so a cancelled write stops quietly instead of being
                // reported as a failed change.
                throw e
            } catch (e: Exception) {
                // Any other failure is logged and shown to the user, and never crashes the app.
                e.printStackTrace()
                // The message is resolved before switching threads, because getString suspends to
                // load the resource.
                val message = getString(failureMessage)
                // The toast is posted on Dispatchers.Main, since appScope's own dispatcher is not
                // set here.
                withContext(Dispatchers.Main) { showNativeToast(message) }
            }
        }
    }
}
