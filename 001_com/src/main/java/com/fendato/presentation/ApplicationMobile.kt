/*
 * Builds the top-level Compose shell. FendatoAppMobile gathers settings, view models and
 * back-stack state, then derives shared flags: active tab, bottom-bar visibility and compactness,
 * search, AI chat overlay, selection and the voice dialog. On desktop it hands these to a layout
 * with splash and onboarding gating; otherwise it hands them to FendatoAppMainContent. The
 * MutableState holders are created once at the top and passed down by reference, so callbacks in
 * routes, the search overlay and the bottom bar all write the same state the shell reads back. The
 * other declarations are route content, slide and fade transition builders, search-result and
 * share handlers, and FendatoAppInnerContent, which stacks the NavHost and its overlays in one Box
 * whose child order sets the z-order. AI chat clearing goes through one stored Job: the open paths
 * cancel the pending clear before resetting, and the dismiss, dispose and stop paths schedule a
 * new one.
 */
package com.fendato.presentation

// The phone and tablet shell of FendatoApp: bottom bar, voice tasks, share sheet, search overlay and the
// navigation graph. It needs Android-only parts (voice, share, BuildConfig, android.net.Uri) and stays out
// of the desktop build; FendatoApp in Application.kt is the desktop shell.

import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.dp
import com.fendato.presentation.navigation.Screen
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.statusBars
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
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import com.fendato.domain.util.eventbus.AiEventBus
import com.fendato.domain.util.system.AppPermissionCoordinator
import com.fendato.presentation.ai.RagViewModel
import com.fendato.presentation.onboarding.OnboardingScreen
import com.fendato.presentation.splash.LoadingScreen
import kotlinx.coroutines.CoroutineScope
import com.fendato.presentation.daily.DailyScreen
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import com.fendato.presentation.home.HomeScreen
import com.fendato.presentation.people.PeopleScreen
import com.fendato.presentation.properties.PropertiesScreen
import com.fendato.presentation.trash.TrashScreen
import androidx.compose.runtime.produceState
import com.fendato.presentation.home.note.NoteScreen
import com.fendato.presentation.home.overview.tasks.TasksScreen
import com.fendato.presentation.shared.canvas.CanvasScreen
import com.fendato.presentation.settings.ColorThemeSettingsScreen
import com.fendato.presentation.settings.SettingsScreen
import com.fendato.presentation.shared.components.KmpBackHandler
import com.fendato.domain.util.system.isDebugBuild
import com.fendato.presentation.settings.KeyboardToolbarSettingsScreen
import com.fendato.presentation.settings.cloud.CloudAccountScreen
import com.fendato.presentation.settings.importer.ImportScreen
import com.fendato.presentation.settings.selfhost.SelfHostSetupScreen
import android.net.Uri
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import com.fendato.presentation.ai.AiChatScreen
import com.fendato.presentation.settings.about.AboutScreen
import com.fendato.presentation.settings.about.OpenSourceLicensesScreen
import com.fendato.presentation.settings.about.ThirdPartyServicesScreen
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.minutes
import androidx.compose.foundation.background
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.fendato.domain.util.eventbus.WidgetCalendarEventBus
import com.fendato.presentation.calendar.CalendarEvent
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.ui.Alignment
import com.fendato.presentation.search.CalendarEventSearchResult
import com.fendato.presentation.search.NoteSearchResult
import com.fendato.presentation.search.PersonSearchResult
import com.fendato.presentation.search.SearchResultsList
import dev.chrisbanes.haze.hazeSource
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Density
import com.fendato.presentation.home.note.NoteEditorViewModel
import com.fendato.presentation.share.ShareViewModel
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.zIndex
import androidx.navigation.compose.NavHost
import com.fendato.domain.model.PendingShare
import com.fendato.presentation.people.PersonView
import com.fendato.presentation.settings.PlayTestingInvite
import com.fendato.presentation.share.ShareReceiverSheet
import com.fendato.presentation.voice.VoiceTaskDialog
import com.fendato.presentation.voice.VoiceTaskSessionState
import com.fendato.presentation.whatsnew.FendatoUpdatePeek
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.material3.Scaffold

// Bottom space reserved for the search bar: the expanded bottom-bar pill, its
// bottom padding and a small gap.
private val SEARCH_BAR_RESERVED_HEIGHT = BOTTOM_BAR_BOTTOM_PADDING + EXPANDED_BOTTOM_BAR_PILL_HEIGHT + 6.dp

/**
 * Root composable of the shell. startRoute becomes the NavHost start destination. The picker
 * parameters take a result callback: pickImage, for example, receives a function that it calls
 * with the chosen path string. Every callback defaults to a no-op except onBackupUnavailable,
 * which every caller must supply.
 */
