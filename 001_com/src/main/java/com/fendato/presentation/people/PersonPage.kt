package com.fendato.presentation.people

import com.fendato.data.local.room.entity.CalendarTaskEntity
import com.fendato.domain.model.PersonDetailBlock
import com.fendato.domain.people.EventsWithPerson
import com.fendato.domain.people.PersonWithDetails
import kotlinx.datetime.LocalDate

/** Everything the person page renders. */
internal class PersonPage(
    val personNoteId: String,
    val icon: String?,
    val photoPath: String?,
    val shownName: String,
    val savedName: String,
    val personWithDetails: PersonWithDetails?,
    val events: EventsWithPerson?,
    val today: LocalDate,
    val eventRowLook: PersonEventRowLook,
    val showsAllPast: Boolean,
    val onShowsAllPastChange: (Boolean) -> Unit,
    val onNameChange: (String) -> Unit,
    val onCommitName: () -> Unit,
    val shouldFocusName: Boolean,
    val onNameFocused: () -> Unit,
    val onOpenEvent: (CalendarTaskEntity) -> Unit,
    val onMoveToTrash: () -> Unit,
    val detailEditing: PersonDetailEditing,
    val detailActions: PersonDetailActions,
    val showsIconPicker: Boolean,
    val onShowsIconPickerChange: (Boolean) -> Unit,
    val onIconChange: (String) -> Unit,
    val onChangePhoto: () -> Unit,
    val onRemovePhoto: (() -> Unit)?,
    val onNewEvent: () -> Unit,
    val onOpenNote: ((String) -> Unit)?,
) {
    /** The first name taken from the saved name, or null. See [personFirstNameOrNull]. */
    val firstName: String? get() = personFirstNameOrNull(savedName)

    /** The person's detail blocks, or empty when there are none. */
    val details: List<PersonDetailBlock> get() = personWithDetails?.details ?: emptyList()
}
