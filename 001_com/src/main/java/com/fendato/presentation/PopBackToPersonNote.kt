/*
 * Pops the current back stack entry, then records the routed note id as the opened person note.
 */
package com.fendato.presentation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

internal fun popBackToPersonNote(
    navController: NavHostController,
    routedNoteId: String,
    openedPersonNoteId: MutableState<String>,
) {
    navController.popBackStack()
    openedPersonNoteId.value = routedNoteId
}