@Composable
fun FendatoAppMobile(
    startRoute: String,
    homeViewModel: HomeViewModel = koinViewModel(),
    pickImage: ((String) -> Unit) -> Unit = {},
    pickDocument: ((String) -> Unit) -> Unit = {},
    openFile: (String, String) -> Unit = { _, _ -> },
    exportMarkdown: (MarkdownExport) -> Unit = {},
    exportBackup: (BackupContentChoice) -> Unit = {},
    onBackupUnavailable: () -> Unit,
    exportPdf: (String, String, List<com.fendato.domain.model.NoteBlock>) -> Unit = { _, _, _ -> },
    onTakePhoto: ((String) -> Unit) -> Unit = {},
    onExitApp: () -> Unit = {}
) {
    // One controller owns the back stack, so the bottom bar, the search handlers and every route
    // navigate the same stack.
    val navController = rememberNavController()
    // The grid state lives above the NavHost. The Home destination is disposed when the user
    // navigates away, but its scroll position survives here and is restored on return.
    val homeGridState = remember { androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState() }
    // Resolved from the Koin container at composition. It is passed to the NoteRoute-style
    // destinations, which look up a note's kind before choosing a screen.
    val noteRepository: NoteRepository = koinInject()
    // Read synchronously for initial values (daily notes, AI disabled, mic button, sidebar) and
    // observed through its flows for later changes.
    val settingsManager: SettingsManager = koinInject()

    // rememberSaveable runs the claim only when no saved value exists. A configuration change or
    // process restore reuses the stored answer instead of calling claimUpdatePeekForThisLaunch a
    // second time.
    val isUpdatePeekDue = rememberSaveable { claimUpdatePeekForThisLaunch(settingsManager) }

    // The invite is considered only when the update peek is not due, so the two never compete in
    // one launch. It also needs onboarding to have been completed at the time this is first
    // evaluated.
    val isPlayTestingInviteDue = rememberSaveable {
        !isUpdatePeekDue && settingsManager.isOnboardingCompleted()
    }

    // The initial value comes from a synchronous read. The first frame therefore uses the stored
    // setting instead of a placeholder that would flip once the flow emits.
    val isDailyNotesEnabled by settingsManager.dailyNotesEnabledFlow.collectAsState(initial = settingsManager.isDailyNotesEnabled())

    ContactImportResultToasts()

    LaunchedEffect(settingsManager) {
    }

    // Keyed on Unit, so it runs once each time this composable enters composition. It does nothing
    // unless BuildConfig.GPLAY_REVIEWS_ENABLED is true. Each attempt records a completion and may
    // switch prompting on; an exception waits 400 ms and tries again, up to three attempts. For
    // example, if attempt one throws and attempt two succeeds, the effect returns and attempt
    // three never runs. If all three throw, nothing is recorded.
    LaunchedEffect(Unit) {
        if (BuildConfig.GPLAY_REVIEWS_ENABLED) {
            repeat(3) {
                try {
                    // The count includes this completion. The third recorded completion returns 3,
                    // which enables prompting if it is not already on. Counts of 1 or 2 leave the
                    // setting alone.
                    val completionCount = settingsManager.recordGeniusRitualCompletionAndGetCount()
                    if (completionCount >= 3 && !settingsManager.hasPlayRateUserPromptingEnabled()) {
                        settingsManager.setPlayRateUserPromptingEnabled(true)
                    }
                    // A second, independent route to enabling prompting. It depends only on
                    // whether the settings layer grants a retry slot after an earlier submit
                    // failure, not on the count.
                    if (settingsManager.acquirePlayReviewRetryPromptSlotAfterSubmitFailure()) {
                        settingsManager.setPlayRateUserPromptingEnabled(true)
                    }
                    // Leaves the whole effect after the first attempt that completes without
                    // throwing, so the completion is recorded at most once per run of the effect.
                    return@LaunchedEffect
                } catch (_: Exception) {
                    kotlinx.coroutines.delay(400)
                }
            }
        }
    }

    // The back-stack entry is observed as state, so every navigation recomposes the shell with the
    // new route.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // destination.route is the route pattern, not the filled-in path. Comparisons with
    // Screen.X.route therefore match any note id or date. The value is null until the NavHost has
    // set its graph.
    val currentRoute = navBackStackEntry?.destination?.route

    val voiceTaskViewModel: VoiceTaskViewModel = koinViewModel()
    // Session state drives the voice dialog's contents and hides the mic button while listening.
    val voiceTaskSession by voiceTaskViewModel.sessionState.collectAsState()
    // Saveable, so an open voice dialog stays open across configuration changes.
    val showVoiceTaskDialog = rememberSaveable { mutableStateOf(false) }

    // One HazeState links the blur source (screen content marked with hazeSource) to the blurring
    // consumers such as the bottom bar, the update peek and the search overlay.
    val hazeState = remember { HazeState() }
    val density = LocalDensity.current
    val micPermissionCoordinator = rememberAppPermissionCoordinator()
    // Re-read on every recomposition. The LaunchedEffect below reacts when this flips.
    val hasMicrophonePermission = micPermissionCoordinator.isGranted(AppPermission.Microphone)
    // Marks that a permission request came from a mic tap, so a later grant can start capture
    // without a second tap. It is plain remember, so the mark is lost if the activity is
    // recreated.
    val micPermissionRequested = remember { mutableStateOf(false) }

    // Keyed on the permission boolean, so it re-runs only when the grant changes. Trace: a tap
    // without permission sets the mark and requests. The user grants, this flips to true, the
    // effect clears the mark and starts capture. A grant that arrives with no mark set starts
    // nothing.
    LaunchedEffect(hasMicrophonePermission) {
        if (hasMicrophonePermission && micPermissionRequested.value) {
            // Clearing before starting ensures a later revoke-then-grant does not start capture
            // again unless another tap sets the mark.
            micPermissionRequested.value = false
            voiceTaskViewModel.startCapture()
        }
    }

    // Keyed on the permission value so the lambda captures the current grant state. It is rebuilt
    // whenever permission changes.
    val onMicTapped: () -> Unit = remember(hasMicrophonePermission, voiceTaskViewModel, micPermissionCoordinator) {
        {
            if (hasMicrophonePermission) {
                voiceTaskViewModel.startCapture()
            } else {
                micPermissionRequested.value = true
                // navigateToSettings = false asks through the system dialog only. A denial clears
                // the mark, so a grant made later in system settings does not start capture by
                // itself.
                micPermissionCoordinator.requestPermission(AppPermission.Microphone, navigateToSettings = false) { granted ->
                    if (!granted) {
                        micPermissionRequested.value = false
                    }
                }
            }
        }
    }

    // Computed once with no key. Daily is chosen when daily notes are enabled and start-on-home is
    // off; otherwise Home. Later setting changes do not move it; the route effect below does.
    var activeTab by remember {
        val opensOnDaily = isDailyNotesEnabled && !settingsManager.isStartOnHomeEnabled()
        mutableStateOf(if (opensOnDaily) Screen.Daily.route else Screen.Home.route)
    }
    // Set by the nested-scroll connection when scrolling down, and reset to expanded by closing
    // search or by landing on a route that is neither Daily nor Home.
    var isBottomBarCompact by remember { mutableStateOf(false) }
    val searchViewModel: SearchViewModel = koinViewModel()
    val searchQuery by searchViewModel.query.collectAsState()
    val searchResults by searchViewModel.results.collectAsState()
    val eventResults by searchViewModel.eventResults.collectAsState()
    val personResults by searchViewModel.personResults.collectAsState()
    // A non-null id makes the shell draw PersonView over everything below it. Search, calendar and
    // editor callbacks set it; the person view's dismiss callback clears it.
    var openedPersonNoteId by remember { mutableStateOf<String?>(null) }
    var isSearchBarOpen by remember { mutableStateOf(false) }
    // The results overlay needs both an open bar and a non-blank query. With the bar open and a
    // query of two spaces, the overlay stays hidden.
    val showSearchResults = isSearchBarOpen && searchQuery.isNotBlank()
    // Resets three things together: the bar closes, the pill returns to expanded, and the query is
    // cleared in the view model. Any path that closes search through this lambda leaves no stale
    // query behind.
    val onCloseSearch = remember(searchViewModel) {
        {
            isSearchBarOpen = false
            isBottomBarCompact = false
            searchViewModel.clearQuery()
        }
    }

    // activeTab follows only the Daily and Home routes. Other routes keep the last tab, so the
    // highlighted tab is the one the user came from. Leaving both tabs also expands the bar, so it
    // is never compact on arrival at Note or a secondary screen.
    LaunchedEffect(currentRoute) {
        if (currentRoute == com.fendato.presentation.navigation.Screen.Daily.route) activeTab = com.fendato.presentation.navigation.Screen.Daily.route
        if (currentRoute == com.fendato.presentation.navigation.Screen.Home.route) activeTab = com.fendato.presentation.navigation.Screen.Home.route
        if (currentRoute != com.fendato.presentation.navigation.Screen.Daily.route && currentRoute != com.fendato.presentation.navigation.Screen.Home.route) {
            isBottomBarCompact = false
        }
    }

    // Koin gives this composable one RagViewModel instance, shared by the overlay, the AI chat
    // route and the clear jobs.
    val ragViewModel: com.fendato.presentation.ai.RagViewModel = koinViewModel()
    val isAiFeaturesDisabled by settingsManager.aiFeaturesDisabledFlow.collectAsState(initial = settingsManager.isAiFeaturesDisabled())
    val isMicButtonVisible by settingsManager.micButtonVisibleFlow.collectAsState(initial = settingsManager.isMicButtonVisible())
    // Plain remember, not saveable: the overlay closes if the activity is recreated.
    val showAiChatOverlay = remember { mutableStateOf(false) }
    var isSelectionActive by remember { mutableStateOf(false) }

    // The bar shows on Daily, Home and Note only, and disappears while any screen reports an
    // active selection. Selection therefore overrides the route.
    val isBottomBarVisible = (currentRoute == com.fendato.presentation.navigation.Screen.Daily.route || currentRoute == com.fendato.presentation.navigation.Screen.Home.route || currentRoute == com.fendato.presentation.navigation.Screen.Note.route) && !isSelectionActive

    // Bottom system navigation inset. For example, 24 dp on a device with three-button navigation.
    val navigationBarBottomInset = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    // Estimate used before the first measurement. With a 24 dp inset it is 58 + 24 = 82 dp.
    val expectedBottomBarHeight = 58.dp + navigationBarBottomInset
    // Filled by onGloballyPositioned on the bar container in the inner content. It stays null
    // until the bar has been laid out once.
    val measuredBottomBarHeight = remember { mutableStateOf<Dp?>(null) }
    // Falls back to the expected height until the bar has been measured.
    val bottomBarHeightDp = measuredBottomBarHeight.value ?: expectedBottomBarHeight
    // Starts true, so the bar's very first appearance uses EnterTransition.None.
    val suppressBottomBarEnterAnimation = remember { mutableStateOf(true) }

    // Each time the bar becomes visible, the composition that shows it still reads the flag as
    // true. The effect then waits one frame with withFrameNanos and clears the flag. Hiding the
    // bar sets the flag back to true.
    LaunchedEffect(isBottomBarVisible) {
        if (isBottomBarVisible) {
            withFrameNanos { }
            suppressBottomBarEnterAnimation.value = false
        } else {
            suppressBottomBarEnterAnimation.value = true
        }
    }
    // Seeded from the saved preference. The toggle below keeps the state and the preference in
    // step.
    var isSidebarVisible by remember { mutableStateOf(settingsManager.isDesktopSidebarVisible()) }
    // The lambda reads isSidebarVisible through the state delegate at call time, so a toggle never
    // works from a stale value even though the lambda is remembered only on settingsManager.
    val toggleSidebar: () -> Unit = remember(settingsManager) {
        {
            val next = !isSidebarVisible
            isSidebarVisible = next
            settingsManager.saveDesktopSidebarVisible(next)
        }
    }

    // A one-element array gives the remembered connection a mutable counter without Compose state.
    // Scroll deltas then never trigger recomposition; only the compact flag does.
    val bottomBarScrollAccumulator = remember { FloatArray(1) }
    // Observes drag deltas before children scroll and always returns Offset.Zero, so it consumes
    // nothing and child scrolling is unaffected.
    val bottomBarNestedScrollConnection = remember {
        @Suppress("DEPRECATION")
        object : NestedScrollConnection {
            override fun onPreScroll(
                available: androidx.compose.ui.geometry.Offset,
                source: androidx.compose.ui.input.nestedscroll.NestedScrollSource
            ): androidx.compose.ui.geometry.Offset {
                // Only finger drags count; fling and other sources return at once.
                // NestedScrollSource.Drag is a deprecated constant, which is why the object
                // carries @Suppress("DEPRECATION").
                if (source != androidx.compose.ui.input.nestedscroll.NestedScrollSource.Drag) {
                    return androidx.compose.ui.geometry.Offset.Zero
                }
                val dy = available.y
                val compactThreshold = 56f
                val expandThreshold = 8f
                // Negative dy is the finger moving up while content scrolls down. Deltas of -20,
                // -20 and -20 bring the counter to 20, 40 and then 60, which passes 56. The bar
                // goes compact and the counter resets to 0.
                if (dy < 0) {
                    bottomBarScrollAccumulator[0] += -dy
                    if (bottomBarScrollAccumulator[0] > compactThreshold) {
                        isBottomBarCompact = true
                        bottomBarScrollAccumulator[0] = 0f
                    }
                } else if (dy > 0) {
                    // Positive deltas drain the counter, floored at zero. From 30, a delta of +25
                    // leaves 5, which is ≤ 8, so the bar expands. Right after compacting the
                    // counter is 0, so any upward finger motion expands the bar at once.
                    bottomBarScrollAccumulator[0] = (bottomBarScrollAccumulator[0] - dy).coerceAtLeast(0f)
                    if (bottomBarScrollAccumulator[0] <= expandThreshold) {
                        isBottomBarCompact = false
                    }
                }
                return androidx.compose.ui.geometry.Offset.Zero
            }
        }
    }

    // Tied to this composable's lifetime. Clear jobs launched here outlive individual routes but
    // are cancelled when the shell leaves composition.
    val aiChatCoroutineScope = rememberCoroutineScope()
    // Holds the latest scheduled or running chat clear. Each open path cancels it and each dismiss
    // path replaces it, so at most one stored job is tracked.
    val pendingAiChatClearJob = remember { mutableStateOf<Job?>(null) }

    // The overlay hides immediately. The reset then runs in the background after cancelAndJoin has
    // waited for any previous clear to finish, so two resets never overlap. The new job is stored
    // for the open path to cancel.
    val dismissAiChat = remember(aiChatCoroutineScope, ragViewModel) {
        {
            showAiChatOverlay.value = false
            val previousJob = pendingAiChatClearJob.value
            aiChatCoroutineScope.launch {
                previousJob?.cancelAndJoin()
                ragViewModel.reset()
            }.also { pendingAiChatClearJob.value = it }
            // Makes the lambda return Unit rather than the Job produced by also, so it fits () ->
            // Unit callbacks.
            Unit
        }
    }
    // When AI is enabled, acts as a toggle: a visible overlay is dismissed; otherwise the chat is
    // prepared and shown. When AI is disabled, the tap opens Settings instead.
    val openAiChat: () -> Unit = remember(isAiFeaturesDisabled, dismissAiChat, ragViewModel, currentRoute, navController) {
        {
            if (!isAiFeaturesDisabled) {
                if (showAiChatOverlay.value) {
                    dismissAiChat()
                } else {
                    // If a clear job is stored, it is cancelled instead of calling reset here. If
                    // that job already reached ragViewModel.reset(), the cancel changes nothing.
                    // With no stored job, for example on first open, reset runs directly.
                    val job = pendingAiChatClearJob.value
                    pendingAiChatClearJob.value = null
                    if (job != null) {
                        job.cancel()
                    } else {
                        ragViewModel.reset()
                    }
                    // The disclaimer flow starts before the overlay appears, so a user who has not
                    // accepted it sees it on the first frame of the chat.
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

    // Runs on first composition and whenever the AI setting changes. Turning AI off while on
    // AiSearch hides the overlay and pops that screen. On the model download screen it pops. Any
    // download not at AiDownloadStep.Idle is cancelled. currentRoute is the value from the
    // composition that launched the effect.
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

    // Any descendant can set content here through LocalImageOverlay. It is drawn after the other
    // children of the container, so it sits above them.
    val fullScreenContent = remember { mutableStateOf<(@Composable () -> Unit)?>(null) }

    // Desktop starts ready. Mobile becomes ready when the status-bar top inset reports more than 0
    // px, or after a 500 ms fallback, whichever comes first. A window with no status bar (inset 0)
    // therefore still becomes ready after half a second.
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

    // Provides platform callbacks and the blur source to deep screens without threading parameters
    // through every composable.
    CompositionLocalProvider(
        LocalImageOverlay provides { content -> fullScreenContent.value = content },
        LocalImagePicker provides pickImage,
        LocalPhotoTaker provides onTakePhoto,
        LocalDocumentPicker provides pickDocument,
        LocalFileOpener provides openFile,
        LocalNoteOpener provides if (isDesktopPlatform()) null
        else { noteId -> navController.navigateToSafe(com.fendato.presentation.navigation.Screen.Note.createRoute(noteId), RootSingleTopGuard) },
        LocalFendatoBlurSource provides if (isDesktopPlatform()) null else hazeState
    ) {
        // The desktop branch renders directly here; the onboarding flag is read once into local
        // state.
        if (isDesktopPlatform()) {
            val isOnboardingCompletedMutableState = remember { mutableStateOf(settingsManager.isOnboardingCompleted()) }
            val hasSplashFinished = remember { mutableStateOf(false) }
            val hasFirstFrameRendered = remember { mutableStateOf(false) }

            // Waits for one rendered frame before the main content or its placeholder may switch,
            // so the first frame is only the background.
            LaunchedEffect(Unit) {
                withFrameNanos { }
                hasFirstFrameRendered.value = true
            }

            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.background)
            ) {
                // The target is true only after the first frame and with onboarding completed.
                // Until then a full-size Spacer keeps the background visible. The swap fades in
                // over 200 ms and out over 140 ms.
                AnimatedContent(
                    targetState = hasFirstFrameRendered.value && isOnboardingCompletedMutableState.value,
                    transitionSpec = {
                        fadeIn(tween(durationMillis = 200)) togetherWith fadeOut(tween(durationMillis = 140))
                    },
                    label = "onboarding-handoff"
                ) { showMainApp ->
                    if (showMainApp) {
                        DesktopNavigationWrapper(
                            isSidebarVisible = isSidebarVisible,
                            onTakePhoto = onTakePhoto,
                            onPickImage = pickImage,
                            onPickDocument = pickDocument,
                            onOpenFile = openFile,
                            onExportMarkdown = exportMarkdown,
                            onExportPdf = exportPdf,
                            onExportBackup = exportBackup,
                            onRequestBackupFolder = onBackupUnavailable,
                            toggleSidebar = toggleSidebar,
                            isSelectionActive = isSelectionActive,
                            onSelectionActiveChange = { isSelectionActive = it },
                            showAiChatOverlay = showAiChatOverlay,
                            onOpenAiChat = openAiChat,
                            onDismissAiChat = dismissAiChat,
                            ragViewModel = ragViewModel,
                            isUpdatePeekDue = isUpdatePeekDue
                        )
                    } else {
                        Spacer(modifier = Modifier.fillMaxSize())
                    }
                }

                // Drawn after AnimatedContent in the same Box, so the splash covers the main
                // content until LoadingScreen calls onFinished.
                if (!hasSplashFinished.value) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .pointerInput(Unit) {
                                // Swallow pointer events so nothing under the splash reacts to them.
                                awaitPointerEventScope {
                                    // The loop suspends in awaitPointerEvent between events and is
                                    // cancelled when the Box leaves composition, so it does not
                                    // spin. pointerInput(Unit) never restarts it.
                                    while (true) {
                                        awaitPointerEvent().changes.forEach { it.consume() }
                                    }
                                }
                            }
                    ) {
                        LoadingScreen(onFinished = { hasSplashFinished.value = true })
                    }
                }

                // Drawn last, so full-screen content appears even above the splash.
                fullScreenContent.value?.invoke()
            }
        } else {
        // Mobile path: all state and callbacks go to FendatoAppMainContent.
        // measuredBottomBarHeight is passed as its current value, so each new measurement
        // recomposes this function.
        FendatoAppMainContent(
            navController = navController,
            settingsManager = settingsManager,
            toggleSidebar = toggleSidebar,
            onPickImage = pickImage,
            onTakePhoto = onTakePhoto,
            onPickDocument = pickDocument,
            onOpenFile = openFile,
            onExportMarkdown = exportMarkdown,
            onExportPdf = exportPdf,
            onExportBackup = exportBackup,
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
            homeViewModel = homeViewModel,
            noteRepository = noteRepository,
            onExitApp = onExitApp,
            onRequestBackupFolder = onBackupUnavailable,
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
}

// Top-level declarations for the app shell: the desktop main content switch, onboarding and
// loading routes, navigation option builders, and small helpers that read or write shared screen state.
// Members used here and declared elsewhere in this file:
//   private val DESKTOP_SIDEBAR_WIDTH: Dp
//   private fun writeOnboardingCompleted(state: MutableState<Boolean>, value: Boolean)
//   private fun readSplashFinished(state: MutableState<Boolean>): Boolean
//   private fun readFirstFrameRendered(state: MutableState<Boolean>): Boolean
//   private fun readDailyNotesEnabled(state: State<Boolean>): Boolean
//   fun writeMicPermissionPending(state: MutableState<Boolean>, value: Boolean)
//   fun writeBottomBarCompact(state: MutableState<Boolean>, value: Boolean)
//   private fun writeSearchBarOpen(state: MutableState<Boolean>, value: Boolean)
//   fun readAiDisabled(state: State<Boolean>): Boolean
//   private fun readAiChatOverlayShown(state: MutableState<Boolean>): Boolean
//   fun writeAiChatOverlayShown(state: MutableState<Boolean>, value: Boolean)
//   private fun writeSelectionActive(state: MutableState<Boolean>, value: Boolean)
//   private fun readSidebarVisible(state: MutableState<Boolean>): Boolean
//   private fun writeSidebarVisible(state: MutableState<Boolean>, value: Boolean)
//   fun readPendingAiChatClearJob(state: MutableState<Job?>): Job?
//   fun writePendingAiChatClearJob(state: MutableState<Job?>, job: Job?)
//   private fun writeFullScreenContent(state: MutableState<@Composable () -> Unit>, content: @Composable () -> Unit)

// Default no-op handler for manual backup export.
private fun ignoreBackupChoice(choice: BackupContentChoice) {
}

// Default no-op handler for PDF export.
private fun ignorePdfExport(manifestPath: String, fileName: String, files: List<*>) {
}

/**
 * Starts listening when permission is held. Otherwise it marks the request as pending before
 * requesting, so a later grant can resume capture.
 */
private fun onMicPermissionResult(
    hasMicPermission: Boolean,
    voiceTaskViewModel: VoiceTaskViewModel,
    micPermissionCoordinator: AppPermissionCoordinator,
    isMicPermissionPending: MutableState<Boolean>
) {
    if (hasMicPermission) {
        voiceTaskViewModel.startListening()
    } else {
        writeMicPermissionPending(isMicPermissionPending, true)
        micPermissionCoordinator.request(AppPermission.Microphone)
    }
}

/**
 * The same three resets as the onCloseSearch lambda, applied to MutableState parameters: the bar
 * closes, the pill expands, and the query becomes an empty string.
 */
private fun onSearchClosed(
    searchViewModel: SearchViewModel,
    isSearchBarOpen: MutableState<Boolean>,
    isBottomBarCompact: MutableState<Boolean>
) {
    writeSearchBarOpen(isSearchBarOpen, false)
    writeBottomBarCompact(isBottomBarCompact, false)
    searchViewModel.onQueryChange("")
}

/**
 * Writes the flipped value, then reads it back for persistence, so the saved preference equals the
 * state just written. Visible true is written as false, and false is saved.
 */
private fun onSidebarToggled(
    settingsManager: SettingsManager,
    isSidebarVisible: MutableState<Boolean>
) {
    writeSidebarVisible(isSidebarVisible, !readSidebarVisible(isSidebarVisible))
    settingsManager.saveDesktopSidebarVisible(readSidebarVisible(isSidebarVisible))
}

/**
 * Hides the overlay first. It then cancels the previous clear without waiting for it and launches
 * clearChat at once, storing the new job in place of the old one.
 */
private fun dismissAiChat(
    aiChatCoroutineScope: CoroutineScope,
    showAiChatOverlay: MutableState<Boolean>,
    pendingAiChatClearJob: MutableState<Job?>,
    ragViewModel: RagViewModel
) {
    writeAiChatOverlayShown(showAiChatOverlay, false)
    readPendingAiChatClearJob(pendingAiChatClearJob)?.cancel()
    writePendingAiChatClearJob(
        pendingAiChatClearJob,
        aiChatCoroutineScope.launch {
            ragViewModel.clearChat()
        }
    )
}

/**
 * Three cases. With AI disabled, it only closes an open overlay and never opens one. On desktop it
 * toggles the overlay. On mobile it toggles the AiChat route: pop if already there, otherwise
 * navigate.
 */
private fun onAiChatNavigation(
    dismissAiChat: () -> Unit,
    ragViewModel: RagViewModel,
    currentRoute: String?,
    navController: NavHostController,
    isAiDisabled: State<Boolean>,
    showAiChatOverlay: MutableState<Boolean>,
    pendingAiChatClearJob: MutableState<Job?>
) {
    if (readAiDisabled(isAiDisabled)) {
        if (readAiChatOverlayShown(showAiChatOverlay)) {
            dismissAiChat()
        }
        return
    }

    if (isDesktopPlatform()) {
        if (readAiChatOverlayShown(showAiChatOverlay)) {
            dismissAiChat()
        } else {
            // The pending clear is cancelled before clearChat, so a delayed clear from an earlier
            // dismissal cannot wipe the fresh chat after it opens.
            readPendingAiChatClearJob(pendingAiChatClearJob)?.cancel()
            writePendingAiChatClearJob(pendingAiChatClearJob, null)
            ragViewModel.clearChat()
            AiEventBus.requestImmediateIndex()
            writeAiChatOverlayShown(showAiChatOverlay, true)
        }
        return
    }

    if (currentRoute == Screen.AiChat.route) {
        navController.popBackStack()
    } else {
        // Same ordering as the desktop path: cancel the pending clear, clear the chat, request an
        // immediate index, and only then navigate to the chat route.
        readPendingAiChatClearJob(pendingAiChatClearJob)?.cancel()
        writePendingAiChatClearJob(pendingAiChatClearJob, null)
        ragViewModel.clearChat()
        AiEventBus.requestImmediateIndex()
        navController.navigate(Screen.AiChat.route)
    }
}

private fun showFullScreenContent(
    fullScreenContent: MutableState<@Composable () -> Unit>,
    content: @Composable () -> Unit
) {
    writeFullScreenContent(fullScreenContent, content)
}

/**
 * A plain navigate with no singleTop: opening the same note twice pushes two back-stack entries.
 */
private fun openNoteRoute(navController: NavHostController, noteId: String) {
    navController.navigate(Screen.Note.createRoute(noteId))
}

/**
 * The old content fades out over 300 ms. The new content waits 300 ms, then fades in over 380 ms,
 * so it occupies 300–680 ms and the two never show together.
 */
private fun contentTransform(transitionScope: AnimatedContentTransitionScope<*>): ContentTransform {
    return fadeIn(animationSpec = tween(380, delayMillis = 300)) togetherWith
        fadeOut(animationSpec = tween(300))
}

private fun writeSelectionActiveFromNav(
    isSelectionActive: MutableState<Boolean>,
    isActive: Boolean
) {
    writeSelectionActive(isSelectionActive, isActive)
}

/**
 * Desktop content switch. showsMainScreen selects the main wrapper with sidebar, export callbacks
 * and AI overlay; otherwise onboarding is shown.
 */
@Composable
private fun animatedMainContent(
    showsMainScreen: Boolean,
    isSidebarVisible: MutableState<Boolean>,
    isSelectionActive: MutableState<Boolean>,
    showAiChatOverlay: MutableState<Boolean>,
    ragViewModel: RagViewModel,
    hasSplashFinished: MutableState<Boolean>,
    isUpdatePeekDue: Boolean,
    hasFirstFrameRendered: MutableState<Boolean>,
    isOnboardingCompleted: MutableState<Boolean>,
    hostTransitionScope: AnimatedContentScope,
    toggleDesktopSidebar: () -> Unit,
    dismissAiChat: () -> Unit,
    onPickImage: (String) -> Unit,
    onTakePhoto: (String) -> Unit,
    onPickDocument: (String) -> Unit,
    onOpenFileFromBackup: (String, String) -> Unit,
    onExportMarkdown: (String) -> Unit,
    onExportPdf: (String, String, List<*>) -> Unit,
    onExportManualBackup: (BackupContentChoice) -> Unit,
    openAiChatFromNav: () -> Unit
) {
    if (showsMainScreen) {
        // The update peek is shown only when it is due for this launch and the splash has
        // finished, so it never appears under the loading screen.
        DesktopMainScreenWrapper(
            isSidebarVisible = readSidebarVisible(isSidebarVisible),
            sidebarWidth = DESKTOP_SIDEBAR_WIDTH,
            onToggleSidebar = toggleDesktopSidebar,
            onSelectionActiveChange = { writeSelectionActive(isSelectionActive, it) },
            onPickImage = onPickImage,
            onTakePhoto = onTakePhoto,
            onPickDocument = onPickDocument,
            onOpenFileFromBackup = onOpenFileFromBackup,
            onExportMarkdown = onExportMarkdown,
            onExportPdf = onExportPdf,
            onExportManualBackup = onExportManualBackup,
            onOpenAiChat = openAiChatFromNav,
            showAiChatOverlay = readAiChatOverlayShown(showAiChatOverlay),
            ragViewModel = ragViewModel,
            onCloseAiChatOverlay = dismissAiChat,
            showUpdatePeek = isUpdatePeekDue && readSplashFinished(hasSplashFinished)
        )
    } else {
        // Onboarding waits for the first rendered frame. Completing it writes true into
        // isOnboardingCompleted.
        if (readFirstFrameRendered(hasFirstFrameRendered)) {
            OnboardingScreen(onOnboardingComplete = {
                writeOnboardingCompleted(isOnboardingCompleted, true)
            })
        }
    }
}

private fun noEnterTransition(transitionScope: AnimatedContentTransitionScope<*>): EnterTransition {
    return EnterTransition.None
}

private fun noExitTransition(transitionScope: AnimatedContentTransitionScope<*>): ExitTransition {
    return ExitTransition.None
}

/**
 * Loading destination. When loading finishes, it picks Daily if daily notes are enabled and
 * start-on-home is off, otherwise Home.
 */
@Composable
private fun loadingRoute(
    isDailyNotesEnabled: State<Boolean>,
    settingsManager: SettingsManager,
    navController: NavHostController,
    animatedContentScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    LoadingScreen(
        onFinished = {
            val shouldOpenDailyNotes = readDailyNotesEnabled(isDailyNotesEnabled) &&
                !settingsManager.isStartOnHomeEnabled()
            val startDestination = if (shouldOpenDailyNotes) {
                Screen.Daily.createRoute()
            } else {
                Screen.Home.route
            }
            navController.navigate(route = startDestination) {
                // Popping Splash inclusively removes it, so pressing back on the start screen
                // cannot return to the loading screen.
                popUpTo(Screen.Splash.route) { inclusive = true }
            }
        }
    )
}

/**
 * Makes the argument a string that may be null.
 */
private fun configureOptionalStringArgument(navArgument: NavArgumentBuilder) {
    navArgument.type = NavType.StringType
    navArgument.nullable = true
}

private fun openNoteRouteFromNav(navController: NavHostController, noteId: String) {
    navController.navigate(Screen.Note.createRoute(noteId))
}

/**
 * Daily destination. The bar height is zeroed while a selection is active, because the shell hides
 * the bar then and no space needs reserving.
 */
@Composable
private fun AnimatedContentScope.DailyRoute(
    bottomBarHeight: Dp,
    navController: NavHostController,
    selectionActiveState: MutableState<Boolean>,
    searchBarOpenState: MutableState<Boolean>,
    backStackEntry: NavBackStackEntry,
    onPickImage: (String) -> Unit,
    onTakePhoto: (String) -> Unit,
    onPickDocument: (String) -> Unit,
    onOpenFile: (String?, String?) -> Unit,
) {
    val selectionActive = selectionActiveState.value
    val effectiveBottomBarHeight = if (selectionActive) 0.dp else bottomBarHeight
    val searchBarOpen = searchBarOpenState.value
    // Navigation arguments are exposed through the entry's SavedStateHandle. This is the route's
    // date argument, or null when none was given.
    val scrollToDate = backStackEntry.savedStateHandle.get<String>("date")
    DailyScreen(
        onSelectionModeChanged = { selectionActive -> selectionActiveState.value = selectionActive },
        bottomBarHeight = effectiveBottomBarHeight,
        onPickImage = onPickImage,
        onTakePhoto = onTakePhoto,
        onPickDocument = onPickDocument,
        onOpenFile = onOpenFile,
        onOpenNote = { noteId -> navController.navigate(Screen.Note.createRoute(noteId)) },
        onOpenCalendar = { navController.navigate(Screen.Calendar.route) },
        onOpenPeople = { navController.navigate(Screen.People.route) },
        onOpenSettings = { navController.navigate(Screen.Settings.route) },
        onOpenProperties = { navController.navigate("properties_route") },
        onOpenTrash = { navController.navigate("trash_route") },
        searchExpanded = searchBarOpen,
        scrollToDate = scrollToDate,
    )
}

@Composable
private fun HomeDestination(
    homeViewModel: HomeViewModel,
    homeGridState: LazyStaggeredGridState,
    selectionActiveState: MutableState<Boolean>,
    navController: NavHostController,
    toggleSidebar: () -> Unit,
    bottomBarHeightDp: Dp
) {
    // No bottom bar space is reserved while notes are being selected.
    val selectionActive = isSelectionActive(selectionActiveState)
    // With a selection active the bar is hidden, so the grid gets 0 dp of bottom padding instead
    // of the bar height.
    val effectiveBarHeight = if (selectionActive) 0.dp else bottomBarHeightDp

    // The grid state comes from the shell, so Home keeps its scroll position when it is recreated
    // after navigating back.
    HomeScreen(
        viewModel = homeViewModel,
        gridState = homeGridState,
        onEnterSelectionMode = { onSelectionActiveChanged(selectionActiveState, it) },
        onNoteClick = { noteId -> onNoteClick(navController, noteId) },
        onNavigateToCalendar = { navController.navigate(Screen.Calendar.route) },
        onNavigateToReminders = { navController.navigate(Screen.Reminders.route) },
        onNavigateToBookmarks = { navController.navigate(Screen.Bookmarks.route) },
        onNavigateToImages = { navController.navigate(Screen.Images.route) },
        bottomBarHeight = effectiveBarHeight,
        onNavigateToPeople = { navController.navigate(Screen.People.route) },
        onNavigateToProperties = { navController.navigate("properties_route") },
        onNavigateToTrash = { navController.navigate("trash_route") },
        onNavigateToDocuments = { navController.navigate(Screen.Documents.route) },
        onToggleSidebar = toggleSidebar,
        onNavigateToSettings = { navController.navigate(Screen.Settings.route) }
    )
}

/**
 * Content moving toward the left, which means it enters from the right edge, over 300 ms.
 */
private fun AnimatedContentTransitionScope<NavBackStackEntry>.slideInFromRight(): EnterTransition {
    return slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))
}

/**
 * The outgoing screen moves off to the left over 300 ms, pairing with slideInFromRight on forward
 * navigation.
 */
private fun AnimatedContentTransitionScope<NavBackStackEntry>.slideOutToLeft(): ExitTransition {
    return slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))
}

