package com.fendato.presentation

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.domain.backup.manual.BackupContentChoice
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.util.export.MarkdownExport
import com.fendato.domain.util.system.AppPermission
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.domain.util.system.rememberAppPermissionCoordinator
import com.fendato.presentation.home.HomeViewModel
import com.fendato.presentation.navigation.Screen
import com.fendato.presentation.people.ContactImportResultToasts
import com.fendato.presentation.search.SearchViewModel
import com.fendato.presentation.shared.components.LocalFendatoBlurSource
import com.fendato.presentation.voice.VoiceTaskViewModel
import dev.chrisbanes.haze.HazeState
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun FendatoApp(
    startRoute: String,
    HomeViewModel: HomeViewModel = koinViewModel(),
    onPickImage: ((String) -> Unit) -> Unit = {},
    onPickDocument: ((String) -> Unit) -> Unit = {},
    onOpenFile: (String, String) -> Unit = { _, _ -> },
    onTakePhoto: ((String) -> Unit) -> Unit = {},
    onExportMarkdown: (MarkdownExport) -> Unit = {},
    onExportBackup: (BackupContentChoice) -> Unit = {},
    onRequestBackupFolder: () -> Unit,
    onExportPdf: (String, String, List<com.fendato.domain.model.NoteBlock>) -> Unit = { _, _, _ -> },
    onExitApp: () -> Unit = {}
) {
    val navController = rememberNavController()
    val homeGridState = remember { androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState() }
    val noteRepository: NoteRepository = koinInject()
    val settingsManager: SettingsManager = koinInject()

    // rememberSaveable makes the claim run once per launch and keeps the result across recreation,
    // so the peek is not claimed twice.
    val isUpdatePeekDue = rememberSaveable { claimUpdatePeekForThisLaunch(settingsManager) }

    // The invite is only due when no update peek was claimed and onboarding is done, so both never
    // show in the same launch.
    val isPlayTestingInviteDue = rememberSaveable {
        !isUpdatePeekDue && settingsManager.isOnboardingCompleted()
    }

    val isDailyNotesEnabled by settingsManager.dailyNotesEnabledFlow.collectAsState(initial = settingsManager.isDailyNotesEnabled())

    ContactImportResultToasts()

    LaunchedEffect(settingsManager) {
    }

    LaunchedEffect(Unit) {
        // Up to 3 attempts, 400 ms apart, each time an attempt throws. A successful attempt
        // returns at once. Prompting is turned on from 3 recorded completions or when a retry slot
        // is acquired.
        if (BuildConfig.GPLAY_REVIEWS_ENABLED) {
            repeat(3) {
                try {
                    val completionCount = settingsManager.recordGeniusRitualCompletionAndGetCount()
                    if (completionCount >= 3 && !settingsManager.hasPlayRateUserPromptingEnabled()) {
                        settingsManager.setPlayRateUserPromptingEnabled(true)
                    }
                    if (settingsManager.acquirePlayReviewRetryPromptSlotAfterSubmitFailure()) {
                        settingsManager.setPlayRateUserPromptingEnabled(true)
                    }
                    return@LaunchedEffect
                } catch (_: Exception) {
                    kotlinx.coroutines.delay(400)
                }
            }
        }
    }

    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = navBackStackEntry?.destination?.route

    val voiceTaskViewModel: VoiceTaskViewModel = koinViewModel()
    val voiceTaskSession by voiceTaskViewModel.sessionState.collectAsState()
    val showVoiceTaskDialog = rememberSaveable { mutableStateOf(false) }

    val hazeState = remember { HazeState() }
    val density = LocalDensity.current
    val micPermissionCoordinator = rememberAppPermissionCoordinator()
    val hasMicrophonePermission = micPermissionCoordinator.isGranted(AppPermission.Microphone)
    val micPermissionRequested = remember { mutableStateOf(false) }

    // The capture that was deferred by a permission request starts as soon as the permission
    // arrives. The flag is cleared first so it starts only once.
    LaunchedEffect(hasMicrophonePermission) {
        if (hasMicrophonePermission && micPermissionRequested.value) {
            micPermissionRequested.value = false
            voiceTaskViewModel.startCapture()
        }
    }

    // The lambda is keyed on the permission, so each tap sees the current grant state.
    val onMicTapped: () -> Unit = remember(hasMicrophonePermission, voiceTaskViewModel, micPermissionCoordinator) {
        {
            if (hasMicrophonePermission) {
                voiceTaskViewModel.startCapture()
            } else {
                micPermissionRequested.value = true
                micPermissionCoordinator.requestPermission(AppPermission.Microphone, navigateToSettings = false) { granted ->
                    if (!granted) {
                        // On denial the pending flag is dropped, so a later grant from elsewhere
                        // does not start capture on its own.
                        micPermissionRequested.value = false
                    }
                }
            }
        }
    }

    // The initial tab is decided once, from the daily-notes value at first composition. After
    // that, activeTab follows the route effect below.
    var activeTab by remember {
        val opensOnDaily = isDailyNotesEnabled && !settingsManager.isStartOnHomeEnabled()
        mutableStateOf(if (opensOnDaily) Screen.Daily.route else Screen.Home.route)
    }
    var isBottomBarCompact by remember { mutableStateOf(false) }
    val searchViewModel: SearchViewModel = koinViewModel()
    val searchQuery by searchViewModel.query.collectAsState()
    val searchResults by searchViewModel.results.collectAsState()
    val eventResults by searchViewModel.eventResults.collectAsState()
    val personResults by searchViewModel.personResults.collectAsState()
    var openedPersonNoteId by remember { mutableStateOf<String?>(null) }
    var isSearchBarOpen by remember { mutableStateOf(false) }
    val showSearchResults = isSearchBarOpen && searchQuery.isNotBlank()
    // Closing search also expands the bar and clears the query, so the results go away with the
    // search bar.
    val onCloseSearch = remember(searchViewModel) {
        {
            isSearchBarOpen = false
            isBottomBarCompact = false
            searchViewModel.clearQuery()
        }
    }

    // Any route other than Daily or Home expands the bar again, so a compact state does not carry
    // over.
    LaunchedEffect(currentRoute) {
        if (currentRoute == com.fendato.presentation.navigation.Screen.Daily.route) activeTab = com.fendato.presentation.navigation.Screen.Daily.route
        if (currentRoute == com.fendato.presentation.navigation.Screen.Home.route) activeTab = com.fendato.presentation.navigation.Screen.Home.route
        if (currentRoute != com.fendato.presentation.navigation.Screen.Daily.route && currentRoute != com.fendato.presentation.navigation.Screen.Home.route) {
            isBottomBarCompact = false
        }
    }

    val ragViewModel: com.fendato.presentation.ai.RagViewModel = koinViewModel()
    val isAiFeaturesDisabled by settingsManager.aiFeaturesDisabledFlow.collectAsState(initial = settingsManager.isAiFeaturesDisabled())
    val isMicButtonVisible by settingsManager.micButtonVisibleFlow.collectAsState(initial = settingsManager.isMicButtonVisible())
    val showAiChatOverlay = remember { mutableStateOf(false) }
    var isSelectionActive by remember { mutableStateOf(false) }

    // The bar shows only on Daily, Home and Note, and hides while a selection is active.
    val isBottomBarVisible = (currentRoute == com.fendato.presentation.navigation.Screen.Daily.route || currentRoute == com.fendato.presentation.navigation.Screen.Home.route || currentRoute == com.fendato.presentation.navigation.Screen.Note.route) && !isSelectionActive

    val navigationBarBottomInset = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    // Nav-bar inset plus 58dp. For example, a 48dp inset gives 106dp.
    val expectedBottomBarHeight = 58.dp + navigationBarBottomInset
    val measuredBottomBarHeight = remember { mutableStateOf<Dp?>(null) }
    // Falls back to the expected height until the bar has been measured.
    val bottomBarHeightDp = measuredBottomBarHeight.value ?: expectedBottomBarHeight
    val suppressBottomBarEnterAnimation = remember { mutableStateOf(true) }

    // The bar's first frame after becoming visible keeps enter animations suppressed. They are
    // re-enabled only after that frame, and suppressed again whenever the bar hides.
    LaunchedEffect(isBottomBarVisible) {
        if (isBottomBarVisible) {
            withFrameNanos { }
            suppressBottomBarEnterAnimation.value = false
        } else {
            suppressBottomBarEnterAnimation.value = true
        }
    }
    var isSidebarVisible by remember { mutableStateOf(settingsManager.isDesktopSidebarVisible()) }
    val toggleSidebar: () -> Unit = remember(settingsManager) {
        {
            // The new value is stored as well, so the sidebar state persists across launches.
            val next = !isSidebarVisible
            isSidebarVisible = next
            settingsManager.saveDesktopSidebarVisible(next)
        }
    }

    // A one-slot array holds the running upward-drag total, so the remembered scroll connection
    // can update it without triggering recomposition.
    val bottomBarScrollAccumulator = remember { FloatArray(1) }
    val bottomBarNestedScrollConnection = remember {
        @Suppress("DEPRECATION")
        object : NestedScrollConnection {
            override fun onPreScroll(
                available: androidx.compose.ui.geometry.Offset,
                source: androidx.compose.ui.input.nestedscroll.NestedScrollSource
            ): androidx.compose.ui.geometry.Offset {
                // Only finger drags count; flings and other sources leave the bar's compact state
                // unchanged.
                if (source != androidx.compose.ui.input.nestedscroll.NestedScrollSource.Drag) {
                    return androidx.compose.ui.geometry.Offset.Zero
                }
                // The connection always returns Offset.Zero, so it only observes scrolling and
                // never consumes any of it from the child.
                val dy = available.y
                val compactThreshold = 56f
                val expandThreshold = 8f
                // Upward drags add up until they pass 56px. For example, drags of 30 and 30 give
                // 60, which compacts the bar and resets the total to 0.
                if (dy < 0) {
                    bottomBarScrollAccumulator[0] += -dy
                    if (bottomBarScrollAccumulator[0] > compactThreshold) {
                        isBottomBarCompact = true
                        bottomBarScrollAccumulator[0] = 0f
                    }
                } else if (dy > 0) {
                    // Downward drags subtract from the total, which never goes below 0. Right
                    // after compacting the total is 0, so any downward drag expands the bar again.
                    bottomBarScrollAccumulator[0] = (bottomBarScrollAccumulator[0] - dy).coerceAtLeast(0f)
                    if (bottomBarScrollAccumulator[0] <= expandThreshold) {
                        isBottomBarCompact = false
                    }
                }
                return androidx.compose.ui.geometry.Offset.Zero
            }
        }
    }

    val aiChatCoroutineScope = rememberCoroutineScope()
    val pendingAiChatClearJob = remember { mutableStateOf<Job?>(null) }

    // Hiding the overlay happens at once, but the reset runs in a coroutine. Each reset first
    // waits for the previous one to finish cancelling, so resets never overlap. The job is kept so
    // a quick reopen can cancel it.
    val dismissAiChat = remember(aiChatCoroutineScope, ragViewModel) {
        {
            showAiChatOverlay.value = false
            val previousJob = pendingAiChatClearJob.value
            aiChatCoroutineScope.launch {
                previousJob?.cancelAndJoin()
                ragViewModel.reset()
            }.also { pendingAiChatClearJob.value = it }
            // Makes the lambda's type () -> Unit instead of Job.
            Unit
        }
    }
    val openAiChat: () -> Unit = remember(isAiFeaturesDisabled, dismissAiChat, ragViewModel, currentRoute, navController) {
        {
            if (!isAiFeaturesDisabled) {
                if (showAiChatOverlay.value) {
                    dismissAiChat()
                } else {
                    // If a clear job is still pending, it is cancelled and no second reset is
                    // started. A direct reset runs only when nothing is pending.
                    val job = pendingAiChatClearJob.value
                    pendingAiChatClearJob.value = null
                    if (job != null) {
                        job.cancel()
                    } else {
                        ragViewModel.reset()
                    }
                    if (!ragViewModel.hasAiChatDisclaimerAccepted()) {
                        ragViewModel.beginShowAiChatDisclaimerFlow()
                    }
                    showAiChatOverlay.value = true
                }
            } else if (currentRoute != com.fendato.presentation.navigation.Screen.Settings.route) {
                navController.navigate(com.fendato.presentation.navigation.Screen.Settings.route)
            }
        }
    }

    // This also runs on first composition. When AI features are disabled, the AI search and
    // model-download screens are popped and any active download is cancelled.
    LaunchedEffect(isAiFeaturesDisabled) {
        val disabled = isAiFeaturesDisabled
        if (disabled && currentRoute == com.fendato.presentation.navigation.Screen.AiSearch.route) {
            showAiChatOverlay.value = false
            navController.popBackStack()
        }
        if (disabled && currentRoute == com.fendato.presentation.navigation.Screen.AiModelDownload.route) {
            navController.popBackStack()
        }
        if (disabled && ragViewModel.downloadProgress.value.step != com.fendato.domain.ai.AiDownloadStep.Idle) {
            ragViewModel.cancelDownload()
        }
    }

    val fullScreenContent = remember { mutableStateOf<(@Composable () -> Unit)?>(null) }

    // Desktop starts as ready. Elsewhere, readiness comes from whichever happens first: a positive
    // status-bar top inset, or the 500 ms timer. The timer covers devices whose inset stays 0.
    val isStatusBarInsetReady = remember { mutableStateOf(isDesktopPlatform()) }
    if (!isDesktopPlatform()) {
        val statusBarTopPx = WindowInsets.statusBars.getTop(density)
        LaunchedEffect(statusBarTopPx) {
            if (statusBarTopPx > 0) {
                isStatusBarInsetReady.value = true
            }
        }

        LaunchedEffect(Unit) {
            kotlinx.coroutines.delay(500)
            isStatusBarInsetReady.value = true
        }
    }

    // On desktop, no note opener or blur source is provided, so consumers receive null for both.
    CompositionLocalProvider(
        LocalImageOverlay provides { content -> fullScreenContent.value = content },
        LocalImagePicker provides onPickImage,
        LocalPhotoTaker provides onTakePhoto,
        LocalDocumentPicker provides onPickDocument,
        LocalFileOpener provides onOpenFile,
        LocalNoteOpener provides if (isDesktopPlatform()) null
        else { noteId -> navController.navigateToSafe(com.fendato.presentation.navigation.Screen.Note.createRoute(noteId), RootSingleTopGuard) },
        LocalFendatoBlurSource provides if (isDesktopPlatform()) null else hazeState
    ) {
        FendatoAppMainContent(
            navController = navController,
            settingsManager = settingsManager,
            toggleSidebar = toggleSidebar,
            onPickImage = onPickImage,
            onTakePhoto = onTakePhoto,
            onPickDocument = onPickDocument,
            onOpenFile = onOpenFile,
            onExportMarkdown = onExportMarkdown,
            onExportPdf = onExportPdf,
            onExportBackup = onExportBackup,
            openAiChat = openAiChat,
            ragViewModel = ragViewModel,
            dismissAiChat = dismissAiChat,
            isUpdatePeekDue = isUpdatePeekDue,
            isSidebarVisible = isSidebarVisible,
            isSelectionActive = isSelectionActive,
            showAiChatOverlay = showAiChatOverlay,
            fullScreenContent = fullScreenContent,
            isStatusBarInsetReady = isStatusBarInsetReady,
            bottomBarNestedScrollConnection = bottomBarNestedScrollConnection,
            startRoute = startRoute,
            hazeState = hazeState,
            isDailyNotesEnabled = isDailyNotesEnabled,
            bottomBarHeight = bottomBarHeightDp,
            homeViewModel = HomeViewModel,
            noteRepository = noteRepository,
            onExitApp = onExitApp,
            onRequestBackupFolder = onRequestBackupFolder,
            aiChatCoroutineScope = aiChatCoroutineScope,
            showSearchResults = showSearchResults,
            onCloseSearch = onCloseSearch,
            isBottomBarVisible = isBottomBarVisible,
            currentRoute = currentRoute,
            density = density,
            voiceTaskViewModel = voiceTaskViewModel,
            onMicTapped = onMicTapped,
            showVoiceTaskDialog = showVoiceTaskDialog,
            isPlayTestingInviteDue = isPlayTestingInviteDue,
            isSearchBarOpen = isSearchBarOpen,
            homeGridState = homeGridState,
            openedPersonNoteId = openedPersonNoteId,
            pendingAiChatClearJob = pendingAiChatClearJob,
            searchViewModel = searchViewModel,
            searchQuery = searchQuery,
            searchResults = searchResults,
            eventResults = eventResults,
            personResults = personResults,
            isBottomBarCompact = isBottomBarCompact,
            suppressBottomBarEnterAnimation = suppressBottomBarEnterAnimation,
            measuredBottomBarHeight = measuredBottomBarHeight.value,
            activeTab = activeTab,
            isAiFeaturesDisabled = isAiFeaturesDisabled,
            isMicButtonVisible = isMicButtonVisible,
            voiceTaskSession = voiceTaskSession
        )
    }
}
