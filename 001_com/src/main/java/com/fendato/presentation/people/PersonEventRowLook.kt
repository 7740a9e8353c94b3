package com.fendato.presentation.people

import androidx.compose.ui.graphics.Color

/**
 * What an event row needs to stand on its own — each attending's name, each category's colour,
 * and the id of the person whose page is shown.
 */
internal class PersonEventRowLook(val namesByPersonNoteId: Map<String, String>, val categoryColorsById: Map<String, Color>, val shownPersonNoteId: String)