/**
 * Content moving toward the right, entering from the left edge; used when returning.
 */
private fun AnimatedContentTransitionScope<NavBackStackEntry>.slideInFromLeft(): EnterTransition {
    return slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))
}

/**
 * The outgoing screen slides off toward the right over 300 ms, as when popping back.
 */
internal fun trashExitToRight(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = scope.slideOutOfContainer(
    towards = AnimatedContentTransitionScope.SlideDirection.Right,
    animationSpec = tween(300)
)

/**
 * The back callback is remembered on navController, so TrashScreen receives a stable lambda across
 * recompositions.
 */
@Composable
internal fun TrashRoute(navController: NavHostController,
    animatedContentScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry) {
    TrashScreen(
        onNavigateBack = remember(navController) { { navController.popBackStack() } }
    )
}

/**
 * SlideDirection.Left moves content leftward, so this screen enters from the right edge.
 */
internal fun trashEnterFromLeft(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = scope.slideIntoContainer(
    towards = AnimatedContentTransitionScope.SlideDirection.Left,
    animationSpec = tween(300)
)

/**
 * Forward-navigation exit: the current screen leaves toward the left over 300 ms.
 */
internal fun exitToLeft(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = scope.slideOutOfContainer(
    towards = AnimatedContentTransitionScope.SlideDirection.Left,
    animationSpec = tween(300)
)

/**
 * SlideDirection.Right moves content rightward, so the screen enters from the left edge; this
 * matches a pop.
 */
internal fun enterFromRight(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = scope.slideIntoContainer(
    towards = AnimatedContentTransitionScope.SlideDirection.Right,
    animationSpec = tween(300)
)

/**
 * Pop exit: the screen leaves toward the right over 300 ms.
 */
internal fun exitToRight(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = scope.slideOutOfContainer(
    towards = AnimatedContentTransitionScope.SlideDirection.Right,
    animationSpec = tween(300)
)

@Composable
internal fun PeopleRoute(navController: NavHostController,
    animatedContentScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry) {
    // The popBackStack callback is remembered per navController, as in TrashRoute.
    PeopleScreen(
        onNavigateBack = remember(navController) { { navController.popBackStack() } }
    )
}

/**
 * Like trashEnterFromLeft: a leftward slide, entering from the right edge.
 */
internal fun peopleEnterFromLeft(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = scope.slideIntoContainer(
    towards = AnimatedContentTransitionScope.SlideDirection.Left,
    animationSpec = tween(300)
)

internal fun peopleExitToLeft(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = scope.slideOutOfContainer(
    towards = AnimatedContentTransitionScope.SlideDirection.Left,
    animationSpec = tween(300)
)

/**
 * A rightward slide, entering from the left edge, for the pop direction.
 */
internal fun peopleEnterFromRight(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = scope.slideIntoContainer(
    towards = AnimatedContentTransitionScope.SlideDirection.Right,
    animationSpec = tween(300)
)

internal fun peopleExitToRight(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = scope.slideOutOfContainer(
    towards = AnimatedContentTransitionScope.SlideDirection.Right,
    animationSpec = tween(300)
)

@Composable
internal fun PropertiesRoute(navController: NavHostController,
    animatedContentScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry) {
    PropertiesScreen(
        onBackClick = remember(navController) { { navController.popBackStack() } }
    )
}

/**
 * Sets only the type, not nullable, so the argument must be present in the route.
 */
internal fun NavArgumentBuilder.stringTypeArgument() {
    type = NavType.StringType
}

/**
 * A leftward slide, entering from the right edge over 300 ms.
 */
internal fun propertiesEnterFromLeft(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = scope.slideIntoContainer(
    towards = AnimatedContentTransitionScope.SlideDirection.Left,
    animationSpec = tween(300)
)

/** No exit animation when navigating on to a note; slide out to the left otherwise. */
internal fun exitUnlessNote(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition {
    // Compares route patterns, so leaving for any note id counts as a note.
    return if (scope.targetState.destination.route == Screen.Note.route) {
        ExitTransition.None
    } else {
        exitToLeft(scope)
    }
}

/** No enter animation when returning from a note; slide in from the right otherwise. */
internal fun enterUnlessNote(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition {
    // Checks initialState, the screen being left, so only arrivals from a note skip the slide.
    return if (scope.initialState.destination.route == Screen.Note.route) {
        EnterTransition.None
    } else {
        enterFromRight(scope)
    }
}

internal fun propertiesExitToRight(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = scope.slideOutOfContainer(
    towards = AnimatedContentTransitionScope.SlideDirection.Right,
    animationSpec = tween(300)
)

internal fun onSelectionActiveChange(isSelectionActive: MutableState<Boolean>, isActive: Boolean) {
    isSelectionActive.value = isActive
}

internal fun onNoteSelected(navController: NavHostController, subNoteId: String) {
    navController.navigate(Screen.Note.createRoute(subNoteId))
}

/*
 * Part of the application's top-level route code: the note route that picks a
 * screen by note kind, the tasks route, and the slide transitions used between them.
 */

@Composable
private fun AnimatedContentScope.NoteRoute(
    noteRepository: NoteRepository,
    navController: NavHostController,
    onExitApp: () -> Unit,
    onPickImage: (com.fendato.presentation.shared.editor.blocks.PickImageCallback) -> Unit,
    onTakePhoto: (com.fendato.presentation.shared.editor.blocks.PickImageCallback) -> Unit,
    onPickDocument: (com.fendato.presentation.shared.editor.blocks.PickDocumentCallback) -> Unit,
    onOpenFile: (String, String) -> Unit,
    onExportMarkdown: (String) -> Unit,
    onExportPdf: (String, String, String) -> Unit,
    openedPersonNoteId: MutableState<String?>,
    isSearchBarOpen: MutableState<Boolean>,
    isSelectionActive: MutableState<Boolean>,
    backStackEntry: NavBackStackEntry,
) {
    // A missing argument becomes an empty id rather than null, so the lookup below still runs.
    val noteId = backStackEntry.savedStateHandle.get<String>("noteId").orEmpty()
    // The kind starts as null, which renders nothing. The producer runs again when noteId changes.
    // If the repository returns no note, the kind stays null.
    val kind = produceState<com.fendato.data.local.room.entity.NoteKind?>(
        initialValue = null,
        key1 = noteId,
    ) {
        val note = noteRepository.getNote(noteId)
        value = note?.kind
    }.value

    // When nothing is left to pop, for example a note opened as the only entry, back exits the app
    // through onExitApp instead.
    val onBack = { if (!navController.popBackStack()) onExitApp() }
    // The kind picks the screen. CANVAS opens the canvas editor. PERSON shows no screen here and
    // instead starts loadPersonNote once per noteId. NOTE and DATABASE share NoteScreen.
    when (kind) {
        com.fendato.data.local.room.entity.NoteKind.CANVAS -> {
            CanvasScreen(noteId = noteId, onNavigateBack = onBack)
        }
        com.fendato.data.local.room.entity.NoteKind.PERSON -> {
            LaunchedEffect(noteId) { loadPersonNote(navController, noteId, openedPersonNoteId) }
        }
        com.fendato.data.local.room.entity.NoteKind.NOTE,
        com.fendato.data.local.room.entity.NoteKind.DATABASE -> {
            NoteScreen(
                noteId = noteId,
                onNavigateBack = onBack,
                onSelectionActiveChanged = { active -> setSelectionActive(isSelectionActive, active) },
                onPickImage = onPickImage,
                onTakePhoto = onTakePhoto,
                onPickDocument = onPickDocument,
                onOpenFile = onOpenFile,
                onNavigateToSubNote = { subNoteId -> openSubNote(navController, subNoteId) },
                onExportMarkdown = onExportMarkdown,
                onExportPdf = onExportPdf,
                searchMode = searchBarOpened(isSearchBarOpen),
            )
        }
        // Nothing is shown while the kind is unknown.
        null -> {}
    }
}

/**
 * Note transitions: forward enters from the right and exits left; the return pair below reverses
 * both, all over 300 ms.
 */
private fun AnimatedContentTransitionScope<NavBackStackEntry>.noteEnterTransition() =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))

private fun AnimatedContentTransitionScope<NavBackStackEntry>.noteExitTransition() =
    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))

private fun AnimatedContentTransitionScope<NavBackStackEntry>.noteReturnEnterTransition() =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))

private fun AnimatedContentTransitionScope<NavBackStackEntry>.noteReturnExitTransition() =
    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))

/**
 * A plain navigate, so each note opened from Tasks pushes its own entry.
 */
private fun navigateToNote(navController: NavHostController, noteId: String) {
    navController.navigate(Screen.Note.createRoute(noteId))
}

@Composable
private fun AnimatedContentScope.TasksRoute(
    navController: NavHostController,
    onExitApp: () -> Unit,
    backStackEntry: NavBackStackEntry,
) {
    // Back exits the app when the tasks screen is the only entry.
    TasksScreen(
        onNavigateBack = { if (!navController.popBackStack()) onExitApp() },
        onOpenNote = { noteId -> navigateToNote(navController, noteId) },
    )
}

/**
 * A leftward slide in and out over 300 ms, matching the other forward transitions.
 */
private fun AnimatedContentTransitionScope<NavBackStackEntry>.tasksEnterTransition() =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))

private fun AnimatedContentTransitionScope<NavBackStackEntry>.tasksExitTransition() =
    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))

// Content of the settings route in the app's navigation graph.
private fun settingsContent(
    navController: NavHostController,
    isDailyNotesEnabled: State<Boolean>,
    onExportBackup: (String) -> Unit,
    onRequestBackupFolder: () -> Unit,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    val navigateBack: () -> Unit = {
        // With Daily Notes disabled but the Daily screen still on the back stack,
        // go to Home instead of popping back onto Daily.
        val isDailyInBackStack = runCatching { navController.getBackStackEntry(Screen.Daily.route) }.isSuccess
        if (isDailyNotesEnabled.value || !isDailyInBackStack) {
            // Cases: daily notes enabled leads to a normal pop. Disabled with no Daily entry on
            // the stack also pops. Disabled with Daily on the stack replaces the stack with Home.
            // getBackStackEntry throws when the route is absent, and runCatching turns that into
            // the boolean.
            navController.popBackStack()
        } else {
            navController.navigate(Screen.Home.route) {
                // Popping up to the graph id inclusively removes every entry, so Home becomes the
                // only one and back cannot reach the disabled Daily screen.
                popUpTo(navController.graph.id) { inclusive = true }
            }
        }
    }
    // Back is only intercepted while Daily Notes is disabled.
    KmpBackHandler(
        enabled = !isDailyNotesEnabled.value,
        onBack = navigateBack
    )

    SettingsScreen(
        onNavigateBack = navigateBack,
        onExportBackup = onExportBackup,
        onRequestBackupFolder = onRequestBackupFolder,
        onNavigateToSelfHostSetup = {
            navController.navigate(Screen.SelfHostSetup.route)
        },
        onNavigateToFendatoCloud = {
            navController.navigate(Screen.FendatoCloud.route)
        },
        onNavigateToAbout = {
            navController.navigate(Screen.About.route)
        },
        onNavigateToImportNotes = {
            navController.navigate(Screen.ImportNotes.route)
        },
        onNavigateToKeyboardToolbarSettings = {
            navController.navigate(Screen.KeyboardToolbarSettings.route)
        },
        onNavigateToColorThemeSettings = {
            navController.navigate(Screen.ColorThemeSettings.route)
        }
    )
}

/**
 * Settings slides: the same 300 ms leftward and rightward pairs as the other secondary screens.
 */
private fun settingsEnterFromLeft(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = scope.slideIntoContainer(
    towards = AnimatedContentTransitionScope.SlideDirection.Left,
    animationSpec = tween(300),
)

private fun settingsExitToLeft(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = scope.slideOutOfContainer(
    towards = AnimatedContentTransitionScope.SlideDirection.Left,
    animationSpec = tween(300),
)

private fun settingsEnterFromRight(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = scope.slideIntoContainer(
    towards = AnimatedContentTransitionScope.SlideDirection.Right,
    animationSpec = tween(300),
)

private fun settingsExitToRight(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = scope.slideOutOfContainer(
    towards = AnimatedContentTransitionScope.SlideDirection.Right,
    animationSpec = tween(300),
)

/**
 * The back callback is built inside the route content on each composition, unlike the remembered
 * ones in the routes below.
 */
private fun colorThemeContent(
    navController: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { _ ->
    val navigateBack: () -> Unit = { navController.popBackStack() }
    ColorThemeSettingsScreen(
        onNavigateBack = navigateBack
    )
}

/**
 * Theme screen slides: leftward for forward navigation and rightward for pops, 300 ms each.
 */
private fun colorThemeEnterFromLeft(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = scope.slideIntoContainer(
    towards = AnimatedContentTransitionScope.SlideDirection.Left,
    animationSpec = tween(300),
)

private fun colorThemeExitToLeft(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = scope.slideOutOfContainer(
    towards = AnimatedContentTransitionScope.SlideDirection.Left,
    animationSpec = tween(300),
)

private fun colorThemeEnterFromRight(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = scope.slideIntoContainer(
    towards = AnimatedContentTransitionScope.SlideDirection.Right,
    animationSpec = tween(300),
)

private fun colorThemeExitToRight(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = scope.slideOutOfContainer(
    towards = AnimatedContentTransitionScope.SlideDirection.Right,
    animationSpec = tween(300),
)

// Leaving for an About sub-screen does not slide; the sub-screen handles its own transition.
private fun AnimatedContentTransitionScope<NavBackStackEntry>.exitUnlessAboutRoute(): ExitTransition {
    // Membership in ABOUT_SUB_SCREEN_ROUTES is checked against the target's route pattern.
    val isAboutSubScreen = targetState.destination.route in ABOUT_SUB_SCREEN_ROUTES
    return if (isAboutSubScreen) ExitTransition.None
    else slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))
}

// Returning from an About sub-screen does not slide either.
private fun AnimatedContentTransitionScope<NavBackStackEntry>.enterUnlessAboutRoute(): EnterTransition {
    val isAboutSubScreen = initialState.destination.route in ABOUT_SUB_SCREEN_ROUTES
    return if (isAboutSubScreen) EnterTransition.None
    else slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))
}

// ── Keyboard Toolbar route ──────────────────────────────────────────────────

@Composable
private fun keyboardToolbarSettingsRoute(
    navController: NavHostController,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
) {
    // The trailing Unit makes the lambda () -> Unit, since popBackStack returns Boolean. It is
    // remembered per navController.
    val onBack = remember(navController) { { navController.popBackStack(); Unit } }
    KeyboardToolbarSettingsScreen(onBack)
}

/**
 * Receiver is the star-projected scope, so these also work outside NavHost transition lambdas.
 */
private fun AnimatedContentTransitionScope<*>.keyboardToolbarEnterFromLeft(): EnterTransition =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))

private fun AnimatedContentTransitionScope<*>.keyboardToolbarExitToLeft(): ExitTransition =
    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))

private fun AnimatedContentTransitionScope<*>.keyboardToolbarEnterFromRight(): EnterTransition =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))

