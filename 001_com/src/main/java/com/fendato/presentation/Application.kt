/*
 * Root composable of the app. It builds navigation, settings and AI chat state, then exposes
 * pickers, file opening, note opening and an image overlay to descendants through composition
 * locals. The AI chat panel is opened and closed through two remembered lambdas that share a
 * pending reset job. An effect keyed on the AI-disabled setting backs the user out of AI screens
 * when AI is switched off. On desktop it layers a blank frame, onboarding, the main navigation
 * wrapper, a pointer-blocking splash and an app-wide full-screen overlay.
 */
package com.fendato.presentation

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
import androidx.compose.runtime.rememberUpdatedState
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
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import com.fendato.presentation.people.PeopleScreen
import com.fendato.presentation.trash.TrashScreen
import androidx.compose.runtime.produceState
import com.fendato.presentation.home.note.NoteScreen
import com.fendato.presentation.shared.canvas.CanvasScreen
import com.fendato.presentation.settings.ColorThemeSettingsScreen
import com.fendato.presentation.settings.SettingsScreen
import com.fendato.presentation.shared.components.KmpBackHandler
import com.fendato.domain.util.system.isDebugBuild
import com.fendato.presentation.settings.KeyboardToolbarSettingsScreen
import com.fendato.presentation.settings.selfhost.SelfHostSetupScreen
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
import dev.chrisbanes.haze.hazeSource
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Density
import com.fendato.presentation.home.note.NoteEditorViewModel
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
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.material3.Scaffold

// Width of the sidebar in the desktop layout.
private val DESKTOP_SIDEBAR_WIDTH = 340.dp

// How long the onboarding overlay takes to fade in and out.
private const val ONBOARDING_OVERLAY_FADE_MILLIS = 650

// The onboarding sheet's swap between its stages: the outgoing fade and the
// incoming fade.
private const val ONBOARDING_SWAP_FADE_OUT_MILLIS = 300
private const val ONBOARDING_SWAP_FADE_IN_MILLIS = 380

// Routes of the sub-screens reached from About.
private val ABOUT_SUB_SCREEN_ROUTES = setOf(
    Screen.OpenSourceLicenses.route,
    Screen.ThirdPartyServices.route,
)

// Hosts an image viewer at app scope. Null (the default) when no host
// provides it.
val LocalImageOverlay = staticCompositionLocalOf<((@Composable () -> Unit) -> Unit)?> { null }

// Hosts full-screen canvas content at app scope. Null (the default) when no
// host provides it.
val LocalCanvasFullScreenOverlay = staticCompositionLocalOf<((@Composable () -> Unit) -> Unit)?> { null }

// The camera counterpart to LocalImagePicker. The default does nothing.
val LocalPhotoTaker = staticCompositionLocalOf<((String) -> Unit) -> Unit> { {} }

// The document counterpart to LocalImagePicker. The default does nothing.
val LocalDocumentPicker = staticCompositionLocalOf<((String) -> Unit) -> Unit> { {} }

// Opens a stored file in an external viewer. The default does nothing.
val LocalFileOpener = staticCompositionLocalOf<(path: String, fileExtension: String) -> Unit> { { _, _ -> } }

// Opens a note. Null (the default) when no host provides it.
val LocalNoteOpener = staticCompositionLocalOf<((String) -> Unit)?> { null }

/**
 * Host entry point. The picker, photo, document and file-opening callbacks go both into the
 * composition locals below and into the desktop wrapper, so both paths reach the same platform
 * callbacks. The export callbacks and onBackupUnavailable go only to the desktop wrapper.
 */
