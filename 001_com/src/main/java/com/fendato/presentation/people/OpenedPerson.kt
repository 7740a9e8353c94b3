package com.fendato.presentation.people

/** The person note currently opened from the People list. */
private data class OpenedPerson(val personNoteId: String, val isNew: Boolean, val focusesName: Boolean)