private fun AnimatedContentTransitionScope<*>.keyboardToolbarExitToRight(): ExitTransition =
    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))

// ── Self-host Setup route ──────────────────────────────────────────────────

@Composable
private fun selfHostSetupRoute(
    navController: NavHostController,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
) {
    // Same remembered, Unit-returning back callback as the keyboard toolbar route.
    val onBack = remember(navController) { { navController.popBackStack(); Unit } }
    SelfHostSetupScreen(onBack)
}

private fun AnimatedContentTransitionScope<*>.selfHostEnterFromLeft(): EnterTransition =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))

private fun AnimatedContentTransitionScope<*>.selfHostExitToLeft(): ExitTransition =
    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))

private fun AnimatedContentTransitionScope<*>.selfHostEnterFromRight(): EnterTransition =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))

private fun AnimatedContentTransitionScope<*>.selfHostExitToRight(): ExitTransition =
    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))

// ── Cloud Account route (screen shown in debug builds only) ─────────────────

@Composable
private fun cloudAccountRoute(
    navController: NavHostController,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
) {
    // In non-debug builds CloudAccountScreen is never composed. The effect pops this entry right
    // after it appears, so a navigation to this route returns to the previous screen.
    if (isDebugBuild()) {
        val onBack = remember(navController) { { navController.popBackStack(); Unit } }
        CloudAccountScreen(onBack)
    } else {
        LaunchedEffect(Unit) {
            navController.popBackStack()
        }
    }
}

