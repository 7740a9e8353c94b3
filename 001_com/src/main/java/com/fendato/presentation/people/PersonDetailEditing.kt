package com.fendato.presentation.people

import com.fendato.domain.model.PersonDetailBlock
import com.fendato.domain.model.PersonDetailKind
import kotlinx.datetime.LocalDate

/** Editing state + events for the detail panel. */
class PersonDetailEditing(
    /** The in-flight detail-field editor, or null when closed. */
    val popup: PersonDetailPopup?,
    /** The person's name. */
    val personName: String,
    /** Whether the person already has a Birthday detail. */
    val hasBirthday: Boolean,
    /** Today's date. */
    val today: LocalDate,
    /** Opens / closes the editor popup. */
    val onPopupChange: (PersonDetailPopup?) -> Unit,
    /** Goes back in the editor. */
    val onBack: () -> Unit,
    /** Saves an add / edit the popup produced. */
    val onSave: (PersonDetailKind, PersonDetailBlock?, String, String?) -> Unit,
    /** Removes a detail. */
    val onRemove: (PersonDetailBlock) -> Unit,
)
