package com.fendato.presentation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.fendato.presentation.home.HomeViewModel
import com.fendato.presentation.search.CalendarEventSearchResult
import com.fendato.presentation.search.NoteSearchResult
import com.fendato.presentation.search.PersonSearchResult
import com.fendato.presentation.search.SearchResultsList
import com.fendato.presentation.search.SearchViewModel
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeSource

// Search overlay shown inside the animated visibility scope; it wires search results
// to navigation and view-model actions.
// Members used here, declared in other parts of the file:
//   private val SEARCH_BAR_RESERVED_HEIGHT: Dp
//   private fun openNoteFromSearch(closeSearchBar: () -> Unit, navController: NavHostController, noteId: String)
//   private fun openDateFromSearch(closeSearchBar: () -> Unit, navController: NavHostController, dateString: String)
//   private fun openEventFromSearch(closeSearchBar: () -> Unit, navController: NavHostController, openedPersonNoteId: MutableState<String?>, event: CalendarEvent)
//   private fun openPersonFromSearch(closeSearchBar: () -> Unit, openedPersonNoteId: MutableState<String?>, personNoteId: String)
//   private fun updateNoteTitleFromSearch(homeViewModel: HomeViewModel, searchViewModel: SearchViewModel, noteId: String, newTitle: String)
//   private fun toggleNoteFromSearch(homeViewModel: HomeViewModel, searchViewModel: SearchViewModel, noteId: String, flag: Boolean)
//   private fun deleteNoteFromSearch(homeViewModel: HomeViewModel, searchViewModel: SearchViewModel, noteId: String)

@Composable
private fun AnimatedVisibilityScope.SearchOverlay(
    hazeState: HazeState,
    closeSearchBar: () -> Unit,
    navController: NavHostController,
    homeViewModel: HomeViewModel,
    searchViewModel: SearchViewModel,
    searchQuery: State<String>,
    searchResults: State<List<NoteSearchResult>>,
    eventSearchResults: State<List<CalendarEventSearchResult>>,
    personSearchResults: State<List<PersonSearchResult>>,
    openedPersonNoteId: MutableState<String?>,
) {
    // Modifier order matters here. hazeSource comes first so the background and the results both
    // feed the blur source at zIndex 1f. Background and the tap-swallowing clickable come before
    // any padding, so they cover the whole screen, including the area under the system bars and
    // keyboard. Only the results are inset. imePadding runs before navigationBarsPadding, so the
    // inset it consumes is not added again while the keyboard is open. The final bottom padding
    // keeps results out of the space given by SEARCH_BAR_RESERVED_HEIGHT.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .hazeSource(hazeState, zIndex = 1f)
            .background(MaterialTheme.colorScheme.background)
            // Swallows taps so they don't reach the content underneath.
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = {},
            )
            .statusBarsPadding()
            .imePadding()
            .navigationBarsPadding()
            .padding(bottom = SEARCH_BAR_RESERVED_HEIGHT),
        contentAlignment = Alignment.TopStart,
    ) {
        // The four State values are read here, so this overlay recomposes whenever the query or
        // any result list changes. Each callback only forwards to its helper. The overlay closes
        // through closeSearchBar or opens a person through openedPersonNoteId only inside those
        // helpers. The pin toggle's isPinned is passed unchanged as flag. Title, pin and delete
        // actions hand both view models to the helpers.
        SearchResultsList(
            query = searchQuery.value,
            results = searchResults.value,
            eventResults = eventSearchResults.value,
            personResults = personSearchResults.value,
            onResultClick = { noteId -> openNoteFromSearch(closeSearchBar, navController, noteId) },
            onDateResultClick = { dateString ->
                openDateFromSearch(
                    closeSearchBar = closeSearchBar,
                    navController = navController,
                    dateString = dateString,
                )
            },
            onEventResultClick = { event ->
                openEventFromSearch(
                    closeSearchBar = closeSearchBar,
                    navController = navController,
                    openedPersonNoteId = openedPersonNoteId,
                    event = event,
                )
            },
            onPersonResultClick = { personNoteId ->
                openPersonFromSearch(
                    closeSearchBar = closeSearchBar,
                    openedPersonNoteId = openedPersonNoteId,
                    personNoteId = personNoteId,
                )
            },
            onUpdateTitle = { noteId, title ->
                updateNoteTitleFromSearch(
                    homeViewModel = homeViewModel,
                    searchViewModel = searchViewModel,
                    noteId = noteId,
                    newTitle = title,
                )
            },
            onTogglePin = { noteId, isPinned ->
                toggleNoteFromSearch(
                    homeViewModel = homeViewModel,
                    searchViewModel = searchViewModel,
                    noteId = noteId,
                    flag = isPinned,
                )
            },
            onDelete = { noteId ->
                deleteNoteFromSearch(
                    homeViewModel = homeViewModel,
                    searchViewModel = searchViewModel,
                    noteId = noteId,
                )
            },
            contentPadding = PaddingValues(
                start = 16.dp,
                top = 16.dp,
                end = 16.dp,
                bottom = 24.dp,
            ),
        )
    }
}
