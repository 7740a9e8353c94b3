package com.fendato.presentation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.zIndex
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.domain.model.PendingShare
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.ai.RagViewModel
import com.fendato.presentation.home.HomeViewModel
import com.fendato.presentation.home.note.NoteEditorViewModel
import com.fendato.presentation.navigation.Screen
import com.fendato.presentation.people.PersonView
import com.fendato.presentation.search.SearchViewModel
import com.fendato.presentation.settings.PlayTestingInvite
import com.fendato.presentation.share.ShareReceiverSheet
import com.fendato.presentation.share.ShareViewModel
import com.fendato.presentation.shared.components.KmpBackHandler
import com.fendato.presentation.voice.VoiceTaskDialog
import com.fendato.presentation.voice.VoiceTaskSessionState
import com.fendato.presentation.voice.VoiceTaskViewModel
import com.fendato.presentation.whatsnew.FendatoUpdatePeek
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Hosts the navigation graph and layers the search results, person view, bottom bar, dialogs,
 * full-screen content and onboarding over it. All state is hoisted and passed in.
 */
@Composable
private fun FendatoAppInnerContent(
    bottomBarNestedScrollConnection: NestedScrollConnection,
    navController: NavHostController,
    startRoute: String,
    innerPadding: PaddingValues,
    hazeState: HazeState,
    isDailyNotesEnabled: State<Boolean>,
    settingsManager: SettingsManager,
    bottomBarHeightDp: Float,
    onPickImage: (String) -> Unit,
    onTakePhoto: (String) -> Unit,
    onPickDocument: (String) -> Unit,
    onOpenFile: (String, String?) -> Unit,
    homeViewModel: HomeViewModel,
    toggleSidebar: () -> Unit,
    noteRepository: NoteRepository,
    onExitApp: () -> Unit,
    onExportMarkdown: (String) -> Unit,
    onExportPdf: (String, String, String) -> Unit,
    onExportBackup: (String) -> Unit,
    onRequestBackupFolder: () -> Unit,
    aiChatCoroutineScope: CoroutineScope,
    ragViewModel: RagViewModel,
    areSearchResultsVisible: Boolean,
    closeSearchBar: () -> Unit,
    isUpdatePeekDue: Boolean,
    isBottomBarVisible: Boolean,
    currentRoute: String,
    density: Density,
    voiceTaskViewModel: VoiceTaskViewModel,
    requestMicPermission: () -> Unit,
    isVoiceTaskDialogOpen: MutableState<Boolean>,
    shareViewModel: ShareViewModel,
    isPlayTestingInviteDue: Boolean,
    isSelectionActive: MutableState<Boolean>,
    isSearchBarOpen: MutableState<Boolean>,
    homeGridState: LazyStaggeredGridState,
    openedPersonNoteId: MutableState<String?>,
    pendingAiChatClearJob: MutableState<Job?>,
    searchViewModel: SearchViewModel,
    searchQuery: State<String>,
    searchResults: State<List<SearchResult>>,
    eventSearchResults: State<List<ExtractedEvent>>,
    personSearchResults: State<List<ExtractedPerson>>,
    isBottomBarCompact: MutableState<Boolean>,
    suppressBottomBarEnterAnimation: MutableState<Boolean>,
    measuredBottomBarHeight: MutableState<Dp>,
    openAiChat: () -> Unit,
    activeTab: MutableState<BottomBarTab>,
    isAiDisabled: State<Boolean>,
    isMicButtonVisible: State<Boolean>,
    voiceTaskSessionState: State<VoiceTaskSessionState>,
    currentShare: State<PendingShare?>,
    linkableNotes: State<List<String>>,
    fullScreenContent: MutableState<(@Composable () -> Unit)?>,
    isOnboardingCompleted: MutableState<Boolean>,
    sharedTransitionScope: SharedTransitionScope
) {
    // Children stack in declaration order, so each later block draws over the earlier ones. Every
    // scroll inside the box first passes through bottomBarNestedScrollConnection, which lets the
    // bottom bar react to scrolling on any screen.
    Box(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).nestedScroll(bottomBarNestedScrollConnection)) {
        // Only the top inset is applied as padding, so screen content runs under the bottom bar.
        // consumeWindowInsets stops descendants from applying the same insets a second time.
        // hazeSource makes this content the layer that the search overlay, update peek and bottom
        // bar blur.
        NavHost(
            navController = navController,
            startDestination = startRoute,
            modifier = Modifier
                .padding(top = innerPadding.calculateTopPadding())
                .consumeWindowInsets(innerPadding)
                .hazeSource(hazeState), // Haze captures the screen content for blur effects
            enterTransition = { fendatoFadeEnterTransition() },
            exitTransition = { fendatoFadeExitTransition() }
        ) {
            fendatoMainTabRoutes(
                dailyNotesEnabledFlow = isDailyNotesEnabled,
                noteRepository = noteRepository,
                settingsManager = settingsManager,
                navController = navController,
                onPickImage = onPickImage,
                onTakePhoto = onTakePhoto,
                onPickDocument = onPickDocument,
                onOpenFile = onOpenFile,
                bottomBarHeightDp = bottomBarHeightDp,
                isSelectionActive = isSelectionActive,
                isSearchBarOpen = isSearchBarOpen,
                homeGridState = homeGridState,
                onToggleSidebar = toggleSidebar,
                onExitApp = onExitApp,
                onExportMarkdown = onExportMarkdown,
                onExportPdf = onExportPdf,
                openedPersonNoteId = openedPersonNoteId,
                onExportBackup = onExportBackup,
                onRequestBackupFolder = onRequestBackupFolder,
                aiChatCoroutineScope = aiChatCoroutineScope,
                ragViewModel = ragViewModel,
                sharedTransitionScope = sharedTransitionScope,
                pendingAiChatClearJob = pendingAiChatClearJob,
                homeViewModel = homeViewModel
            )
        }

        AnimatedVisibility(
            visible = areSearchResultsVisible,
            modifier = Modifier.fillMaxSize(),
            enter = fadeIn(tween(150)),
            exit = fadeOut(tween(150))
        ) {
            // Each result action navigates or applies its change first, then clears the query and
            // closes the bar, so the overlay fades out over the new state.
            SearchResultsScreen(
                hazeState = hazeState,
                onClose = {
                    closeSearchBar()
                },
                onResultClick = { result ->
                    navController.navigate(Screen.Note.createRoute(result.noteId))
                    searchViewModel.updateQuery("")
                    closeSearchBar()
                },
                onBatchTagApplied = { tag, noteIds ->
                    homeViewModel.applyTagsToNotes(noteIds, setOf(tag))
                    searchViewModel.updateQuery("")
                    closeSearchBar()
                },
                searchQuery = searchQuery,
                searchResults = searchResults,
                eventSearchResults = eventSearchResults,
                personSearchResults = personSearchResults,
                onEventClick = { event ->
                    navController.navigate(Screen.Note.createRoute(event.sourceNoteId))
                    searchViewModel.updateQuery("")

                    closeSearchBar()
                },

                onEntityClick = { entity ->
                    homeViewModel.setSearchQuery(entity.value)

                    navController.navigate(Screen.Home.route) {
                        // Setting the query before navigating means Home composes with the filter
                        // already applied. The inclusive popUpTo removes the existing Home entry
                        // and everything above it, leaving a single Home on the back stack.
                        popUpTo(Screen.Home.route) { inclusive = true }
                    }
                    searchViewModel.onSearchBarChange("")

                    closeSearchBar()
                },
                onPersonClick = { person ->

                    openedPersonNoteId.value = person.sourceNoteId
                    searchViewModel.updateQuery("")

                    closeSearchBar()
                }
            )
        }

        // Enabled only while the search bar is open, so back closes search instead of popping
        // navigation.
        KmpBackHandler(enabled = isSearchBarOpen.value) {
            closeSearchBar()
        }

        // Copied into a local so the null check smart-casts for PersonView.
        val currentPersonId = openedPersonNoteId.value
        if (currentPersonId != null) {
            // The close callback ignores the view model and only clears the id, which removes
            // PersonView from composition.
            PersonView(
                currentPersonId,
                { _: NoteEditorViewModel ->
                    openedPersonNoteId.value = null
                }
            )
        }

        // The bottom bar and update peek are composed only off desktop.
        if (!isDesktopPlatform()) {
            // The gap equals the pill's height plus its own bottom padding, so the peek sits
            // directly above the pill. A compact toggle animates the gap over 350 ms instead of
            // jumping.
            val pillHeightDp = if (isBottomBarCompact.value) {
                COMPACT_BOTTOM_BAR_PILL_HEIGHT + COMPACT_BOTTOM_BAR_BOTTOM_PADDING
            } else {
                EXPANDED_BOTTOM_BAR_PILL_HEIGHT + BOTTOM_BAR_BOTTOM_PADDING
            }
            val updatePeekBottomGap by animateDpAsState(
                targetValue = pillHeightDp,
                animationSpec = tween(durationMillis = 350, easing = FastOutSlowInEasing)
            )
            FendatoUpdatePeek(
                isDue = isUpdatePeekDue,
                isVisible = isBottomBarVisible && currentRoute != Screen.Note.route && !isBottomBarCompact.value && !isSearchBarOpen.value,
                hazeState = hazeState,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .navigationBarsPadding()
                    .padding(bottom = updatePeekBottomGap)
            )

            AnimatedVisibility(
                visible = isBottomBarVisible,
                enter = if (suppressBottomBarEnterAnimation.value) {
                    // With no enter transition, the bar appears at once, for example when
                    // returning to a state where it was already shown.
                    EnterTransition.None
                } else {
                    // An offset of `it` (the full height) starts the bar completely below its
                    // resting place. The 100 ms delay lets the screen transition begin first,
                    // while the exit runs at once.
                    slideInVertically(initialOffsetY = { it }, animationSpec = tween(250, delayMillis = 100, easing = FastOutSlowInEasing)) + fadeIn(tween(250, delayMillis = 100))
                },
                exit = slideOutVertically(targetOffsetY = { it }, animationSpec = tween(200, easing = FastOutSlowInEasing)) + fadeOut(tween(200)),
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .onGloballyPositioned { coordinates ->

                        measuredBottomBarHeight.value = with(density) {
                            // The size is reported in pixels and stored in Dp. The value is
                            // rewritten on every layout pass, so it follows compact and expanded
                            // changes.
                            coordinates.size.height.toDp()
                        }
                    }
            ) {
                // The AnimatedVisibility scope is passed so shared elements in the bar animate
                // together with the bar's own visibility.
                FendatoBottomBar(
                    navController = navController,
                    globalSearchQuery = searchQuery,
                    onSearchQueryChange = { searchViewModel.onSearchBarChange(it) },
                    hazeState = hazeState,
                    sharedTransitionScope = sharedTransitionScope,
                    animatedContentScope = this@AnimatedVisibility,
                    selectedTab = currentRoute,
                    isVoiceTaskDialogOpen = isVoiceTaskDialogOpen,
                    voiceTaskViewModel = voiceTaskViewModel,
                    onRequestMicPermission = requestMicPermission,
                    onOpenAiChat = openAiChat,
                    onCloseSearch = closeSearchBar,
                    isPillCompact = isBottomBarCompact,
                    selectedOrangeTab = activeTab.value,
                    isAiDisabled = isAiDisabled.value,
                    isDailyNotesEnabled = isDailyNotesEnabled.value,
                    isMicButtonVisible = isMicButtonVisible.value,
                    isSearchBarOpen = isSearchBarOpen,
                    searchQuery = searchQuery,
                    voiceTaskSessionState = voiceTaskSessionState
                )
            }
        }

        // The dialog exists only while the flag is true. Both add and dismiss clear the flag, and
        // dismiss discards unsaved tasks first. Starting to record passes the permission request
        // as a fallback.
        if (isVoiceTaskDialogOpen.value) {
            VoiceTaskDialog(
                sessionState = voiceTaskSessionState.value,
                onStartRecording = { voiceTaskViewModel.startListening { requestMicPermission() } },
                onStopRecording = { voiceTaskViewModel.stopListeningAndProcess() },
                onEditTask = voiceTaskViewModel::updateTaskText,
                onSelectTask = voiceTaskViewModel::toggleTaskSelection,
                onAddTasks = {
                    voiceTaskViewModel.addTasks()
                    isVoiceTaskDialogOpen.value = false
                },
                onDismiss = {
                    voiceTaskViewModel.discardTasks()
                    isVoiceTaskDialogOpen.value = false
                }
            )
        }

        val shareSheetData = currentShare.value
        val shareLinkableNotes = linkableNotes.value
        // Composed on every pass, with the current share and the linkable notes read just above.
        ShareReceiverSheet(
            share = shareSheetData,
            notes = shareLinkableNotes,
            onSaveToInbox = { shareViewModel.saveToInbox() },
            onCreateAndSave = { content -> shareViewModel.createNoteAndSave(content) },
            onLinkAndSave = { noteId -> shareViewModel.linkToNoteAndSave(noteId) },
            onCreateBlank = { shareViewModel.createNoteAndSave("") },
            onDismiss = { shareViewModel.dismiss() }
        )

        PlayTestingInvite(isDue = isPlayTestingInviteDue)

        // Drawn after the other overlays, so it covers them, but it stays below the onboarding
        // overlay at zIndex 20.
        fullScreenContent.value?.let { content ->
            content()
        }

        // ══════════════════════════════════════════════════════════════════
        // ONBOARDING OVERLAY
        // Sits at the TOP of the z-order so navigation is physically
        // impossible to reach via touch. Removed from composition only
        // when onboarding is complete AND the exit animation finishes.
        // ══════════════════════════════════════════════════════════════════
        AnimatedVisibility(
            visible = !isOnboardingCompleted.value,
            modifier = Modifier
                .zIndex(20f)
                .pointerInput(Unit) {
                    // Swallows every touch so nothing beneath the overlay reacts
                    awaitPointerEventScope {
                        // The loop never exits on its own. It is cancelled only when the overlay
                        // leaves composition, which happens after the 650 ms fade-out, so touches
                        // stay blocked during the fade as well.
                        while (true) {
                            awaitPointerEvent().changes.forEach { it.consume() }
                        }
                    }
                },
            enter = EnterTransition.None,
            exit = fadeOut(animationSpec = tween(650, delayMillis = 0))
        ) {
            // Setting the flag starts the fade-out. Nothing else dismisses onboarding.
            OnboardingScreen(
                onComplete = {
                    isOnboardingCompleted.value = true
                }
            )
        }
    }
}
