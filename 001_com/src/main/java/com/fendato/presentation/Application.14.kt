package com.fendato.presentation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavHostController
import com.fendato.presentation.home.note.NoteEditorViewModel
import com.fendato.presentation.onboarding.OnboardingScreen
import com.fendato.presentation.search.SearchViewModel
import com.fendato.presentation.share.ShareViewModel
import com.fendato.presentation.voice.VoiceTaskViewModel
import dev.chrisbanes.haze.HazeState

/**
 * Clearing the id is the only effect. The view model argument is not used.
 */
fun onNoteEditorDismissed(openedPersonNoteId: MutableState<String?>, it: NoteEditorViewModel) {
    openedPersonNoteId.value = null
}

// Slide offsets for the bottom bar: move it by its full height.
fun bottomBarEnterOffset(it: Int) = it

/**
 * The exit offset equals the full height, matching the enter offset.
 */
fun bottomBarExitOffset(it: Int) = it

/**
 * Converts the measured pixel height to Dp with the current density. For example, 168 px at
 * density 2.0 is stored as 84.dp.
 */
fun onBottomBarMeasured(
    density: Density,
    measuredBottomBarHeight: MutableState<Dp>,
    coords: LayoutCoordinates
) =
    with(density) { measuredBottomBarHeight.value = coords.size.height.toDp() }

// ── Bottom Bar ────────────────────────────────────────────────────────────────

@Composable
private fun AnimatedBottomBar(
    searchViewModel: SearchViewModel,
    navController: androidx.navigation.NavHostController,
    hazeState: HazeState,
    sharedTransitionScope: SharedTransitionScope,
    currentRoute: String?,
    isVoiceTaskDialogOpen: MutableState<Boolean>,
    voiceTaskViewModel: VoiceTaskViewModel,
    requestMicPermission: () -> Unit,
    openAiChat: () -> Unit,
    closeSearchBar: () -> Unit,
    activeTab: MutableState<String>,
    isAiDisabled: State<Boolean>,
    isDailyNotesEnabled: State<Boolean>,
    isMicButtonVisible: State<Boolean>,
    isSearchBarOpen: MutableState<Boolean>,
    searchQuery: State<String>,
    voiceTaskSessionState: State<VoiceTaskSessionState>,
    isBottomBarCompact: MutableState<Boolean>,
    animatedVisibilityScope: AnimatedVisibilityScope
) {
    // Each state is read here, so this composable recomposes when any of them changes.
    val activeTab = activeTab.value
    val showAiTab = !isAiDisabled.value
    val showNotesTab = isDailyNotesEnabled.value
    val showMicButton = isMicButtonVisible.value
    val searchBarOpen = isSearchBarOpen.value
    val searchQuery = searchQuery.value
    // The method reference is remembered per searchViewModel so the bottom bar gets the same
    // handler instance on each recomposition.
    val handleSearchEvent = remember(searchViewModel) { searchViewModel::handleEvent }
    // The mic button is hidden while a voice task is listening.
    val isVoiceTaskListening = voiceTaskSessionState.value.isListening
    val isCompact = isBottomBarCompact.value

    // Starting a voice task opens the dialog first, then starts listening. requestMicPermission is
    // passed to startListening as a callback.
    FendatoBottomBar(
        navController = navController,
        hazeState = hazeState,
        sharedTransitionScope = sharedTransitionScope,
        animatedVisibilityScope = animatedVisibilityScope,
        currentRoute = currentRoute,
        activeTab = activeTab,
        showAiTab = showAiTab,
        showNotesTab = showNotesTab,
        showMicButton = showMicButton,
        micVoiceTaskHidden = isVoiceTaskListening,
        isCompact = isCompact,
        onOpenSearch = { isSearchBarOpen.value = true },
        onStartVoiceTask = {
            isVoiceTaskDialogOpen.value = true
            voiceTaskViewModel.startListening { requestMicPermission() }
        },
        onOpenAiSheet = openAiChat,
        isSearchBarOpen = searchBarOpen,
        searchQuery = searchQuery,
        onSearchEvent = handleSearchEvent,
        onCloseSearchBar = closeSearchBar
    )
}

// ── Share ─────────────────────────────────────────────────────────────────────

fun onSaveToNote(shareViewModel: ShareViewModel, noteId: String) =
    shareViewModel.saveToNote(noteId)

fun onCreateNoteAndSave(shareViewModel: ShareViewModel, title: String) =
    shareViewModel.createNoteAndSave(title)

// ── Onboarding ────────────────────────────────────────────────────────────────

@Composable
private fun OnboardingContent(
    isOnboardingCompleted: MutableState<Boolean>,
    animatedVisibilityScope: AnimatedVisibilityScope
) {
    with(animatedVisibilityScope) {
        // Completion only ever sets the flag to true.
        OnboardingScreen(
            onComplete = { isOnboardingCompleted.value = true }
        )
    }
}
