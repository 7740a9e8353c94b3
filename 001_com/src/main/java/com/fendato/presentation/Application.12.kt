package com.fendato.presentation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.fendato.domain.util.eventbus.WidgetCalendarEventBus
import com.fendato.presentation.calendar.CalendarEvent
import com.fendato.presentation.home.HomeViewModel
import com.fendato.presentation.navigation.Screen
import com.fendato.presentation.search.SearchViewModel

// Search-result handlers: each closes the search bar and then opens a note, a
// daily page, a calendar entry or a person note, or applies a rename,
// favourite or trash action.

private fun openNoteFromSearch(
    closeSearchBar: () -> Unit,
    navController: NavHostController,
    noteId: String,
) {
    closeSearchBar()
    navController.navigate(Screen.Note.createRoute(noteId))
}

private fun openDailyFromSearch(
    closeSearchBar: () -> Unit,
    navController: NavHostController,
    dateString: String,
) {
    closeSearchBar()
    // Replace the whole back stack with the daily page.
    navController.navigate(Screen.Daily.createRoute(dateString)) {
        popUpTo(navController.graph.id) {
            inclusive = true
        }
        launchSingleTop = true
    }
}

private fun openCalendarFromSearch(
    closeSearchBar: () -> Unit,
    navController: NavHostController,
    openedPersonNoteId: MutableState<String?>,
    event: CalendarEvent,
) {
    closeSearchBar()
    // Birthday entries open the person note; other entries open in the calendar.
    event.birthdayPersonNoteId?.let { openedPersonNoteId.value = it }
        ?: run {
            // Reached only when birthdayPersonNoteId is null: the let branch assigns inside its
            // lambda and so yields Unit, never null, which keeps the elvis from running both
            // branches.
            WidgetCalendarEventBus.requestEvent(event.blockId, event.dateString)
            navController.navigate(Screen.Calendar.route) {
                // An already-top calendar screen is reused rather than stacked again.
                launchSingleTop = true
            }
        }
}

private fun openPersonNoteFromSearch(
    closeSearchBar: () -> Unit,
    openedPersonNoteId: MutableState<String?>,
    personNoteId: String,
) {
    closeSearchBar()
    // A person note opens through this state, not through navigation, so the back stack is left
    // unchanged.
    openedPersonNoteId.value = personNoteId
}

private fun renameNoteFromSearch(
    homeViewModel: HomeViewModel,
    searchViewModel: SearchViewModel,
    noteId: String,
    newTitle: String,
) {
    homeViewModel.renameNote(noteId, newTitle, RenameNoteCallback(searchViewModel))
}

private fun setNoteFavoriteFromSearch(
    homeViewModel: HomeViewModel,
    searchViewModel: SearchViewModel,
    noteId: String,
    isFavorite: Boolean,
) {
    // A single note is wrapped in a one-element set to match the bulk call.
    homeViewModel.setNotesFavorite(setOf(noteId), isFavorite, FavoriteNoteCallback(searchViewModel))
}

private fun trashNoteFromSearch(
    homeViewModel: HomeViewModel,
    searchViewModel: SearchViewModel,
    noteId: String,
) {
    homeViewModel.trashNote(noteId, TrashNoteCallback(searchViewModel))
}
