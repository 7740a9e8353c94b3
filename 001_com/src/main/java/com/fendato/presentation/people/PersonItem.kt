package com.fendato.presentation.people

/** A person row, plus whether it opens or closes its letter section. */
internal data class PersonItem(
    override val letter: String,
    val row: PersonListRow,
    val isFirstInLetter: Boolean,
    val isLastInLetter: Boolean,
) : PeopleListItem