/**
 * Same four 300 ms slides as the other settings sub-screens.
 */
private fun AnimatedContentTransitionScope<*>.cloudAccountEnterFromLeft(): EnterTransition =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))

private fun AnimatedContentTransitionScope<*>.cloudAccountExitToLeft(): ExitTransition =
    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))

private fun AnimatedContentTransitionScope<*>.cloudAccountEnterFromRight(): EnterTransition =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))

private fun AnimatedContentTransitionScope<*>.cloudAccountExitToRight(): ExitTransition =
    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))

// ── Import route ────────────────────────────────────────────────────────────

@Composable
private fun importRoute(
    navController: NavHostController,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
) {
    // Same remembered, Unit-returning back callback as the other settings sub-screens.
    val onBack = remember(navController) { { navController.popBackStack(); Unit } }
    ImportScreen(onBack)
}

/**
 * Only two slides exist here: entry from the right edge and a pop exit toward the right.
 */
private fun AnimatedContentTransitionScope<*>.importEnterFromLeft(): EnterTransition =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))

private fun AnimatedContentTransitionScope<*>.importExitToRight(): ExitTransition =
    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))

@Composable
private fun AnimatedContentScope.aboutRouteContent(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry,
) {
    // All three callbacks are remembered per navController, so AboutScreen gets stable lambdas.
    val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
    val onOpenSourceLicenses: () -> Unit = remember(navController) { { navController.navigate(Screen.OpenSourceLicenses.route) } }
    val onThirdPartyServices: () -> Unit = remember(navController) { { navController.navigate(Screen.ThirdPartyServices.route) } }
    AboutScreen(
        onBack = onBack,
        onOpenSourceLicenses = onOpenSourceLicenses,
        onThirdPartyServices = onThirdPartyServices,
    )
}

