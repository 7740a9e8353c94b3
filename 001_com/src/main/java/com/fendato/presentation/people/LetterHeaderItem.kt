package com.fendato.presentation.people

/** Alphabetical section heading in the People list. */
internal data class LetterHeaderItem(override val letter: String) : PeopleListItem
