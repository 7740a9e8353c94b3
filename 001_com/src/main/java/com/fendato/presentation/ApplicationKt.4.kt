package com.fendato.presentation

import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.navigation.NavHostController
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.domain.repository.NoteRepository
import com.fendato.presentation.home.HomeViewModel
import com.fendato.presentation.share.ShareViewModel
import dev.chrisbanes.haze.HazeState

// Scaffold content: wraps the app's screens in a full-size shared-transition layout.
@Composable
@OptIn(ExperimentalSharedTransitionApi::class)

private fun FendatoAppScaffoldContent(
    bottomBarNestedScrollConnection: NestedScrollConnection,
    navController: NavHostController,
    startRoute: String,
    hazeState: HazeState,
    isDailyNotesEnabled: State<Boolean>,
    settingsManager: SettingsManager,
    bottomBarHeightDp: Float,
    onPickImage: (android.net.Uri) -> Unit,
    onTakePhoto: (android.net.Uri) -> Unit,
    onPickDocument: (android.net.Uri) -> Unit,
    onOpenFile: (android.net.Uri, String) -> Unit,
    homeViewModel: HomeViewModel,
    toggleSidebar: () -> Unit,
    noteRepository: NoteRepository,
    onExitApp: () -> Unit,
    onExportMarkdown: (String) -> Unit,
    onExportPdf: (String, String, String) -> Unit,
    onExportBackup: (String) -> Unit,
    onRequestBackupFolder: () -> Unit,
    aiChatCoroutineScope: kotlinx.coroutines.CoroutineScope,
    ragViewModel: com.fendato.presentation.ai.RagViewModel,
    areSearchResultsVisible: Boolean,
    closeSearchBar: () -> Unit,
    isUpdatePeekDue: Boolean,
    isBottomBarVisible: Boolean,
    currentRoute: String?,
    density: androidx.compose.ui.unit.Density,
    voiceTaskViewModel: com.fendato.presentation.voice.VoiceTaskViewModel,
    requestMicPermission: () -> Unit,
    isVoiceTaskDialogOpen: MutableState<Boolean>,
    shareViewModel: ShareViewModel,
    isPlayTestingInviteDue: Boolean,
    isSelectionActive: MutableState<Boolean>,
    isSearchBarOpen: MutableState<Boolean>,
    homeGridState: androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState,
    openedPersonNoteId: MutableState<Int?>,
    pendingAiChatClearJob: MutableState<kotlinx.coroutines.Job?>,
    searchViewModel: com.fendato.presentation.search.SearchViewModel,
    searchQuery: State<String>,
    searchResults: State<List<com.fendato.core.domain.model.Note>>,
    eventSearchResults: State<List<com.fendato.core.domain.model.CalendarEvent>>,
    personSearchResults: State<List<com.fendato.core.domain.model.Note>>,
    isBottomBarCompact: MutableState<Boolean?>,
    suppressBottomBarEnterAnimation: MutableState<Boolean>,
    measuredBottomBarHeight: MutableState<androidx.compose.ui.unit.Dp?>,
    openAiChat: () -> Unit,
    activeTab: MutableState<String>,
    isAiDisabled: State<Boolean>,
    isMicButtonVisible: State<Boolean>,
    voiceTaskSessionState: State<com.fendato.presentation.voice.VoiceTaskSessionState?>,
    currentShare: State<com.fendato.domain.model.Share?>,
    linkableNotes: State<List<com.fendato.domain.model.LinkableNote>>,
    fullScreenContent: MutableState<String?>,
    isOnboardingCompleted: MutableState<Boolean>,
    innerPadding: PaddingValues
) {
    // The SharedTransitionLayout supplies the SharedTransitionScope that shared-element and
    // shared-bounds modifiers need. Screens that animate elements between each other must sit
    // under this one layout for the transitions to pair up.
    SharedTransitionLayout(modifier = Modifier.fillMaxSize()) {
        // Arguments are positional, so their order must follow the body's signature, not this
        // function's. Here innerPadding goes fourth, though it is this function's last parameter.
        // Many neighbouring parameters share a type (several MutableState<Boolean> values and
        // several () -> Unit callbacks), so swapping two of them would still compile but wire the
        // wrong state. The State and MutableState holders are passed through without reading their
        // values, so a change to them does not recompose this wrapper. The trailing this is the
        // SharedTransitionScope that the body uses for its shared transitions.
        FendatoAppScaffoldContentBody(bottomBarNestedScrollConnection,
            navController,
            startRoute,
            innerPadding,
            hazeState,
            isDailyNotesEnabled,
            settingsManager,
            bottomBarHeightDp,
            onPickImage,
            onTakePhoto,
            onPickDocument,
            onOpenFile,
            homeViewModel,
            toggleSidebar,
            noteRepository,
            onExitApp,
            onExportMarkdown,
            onExportPdf,
            onExportBackup,
            onRequestBackupFolder,
            aiChatCoroutineScope,
            ragViewModel,
            areSearchResultsVisible,
            closeSearchBar,
            isUpdatePeekDue,
            isBottomBarVisible,
            currentRoute,
            density,
            voiceTaskViewModel,
            requestMicPermission,
            isVoiceTaskDialogOpen,
            shareViewModel,
            isPlayTestingInviteDue,
            isSelectionActive,
            isSearchBarOpen,
            homeGridState,
            openedPersonNoteId,
            pendingAiChatClearJob,
            searchViewModel,
            searchQuery,
            searchResults,
            eventSearchResults,
            personSearchResults,
            isBottomBarCompact,
            suppressBottomBarEnterAnimation,
            measuredBottomBarHeight,
            openAiChat,
            activeTab,
            isAiDisabled,
            isMicButtonVisible,
            voiceTaskSessionState,
            currentShare,
            linkableNotes,
            fullScreenContent,
            isOnboardingCompleted,
            this)
    }
}