/**
 * Forward and pop slide pairs for About, 300 ms each.
 */
private fun AnimatedContentTransitionScope<NavBackStackEntry>.aboutEnterTransition(): EnterTransition =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))

private fun AnimatedContentTransitionScope<NavBackStackEntry>.aboutExitTransition(): ExitTransition =
    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))

private fun AnimatedContentTransitionScope<NavBackStackEntry>.aboutPopEnterTransition(): EnterTransition =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))

private fun AnimatedContentTransitionScope<NavBackStackEntry>.aboutPopExitTransition(): ExitTransition =
    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))

@Composable
private fun AnimatedContentScope.openSourceLicensesRouteContent(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry,
) {
    // The back callback is remembered per navController.
    val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
    OpenSourceLicensesScreen(
        onBack = onBack,
    )
}

private fun AnimatedContentTransitionScope<NavBackStackEntry>.openSourceLicensesEnterTransition(): EnterTransition =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))

private fun AnimatedContentTransitionScope<NavBackStackEntry>.openSourceLicensesExitTransition(): ExitTransition =
    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))

private fun AnimatedContentTransitionScope<NavBackStackEntry>.openSourceLicensesPopEnterTransition(): EnterTransition =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))

private fun AnimatedContentTransitionScope<NavBackStackEntry>.openSourceLicensesPopExitTransition(): ExitTransition =
    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))

@Composable
private fun AnimatedContentScope.thirdPartyServicesRouteContent(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry,
) {
    // The back callback is remembered per navController.
    val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
    ThirdPartyServicesScreen(
        onBack = onBack,
    )
}

private fun AnimatedContentTransitionScope<NavBackStackEntry>.thirdPartyServicesEnterTransition(): EnterTransition =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))

private fun AnimatedContentTransitionScope<NavBackStackEntry>.thirdPartyServicesExitTransition(): ExitTransition =
    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))

private fun AnimatedContentTransitionScope<NavBackStackEntry>.thirdPartyServicesPopEnterTransition(): EnterTransition =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))

private fun AnimatedContentTransitionScope<NavBackStackEntry>.thirdPartyServicesPopExitTransition(): ExitTransition =
    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))

/**
 * On dispose, replaces any pending clear with one that waits 5 minutes, clears the chat, then
 * nulls the stored job. Leaving chat at t = 0 clears it at t = 5 min, unless an open path cancels
 * the job first. The job runs in the shell's scope, so it outlives the chat route.
 */
private fun DisposableEffectScope.aiChatDisposeEffect(
    aiChatCoroutineScope: CoroutineScope,
    pendingAiChatClearJob: MutableState<Job?>,
    ragViewModel: RagViewModel,
): DisposableEffectResult = onDispose {
    pendingAiChatClearJob.value?.cancel()
    pendingAiChatClearJob.value = aiChatCoroutineScope.launch {
        delay(5.minutes)
        ragViewModel.clearChat()
        pendingAiChatClearJob.value = null
    }
}

@Composable
private fun AnimatedContentScope.aiChatRouteContent(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry,
    ragViewModel: RagViewModel,
    aiChatCoroutineScope: CoroutineScope,
    pendingAiChatClearJob: MutableState<Job?>,
    sharedTransitionScope: SharedTransitionScope,
    onPickDocument: (Uri) -> Unit,
) {
    // Keyed on Unit, so recompositions do not re-register. Dispose runs only when the destination
    // leaves composition, for example by pop or by navigating elsewhere.
    DisposableEffect(Unit) {
        // Schedules clearing the chat once the screen leaves composition
        aiChatDisposeEffect(
            aiChatCoroutineScope = aiChatCoroutineScope,
            pendingAiChatClearJob = pendingAiChatClearJob,
            ragViewModel = ragViewModel,
        )
    }
    val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
    // The route's own AnimatedContentScope is passed as the visibility scope, so shared elements
    // inside the chat animate with this destination's transition.
    AiChatScreen(
        onBack = onBack,
        viewModel = ragViewModel,
        sharedTransitionScope = sharedTransitionScope,
        animatedVisibilityScope = this,
        onPickDocument = onPickDocument,
    )
}

