package com.fendato.presentation.people

/** One row in the People list, including letter headings. */
internal sealed interface PeopleListItem {
    /**
     * Every list item, headings included, exposes the letter of its section.
     */
    val letter: String
}