@Composable
fun FendatoApp(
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
    val navController = rememberNavController()
    val settingsManager: SettingsManager = koinInject()

    // rememberSaveable calls claimUpdatePeekForThisLaunch only on the first composition and
    // restores the saved result after state restoration, so the claim is not made again for the
    // same launch. The result is used only together with hasSplashFinished further down.
    val isUpdatePeekDue = rememberSaveable { claimUpdatePeekForThisLaunch(settingsManager) }

    ContactImportResultToasts()

    LaunchedEffect(settingsManager) {
    }

    // currentRoute is null until the nav graph has a destination. The AI logic below compares it
    // with specific routes, so a null route never matches them.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = navBackStackEntry?.destination?.route

    // Passed to descendants as the blur source on non-desktop platforms only; on desktop the blur
    // source local is null.
    val hazeState = remember { HazeState() }
    val ragViewModel: com.fendato.presentation.ai.RagViewModel = koinViewModel()
    // Seeding with a synchronous settings read makes the first frame use the stored value rather
    // than a default before the flow emits.
    val isAiFeaturesDisabled by settingsManager.aiFeaturesDisabledFlow.collectAsState(initial = settingsManager.isAiFeaturesDisabled())
    val showAiChatOverlay = remember { mutableStateOf(false) }
    // Lets code started by the LaunchedEffect below read the latest disabled flag rather than the
    // value captured when the effect began.
    val isAiFeaturesDisabledState = rememberUpdatedState(isAiFeaturesDisabled)
    var isSelectionActive by remember { mutableStateOf(false) }

    // Read from settings once per composition lifetime; after that toggleSidebar is the only code
    // in this function that changes it, and it writes each change back.
    var isSidebarVisible by remember { mutableStateOf(settingsManager.isDesktopSidebarVisible()) }
    // The lambda reads the delegated state at call time, so remembering it only against
    // settingsManager does not freeze the value. Example: visible true gives next = false, the
    // state becomes false and false is saved.
    val toggleSidebar: () -> Unit = remember(settingsManager) {
        {
            val next = !isSidebarVisible
            isSidebarVisible = next
            settingsManager.saveDesktopSidebarVisible(next)
        }
    }

    val aiChatCoroutineScope = rememberCoroutineScope()
    // Holds the most recent reset started by dismissAiChat, so a later dismiss can wait for it and
    // openAiChat can cancel it.
    val pendingAiChatClearJob = remember { mutableStateOf<Job?>(null) }

    // Hides the panel at once, then resets the chat in a coroutine. Each reset first cancels and
    // joins the previous one, so two resets never overlap. The new job is stored for openAiChat.
    // The trailing Unit makes the lambda return Unit instead of the Job that launch/also would
    // yield.
    val dismissAiChat = remember(aiChatCoroutineScope, ragViewModel) {
        {
            showAiChatOverlay.value = false
            val previousJob = pendingAiChatClearJob.value
            aiChatCoroutineScope.launch {
                previousJob?.cancelAndJoin()
                ragViewModel.reset()
            }.also { pendingAiChatClearJob.value = it }
            Unit
        }
    }
    // Keyed on currentRoute so the Settings check sees the current route. With AI enabled it
    // toggles: an open panel is dismissed. To open, a pending reset job is cancelled and no new
    // reset is started; with no job, the chat is reset synchronously before showing. With AI
    // disabled it navigates to Settings unless Settings is already the current route.
    val openAiChat: () -> Unit = remember(isAiFeaturesDisabled, dismissAiChat, ragViewModel, currentRoute, navController) {
        {
            if (!isAiFeaturesDisabled) {
                if (showAiChatOverlay.value) {
                    dismissAiChat()
                } else {
                    val job = pendingAiChatClearJob.value
                    pendingAiChatClearJob.value = null
                    if (job != null) {
                        job.cancel()
                    } else {
                        ragViewModel.reset()
                    }
                    showAiChatOverlay.value = true
                }
            } else if (currentRoute != com.fendato.presentation.navigation.Screen.Settings.route) {
                navController.navigate(com.fendato.presentation.navigation.Screen.Settings.route)
            }
        }
    }

    // Runs on first composition and again each time the flag changes. currentRoute is the value at
    // that moment. Example: disabling AI while on AiSearch hides the panel and pops that screen.
    LaunchedEffect(isAiFeaturesDisabled) {
        val disabled = isAiFeaturesDisabled
        if (disabled && currentRoute == com.fendato.presentation.navigation.Screen.AiSearch.route) {
            showAiChatOverlay.value = false
            navController.popBackStack()
        }
        if (disabled && currentRoute == com.fendato.presentation.navigation.Screen.AiModelDownload.route) {
            navController.popBackStack()
        }
        // A non-null progress value is the condition for pausing the generator model download.
        if (disabled && ragViewModel.localGeneratorDownloadProgress.value != null) {
            ragViewModel.pauseGeneratorModelDownload()
        }
        // Closes the chat panel and drops the open chat.
        clearAiChatOnDisable(currentRoute, navController, ragViewModel, isAiFeaturesDisabledState, showAiChatOverlay)
    }

    // Set through LocalImageOverlay; whatever composable it holds is drawn at the end of the
    // desktop Box. Null draws nothing.
    val fullScreenContent = remember { mutableStateOf<(@Composable () -> Unit)?>(null) }

    // LocalNoteOpener is null on desktop, so consumers must handle a missing opener there.
    // Elsewhere it navigates to the note route with launchSingleTop, so opening the note already
    // on top does not stack a duplicate. LocalFendatoBlurSource is likewise null on desktop.
    CompositionLocalProvider(
        LocalImageOverlay provides { content -> fullScreenContent.value = content },
        LocalImagePicker provides pickImage,
        LocalPhotoTaker provides onTakePhoto,
        LocalDocumentPicker provides pickDocument,
        LocalFileOpener provides openFile,
        LocalNoteOpener provides if (isDesktopPlatform()) null
        else { noteId -> navController.navigate(com.fendato.presentation.navigation.Screen.Note.createRoute(noteId)) { launchSingleTop = true } },
        LocalFendatoBlurSource provides if (isDesktopPlatform()) null else hazeState
    ) {
        if (isDesktopPlatform()) {
            // Read once from settings; finishing the onboarding below sets it.
            val isOnboardingCompletedMutableState = remember { mutableStateOf(settingsManager.isOnboardingCompleted()) }
            // Flipped only by LoadingScreen's onFinished. It both removes the splash and gates the
            // update peek passed to the wrapper.
            val hasSplashFinished = remember { mutableStateOf(false) }
            val hasFirstFrameRendered = remember { mutableStateOf(false) }

            // withFrameNanos suspends until the next frame, so the flag turns true only after one
            // frame has been produced. Until then the AnimatedContent shows the blank Spacer.
            LaunchedEffect(Unit) {
                withFrameNanos { }
                hasFirstFrameRendered.value = true
            }

            // Children stack in order: the AnimatedContent first, then the splash above it, then
            // the full-screen overlay on top of both.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.background)
            ) {
                // The main app appears only when both a frame has rendered and onboarding is
                // completed. Before that the onboarding shows, or a full-size Spacer until the first frame.
                AnimatedContent(
                    targetState = hasFirstFrameRendered.value && isOnboardingCompletedMutableState.value,
                    transitionSpec = {
                        fadeIn(tween(durationMillis = 200)) togetherWith fadeOut(tween(durationMillis = 140))
                    },
                    label = "onboarding-handoff"
                ) { showMainApp ->
                    if (showMainApp) {
                        // Example of the update-peek gate: a due peek (true) with the splash still
                        // running (false) passes false. The wrapper first sees true once
                        // LoadingScreen finishes.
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
                            isUpdatePeekDue = isUpdatePeekDue && hasSplashFinished.value
                        )
                    } else if (hasFirstFrameRendered.value) {
                        // Setting the local flag changes the AnimatedContent target to true, which
                        // fades the main app in over 200 ms while the onboarding fades out over
                        // 140 ms.
                        OnboardingScreen(onFinished = { isOnboardingCompletedMutableState.value = true })
                    } else {
                        Spacer(modifier = Modifier.fillMaxSize())
                    }
                }

                // The splash covers the content underneath while it is showing. Once the flag is
                // true the Box leaves composition, and its input handler is cancelled with it.
                if (!hasSplashFinished.value) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .pointerInput(Unit) {
                                // Swallow pointer events so nothing under the splash reacts to them.
                                awaitPointerEventScope {
                                    // The loop has no exit of its own; it stops only when the
                                    // pointerInput coroutine is cancelled as the Box leaves
                                    // composition.
                                    while (true) {
                                        awaitPointerEvent().changes.forEach { it.consume() }
                                    }
                                }
                            }
                    ) {
                        LoadingScreen(onFinished = { hasSplashFinished.value = true })
                    }
                }

                // Invoked inside the composition on every recomposition while set. Because it is
                // the last child, it also draws above a splash that is still showing.
                fullScreenContent.value?.invoke()
            }
        }
    }
}