// Registers the app's navigation destinations.
private fun NavGraphBuilder.addAppDestinations(
    isDailyNotesEnabled: State<Boolean>,
    settingsManager: SettingsManager,
    navController: NavHostController,
    bottomBarHeightDp: Float,
    onPickImage: (String) -> Unit,
    onTakePhoto: ((String) -> Unit)?,
    onPickDocument: (String) -> Unit,
    onOpenFile: (NoteAttachment, Note) -> Unit,
    isSelectionActive: MutableState<Boolean>,
    isSearchBarOpen: MutableState<Boolean>,
    homeViewModel: HomeViewModel,
    homeGridState: LazyStaggeredGridState,
    toggleSidebar: () -> Unit,
    noteRepository: NoteRepository,
    onExitApp: () -> Unit,
    onExportMarkdown: (Note) -> Unit,
    onExportPdf: ((Note, PdfExportMode, PdfPageSize) -> Unit)?,
    openedPersonNoteId: MutableState<String?>,
    onExportBackup: (String) -> Unit,
    onRequestBackupFolder: () -> Unit,
    aiChatCoroutineScope: CoroutineScope,
    ragViewModel: RagViewModel,
    sharedTransitionScope: SharedTransitionScope,
    pendingAiChatClearJob: MutableState<Job?>
) {
    // Same start choice as loadingRoute. launchSingleTop also prevents a second copy if the start
    // route is already on top.
    composable(Screen.Splash.route) {
        SplashScreen(
            onNavigateToMain = {
                val startRoute = if (isDailyNotesEnabled.value && !settingsManager.isStartOnHomeEnabled()) {
                    Screen.Daily.routeForDate()
                } else {
                    Screen.Home.route
                }
                navController.navigate(startRoute) {
                    popUpTo(Screen.Splash.route) { inclusive = true }
                    launchSingleTop = true
                }
            }
        )
    }

    // Daily declares a string argument named date. The AI chat callback uses singleTop, so an
    // AiChat entry already on top is reused instead of stacked.
    composable(
        route = Screen.Daily.route,
        arguments = listOf(navArgument("date") { type = NavType.StringType })
    ) {
        DailyScreenScaffi(
            isDailyMode = true,
            showBottomBar = false,
            bottomBarHeightDp = bottomBarHeightDp,
            onPickImage = onPickImage,
            onTakePhoto = onTakePhoto,
            onPickDocument = onPickDocument,
            onOpenFile = onOpenFile,
            onNavigateToAiChat = { selectedText ->
                navController.navigate(Screen.AiChat.createRoute(prefilledText = selectedText)) {
                    launchSingleTop = true
                }
            },
            isSearchBarOpen = isSearchBarOpen,
            onChecklistSelectionChange = { isSelectionActive.value = it }
        )
    }

    // Home passes its selection state and an updater, so the shell can hide the bar while notes
    // are selected.
    composable(Screen.Home.route) {
        HomeScreen(
            showBottomBar = true,
            bottomBarHeightDp = bottomBarHeightDp,
            homeViewModel = homeViewModel,
            homeGridState = homeGridState,
            onNavigateToSearch = { },
            onNavigateToNote = { noteId ->
                navController.navigate(Screen.Note.createRoute(noteId, isNew = false))
            },
            onNavigateToNewNote = { navController.navigate(Screen.Note.createRoute()) },
            onNavigateToTrash = { navController.navigate("trash_route") },
            onNavigateToReminder = { navController.navigate(Screen.Reminders.route) },
            onNavigateToPeople = { navController.navigate(Screen.People.route) },
            onNavigateToDaily = { navController.navigate(Screen.Daily.routeForDate()) },
            onToggleSidebar = toggleSidebar,
            isSelectionActive = isSelectionActive.value,
            onChecklistSelectionChange = { isSelectionActive.value = it }
        )
    }

    // Secondary screens use the SharedAxisX transitions for all four directions.
    composable(
        route = "trash_route",
        enterTransition = { SharedAxisX.enter() },
        exitTransition = { SharedAxisX.exit() },
        popEnterTransition = { SharedAxisX.popEnter() },
        popExitTransition = { SharedAxisX.popExit() }
    ) {
        TrashScreen(onNavigateBack = { navController.popBackStack() })
    }

    composable(
        route = Screen.People.route,
        enterTransition = { SharedAxisX.enter() },
        exitTransition = { SharedAxisX.exit() },
        popEnterTransition = { SharedAxisX.popEnter() },
        popExitTransition = { SharedAxisX.popExit() }
    ) {
        // Creating a person note passes openPeopleAfterSave = true in the new note's route.
        // Opening an existing person uses its noteId.
        PeopleScreen(
            onNavigateBack = { navController.popBackStack() },
            onNavigateToPersonNote = { noteId ->
                navController.navigate(Screen.Note.createRoute(noteId = noteId))
            },
            onCreatePersonNote = {
                navController.navigate(Screen.Note.createRoute(openPeopleAfterSave = true))
            }
        )
    }

    composable(
        route = "properties_route",
        enterTransition = { SharedAxisX.enter() },
        exitTransition = { SharedAxisX.exit() },
        popEnterTransition = { SharedAxisX.popEnter() },
        popExitTransition = { SharedAxisX.popExit() }
    ) {
        PropertiesScreen(onNavigateBack = { navController.popBackStack() })
    }

    // Notes use the SharedAxisZ transitions, unlike the X-axis secondary screens.
    composable(
        Screen.Note.route,
        arguments = listOf(navArgument("noteId") { type = NavType.StringType }),
        enterTransition = { SharedAxisZ.enter() },
        exitTransition = { SharedAxisZ.exit() },
        popEnterTransition = { SharedAxisZ.popEnter() },
        popExitTransition = { SharedAxisZ.popExit() }
    ) {
        // onOpenPeople clears openedPersonNoteId before navigating, so the person overlay does not
        // stay drawn over the People screen.
        NoteEditorScreen(
            modifier = Modifier.background(MaterialTheme.colorScheme.surface),
            noteRepository = noteRepository,
            onNavigateBack = { navController.popBackStack() },
            onExitApp = onExitApp,
            onPickImage = onPickImage,
            onTakePhoto = onTakePhoto,
            onPickDocument = onPickDocument,
            onOpenFile = onOpenFile,
            onExportMarkdown = onExportMarkdown,
            onExportPdf = onExportPdf,
            onOpenPeople = {
                openedPersonNoteId.value = null
                navController.navigate(Screen.People.route)
            },
            openedPersonNoteId = openedPersonNoteId.value,
            onOpenPersonEditor = { openedPersonNoteId.value = it },
            onClosePersonEditor = { openedPersonNoteId.value = null },
            isSearchBarOpen = isSearchBarOpen,
            onChecklistSelectionChange = { isSelectionActive.value = it },
            onNavigateToAiChat = { selectedText ->
                navController.navigate(Screen.AiChat.createRoute(prefilledText = selectedText))
            }
        )
    }

    composable(
        route = Screen.Reminders.route,
        enterTransition = { SharedAxisX.enter() },
        exitTransition = { SharedAxisX.exit() },
        popEnterTransition = { SharedAxisX.popEnter() },
        popExitTransition = { SharedAxisX.popExit() }
    ) {
        RemindersScreen(
            onNavigateBack = { navController.popBackStack() },
            onExitApp = onExitApp
        )
    }

    composable(
        route = Screen.Calendar.route,
        enterTransition = { SharedAxisX.enter() },
        exitTransition = { SharedAxisX.exit() },
        popEnterTransition = { SharedAxisX.popEnter() },
        popExitTransition = { SharedAxisX.popExit() }
    ) {
        CalendarScreen(
            onNavigateBack = { navController.popBackStack() },
            onNavigateToNote = { noteId ->
                navController.navigate(Screen.Note.createRoute(noteId = noteId))
            }
        )
    }

    composable(
        route = Screen.Bookmarks.route,
        enterTransition = { SharedAxisX.enter() },
        exitTransition = { SharedAxisX.exit() },
        popEnterTransition = { SharedAxisX.popEnter() },
        popExitTransition = { SharedAxisX.popExit() }
    ) {
        BookmarksScreen(
            onNavigateBack = { navController.popBackStack() },
            onNavigateToNote = { noteId ->
                navController.navigate(Screen.Note.createRoute(noteId))
            }
        )
    }

    composable(
        route = Screen.Images.route,
        enterTransition = { SharedAxisX.enter() },
        exitTransition = { SharedAxisX.exit() },
        popEnterTransition = { SharedAxisX.popEnter() },
        popExitTransition = { SharedAxisX.popExit() }
    ) {
        ImagesScreen(
            onNavigateBack = { navController.popBackStack() },
            onNavigateToNote = { noteId ->
                navController.navigate(Screen.Note.createRoute(noteId))
            },
            onPickImage = onPickImage
        )
    }

    composable(
        route = Screen.Documents.route,
        enterTransition = { SharedAxisX.enter() },
        exitTransition = { SharedAxisX.exit() },
        popEnterTransition = { SharedAxisX.popEnter() },
        popExitTransition = { SharedAxisX.popExit() }
    ) {
        DocumentsScreen(
            onNavigateBack = { navController.popBackStack() },
            onNavigateToNote = { noteId ->
                navController.navigate(Screen.Note.createRoute(noteId))
            },
            onPickDocument = onPickDocument,
            onOpenFile = onOpenFile
        )
    }

    // Settings sub-screens use launchSingleTop, so a double tap pushes one entry, not two.
    composable(
        route = Screen.Settings.route,
        enterTransition = { SharedAxisX.enter() },
        exitTransition = { SharedAxisX.exit() },
        popEnterTransition = { SharedAxisX.popEnter() },
        popExitTransition = { SharedAxisX.popExit() }
    ) {
        SettingsScreen(
            onNavigateBack = { navController.popBackStack() },
            onNavigateToColorTheme = {
                navController.navigate(Screen.ColorThemeSettings.route) {
                    launchSingleTop = true
                }
            },
            onNavigateToKeyboardToolbar = {
                navController.navigate(Screen.KeyboardToolbarSettings.route) {
                    launchSingleTop = true
                }
            },
            isDailyNotesEnabled = isDailyNotesEnabled.value,
            onExportBackup = onExportBackup,
            onRequestBackupFolder = onRequestBackupFolder
        )
    }

    composable(
        route = Screen.ColorThemeSettings.route,
        enterTransition = { SharedAxisX.enter() },
        exitTransition = { SharedAxisX.exit() },
        popEnterTransition = { SharedAxisX.popEnter() },
        popExitTransition = { SharedAxisX.popExit() }
    ) {
        ColorThemeSettingsScreen(
            onNavigateBack = { navController.popBackStack() }
        )
    }

    composable(
        route = Screen.KeyboardToolbarSettings.route,
        enterTransition = { SharedAxisX.enter() },
        exitTransition = { SharedAxisX.exit() },
        popEnterTransition = { SharedAxisX.popEnter() },
        popExitTransition = { SharedAxisX.popExit() }
    ) {
        KeyboardToolbarOrderScreen(
            onNavigateBack = { navController.popBackStack() }
        )
    }

    composable(
        route = Screen.SelfHostSetup.route,
        enterTransition = { SharedAxisX.enter() },
        exitTransition = { SharedAxisX.exit() },
        popEnterTransition = { SharedAxisX.popEnter() },
        popExitTransition = { SharedAxisX.popExit() }
    ) {
        SelfHostSetupScreen(
            onNavigateBack = { navController.popBackStack() }
        )
    }

    composable(
        route = Screen.FendatoCloud.route,
        enterTransition = { SharedAxisX.enter() },
        exitTransition = { SharedAxisX.exit() },
        popEnterTransition = { SharedAxisX.popEnter() },
        popExitTransition = { SharedAxisX.popExit() }
    ) {
        FendatoCloudScreen(
            onNavigateBack = { navController.popBackStack() }
        )
    }

    composable(
        route = Screen.ImportNotes.route,
        enterTransition = { SharedAxisX.enter() },
        exitTransition = { SharedAxisX.exit() },
        popEnterTransition = { SharedAxisX.popEnter() },
        popExitTransition = { SharedAxisX.popExit() }
    ) {
        ImportNotesScreen(
            onNavigateBack = { navController.popBackStack() }
        )
    }

    // About uses the SharedAxisY transitions, while its neighbours use X.
    composable(
        route = Screen.About.route,
        enterTransition = { SharedAxisY.enter() },
        exitTransition = { SharedAxisY.exit() },
        popEnterTransition = { SharedAxisY.popEnter() },
        popExitTransition = { SharedAxisY.popExit() }
    ) {
        AboutScreen(
            onNavigateBack = { navController.popBackStack() }
        )
    }

    composable(
        route = Screen.OpenSourceLicenses.route,
        enterTransition = { SharedAxisX.enter() },
        exitTransition = { SharedAxisX.exit() },
        popEnterTransition = { SharedAxisX.popEnter() },
        popExitTransition = { SharedAxisX.popExit() }
    ) {
        OpenSourceLicensesScreen(
            onNavigateBack = { navController.popBackStack() }
        )
    }

    composable(
        route = Screen.ThirdPartyServices.route,
        enterTransition = { SharedAxisX.enter() },
        exitTransition = { SharedAxisX.exit() },
        popEnterTransition = { SharedAxisX.popEnter() },
        popExitTransition = { SharedAxisX.popExit() }
    ) {
        ThirdPartyServicesScreen(
            onNavigateBack = { navController.popBackStack() }
        )
    }

    // An empty prefilled string counts as no prefilled message.
    composable(
        route = Screen.AiChat.route,
        enterTransition = { SharedAxisX.enter() },
        exitTransition = { SharedAxisX.exit() },
        popEnterTransition = { SharedAxisX.popEnter() },
        popExitTransition = { SharedAxisX.popExit() }
    ) { backStackEntry ->
        val prefilledMessage = backStackEntry.savedStateHandle
            .get<String>(Screen.AiChat.PARAM_PREFILLED_TEXT)
            ?.takeIf { it.isNotEmpty() }
        // Observed as StateFlows with defaults of "" and false, so values written into this
        // entry's handle recompose the chat.
        val returnQuery = backStackEntry.savedStateHandle.getStateFlow(
            Screen.AiChat.PARAM_RETURN_QUERY,
            ""
        )
            .collectAsStateWithLifecycle()
            .value
        val returnSemanticSearch = backStackEntry.savedStateHandle.getStateFlow(
            Screen.AiChat.PARAM_RETURN_SEMANTIC_SEARCH,
            false
        )
            .collectAsStateWithLifecycle()
            .value
        // Back trace: with returnQuery "tax" and a previous entry, the query is handed to that
        // entry and these keys are reset before popping. With a non-empty query but no previous
        // entry, savedStateSet becomes false and the keys stay. An empty query always resets the
        // keys.
        AiChatScreen(
            viewModel = ragViewModel,
            returnQuery = returnQuery,
            restoreSavedSearch = returnSemanticSearch,
            prefilledMessage = prefilledMessage,
            sharedTransitionScope = sharedTransitionScope,
            animatedContentScope = this,
            onNavigateBack = {
                var savedStateSet = true
                returnQuery.takeIf { it.isNotEmpty() }?.let { savedQuery ->
                    val handle = navController.previousBackStackEntry?.savedStateHandle
                    // The restore key is written into the screen below, which reads it after the
                    // pop.
                    if (handle != null) {
                        handle[Screen.Home.PARAM_RESTORE_QUERY] = savedQuery
                    } else {
                        savedStateSet = false
                    }
                }
                if (savedStateSet) {
                    // Clear stale state after a successful handoff.
                    backStackEntry.savedStateHandle[Screen.AiChat.PARAM_PREFILLED_TEXT] = null
                    // The reset values are the same defaults given to getStateFlow above.
                    backStackEntry.savedStateHandle[Screen.AiChat.PARAM_RETURN_QUERY] = ""
                    backStackEntry.savedStateHandle[Screen.AiChat.PARAM_RETURN_SEMANTIC_SEARCH] = false
                }
                navController.popBackStack()
            },
            onAttachFile = onPickDocument,
            onNavigateToNote = { noteId ->
                navController.navigate(Screen.Note.createRoute(noteId = noteId)) {
                    // singleTop avoids stacking the same note twice when it is already on top.
                    launchSingleTop = true
                }
            },
            onClearPrefilledMessage = {
                backStackEntry.savedStateHandle[Screen.AiChat.PARAM_PREFILLED_TEXT] = null
            },
            onCancelPendingClear = {
                // Cancels a scheduled session clear.
                pendingAiChatClearJob.value?.cancel()
                pendingAiChatClearJob.value = null
            },
            onStopReceiving = {
                // Schedules a session clear after a short delay.
                pendingAiChatClearJob.value?.cancel()
                pendingAiChatClearJob.value = aiChatCoroutineScope.launch {
                    // Stop-receiving waits 5 seconds, unlike the 5-minute delay on dispose.
                    // onCancelPendingClear or onStartNewChat before then cancels it.
                    delay(5_000)
                    ragViewModel.clearSession()
                    pendingAiChatClearJob.value = null
                }
            },
            onStartNewChat = {
                pendingAiChatClearJob.value?.cancel()
                pendingAiChatClearJob.value = null
            }
        )
    }

}

// Search-result handlers: each closes the search bar and then opens a note, a
// daily page, a calendar entry or a person note, or applies a rename,
// favourite or trash action.

private fun openNoteFromSearch(
    closeSearchBar: () -> Unit,
    navController: NavHostController,
    noteId: String,
) {
    // Search closes before navigation, so the bar state and query are reset when Note appears.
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
        // singleTop reuses a Daily entry for that date if it is already on top.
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
            // Posts the event's block id and date to WidgetCalendarEventBus, then opens Calendar.
            // The let block returns Unit, so this branch runs only when birthdayPersonNoteId is
            // null.
            WidgetCalendarEventBus.requestEvent(event.blockId, event.dateString)
            navController.navigate(Screen.Calendar.route) {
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
    // A person opens as an overlay through state, not as a navigation entry.
    openedPersonNoteId.value = personNoteId
}

private fun renameNoteFromSearch(
    homeViewModel: HomeViewModel,
    searchViewModel: SearchViewModel,
    noteId: String,
    newTitle: String,
) {
    // The rename goes through HomeViewModel with a callback built from searchViewModel.
    homeViewModel.renameNote(noteId, newTitle, RenameNoteCallback(searchViewModel))
}

private fun setNoteFavoriteFromSearch(
    homeViewModel: HomeViewModel,
    searchViewModel: SearchViewModel,
    noteId: String,
    isFavorite: Boolean,
) {
    // A one-item set is used because the favourite call works on sets of note ids.
    homeViewModel.setNotesFavorite(setOf(noteId), isFavorite, FavoriteNoteCallback(searchViewModel))
}

private fun trashNoteFromSearch(
    homeViewModel: HomeViewModel,
    searchViewModel: SearchViewModel,
    noteId: String,
) {
    // The trash action goes through HomeViewModel with a callback built from searchViewModel.
    homeViewModel.trashNote(noteId, TrashNoteCallback(searchViewModel))
}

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
    // The insets are applied in order: status bar, keyboard, navigation bar, then
    // SEARCH_BAR_RESERVED_HEIGHT. The results therefore stop above the search bar pill even with
    // the keyboard open. zIndex 1f on hazeSource layers this surface above the screen content in
    // the blur.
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
        // Each result kind routes to its own handler. The pin toggle maps to toggleNoteFromSearch,
        // and delete maps to deleteNoteFromSearch.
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

fun onNoteEditorDismissed(openedPersonNoteId: MutableState<String?>, it: NoteEditorViewModel) {
    // Clearing the id removes PersonView from composition.
    openedPersonNoteId.value = null
}

// Slide offsets for the bottom bar: move it by its full height.
fun bottomBarEnterOffset(it: Int) = it

fun bottomBarExitOffset(it: Int) = it

/**
 * Converts pixels to dp with the screen density: 231 px at density 2.75 becomes 84 dp.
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
    // Every State is read at the top, so a change to any of them recomposes the bar.
    val activeTab = activeTab.value
    val showAiTab = !isAiDisabled.value
    val showNotesTab = isDailyNotesEnabled.value
    val showMicButton = isMicButtonVisible.value
    val searchBarOpen = isSearchBarOpen.value
    val searchQuery = searchQuery.value
    // A remembered method reference gives the bar a stable event handler.
    val handleSearchEvent = remember(searchViewModel) { searchViewModel::handleEvent }
    val isVoiceTaskListening = voiceTaskSessionState.value.isListening
    val isCompact = isBottomBarCompact.value

    // Starting a voice task opens the dialog first, then starts listening with
    // requestMicPermission passed for startListening to call.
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

/**
 * Creates a note with the given title and saves the shared content into it.
 */
fun onCreateNoteAndSave(shareViewModel: ShareViewModel, title: String) =
    shareViewModel.createNoteAndSave(title)

// ── Onboarding ────────────────────────────────────────────────────────────────

@Composable
private fun OnboardingContent(
    isOnboardingCompleted: MutableState<Boolean>,
    animatedVisibilityScope: AnimatedVisibilityScope
) {
    // The visibility scope becomes the receiver, so scope-dependent modifiers inside
    // OnboardingScreen resolve.
    with(animatedVisibilityScope) {
        OnboardingScreen(
            onComplete = { isOnboardingCompleted.value = true }
        )
    }
}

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
    // Children stack in declaration order: NavHost, search results, person view, update peek,
    // bottom bar, voice dialog, share sheet, invite, full-screen content, then onboarding at
    // zIndex 20. nestedScroll on the Box feeds every descendant scroll to the bar connection.
    Box(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).nestedScroll(bottomBarNestedScrollConnection)) {
        // Only top padding is applied. Screens get the bottom space through bottomBarHeightDp, so
        // content can scroll behind the blurred bar. consumeWindowInsets stops screens from adding
        // those insets a second time.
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

        // The results overlay fades in and out over 150 ms on top of the NavHost.
        AnimatedVisibility(
            visible = areSearchResultsVisible,
            modifier = Modifier.fillMaxSize(),
            enter = fadeIn(tween(150)),
            exit = fadeOut(tween(150))
        ) {
            // Each click navigates first, then clears the query, then closes the bar.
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
                        // Pops up to and including the existing Home before pushing it, leaving
                        // one fresh Home entry that carries the new search query.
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

        // Back closes search whenever the bar is open, instead of navigating.
        KmpBackHandler(enabled = isSearchBarOpen.value) {
            closeSearchBar()
        }

        val currentPersonId = openedPersonNoteId.value
        // The person view is drawn above the NavHost and search results; its dismiss callback
        // clears the id.
        if (currentPersonId != null) {
            PersonView(
                currentPersonId,
                { _: NoteEditorViewModel ->
                    openedPersonNoteId.value = null
                }
            )
        }

        if (!isDesktopPlatform()) {
            // The gap matches the pill's current height plus its bottom padding and animates over
            // 350 ms, so the peek moves with the bar as it compacts or expands.
            val pillHeightDp = if (isBottomBarCompact.value) {
                COMPACT_BOTTOM_BAR_PILL_HEIGHT + COMPACT_BOTTOM_BAR_BOTTOM_PADDING
            } else {
                EXPANDED_BOTTOM_BAR_PILL_HEIGHT + BOTTOM_BAR_BOTTOM_PADDING
            }
            val updatePeekBottomGap by animateDpAsState(
                targetValue = pillHeightDp,
                animationSpec = tween(durationMillis = 350, easing = FastOutSlowInEasing)
            )
            // The peek shows only when the bar is visible and expanded, the route is not Note, and
            // search is closed.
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
                    EnterTransition.None
                } else {
                    // The slide starts a full bar height below and enters after a 100 ms delay
                    // over 250 ms. The exit slides and fades out over 200 ms with no delay.
                    slideInVertically(initialOffsetY = { it }, animationSpec = tween(250, delayMillis = 100, easing = FastOutSlowInEasing)) + fadeIn(tween(250, delayMillis = 100))
                },
                exit = slideOutVertically(targetOffsetY = { it }, animationSpec = tween(200, easing = FastOutSlowInEasing)) + fadeOut(tween(200)),
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .onGloballyPositioned { coordinates ->

                        measuredBottomBarHeight.value = with(density) {
                            // Updated on every layout pass, so the stored height follows the real
                            // bar size.
                            coordinates.size.height.toDp()
                        }
                    }
            ) {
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

        // Adding tasks commits them and closes the dialog. Dismissing discards them and closes it.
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
        // The current share and linkable notes are passed on every recomposition. Creating a blank
        // note passes an empty string as its content.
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

        // Drawn above everything except the onboarding overlay, which has the higher zIndex.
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
                        // No enter animation, so the overlay covers the app from its first frame.
                        // Completion fades it out over 650 ms before removal.
                        while (true) {
                            awaitPointerEvent().changes.forEach { it.consume() }
                        }
                    }
                },
            enter = EnterTransition.None,
            exit = fadeOut(animationSpec = tween(650, delayMillis = 0))
        ) {
            // Completion writes the flag, which starts the fade-out above.
            OnboardingScreen(
                onComplete = {
                    isOnboardingCompleted.value = true
                }
            )
        }
    }
}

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
    // SharedTransitionLayout supplies the scope passed as the final this argument. Arguments are
    // positional, and several share a type (such as () -> Unit), so reordering a body parameter
    // misroutes values without a compile error.
    SharedTransitionLayout(modifier = Modifier.fillMaxSize()) {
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
