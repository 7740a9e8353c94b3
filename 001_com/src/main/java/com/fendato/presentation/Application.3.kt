package com.fendato.presentation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.domain.backup.manual.BackupContentChoice
import com.fendato.domain.util.eventbus.AiEventBus
import com.fendato.domain.util.system.AppPermission
import com.fendato.domain.util.system.AppPermissionCoordinator
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.ai.RagViewModel
import com.fendato.presentation.navigation.Screen
import com.fendato.presentation.onboarding.OnboardingScreen
import com.fendato.presentation.search.SearchViewModel
import com.fendato.presentation.splash.LoadingScreen
import com.fendato.presentation.voice.VoiceTaskViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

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

private fun onMicPermissionResult(
    hasMicPermission: Boolean,
    voiceTaskViewModel: VoiceTaskViewModel,
    micPermissionCoordinator: AppPermissionCoordinator,
    isMicPermissionPending: MutableState<Boolean>
) {
    // With permission already granted, listening starts at once. Otherwise the pending flag is set
    // before the request is issued, so it is already true when the result comes back.
    if (hasMicPermission) {
        voiceTaskViewModel.startListening()
    } else {
        writeMicPermissionPending(isMicPermissionPending, true)
        micPermissionCoordinator.request(AppPermission.Microphone)
    }
}

private fun onSearchClosed(
    searchViewModel: SearchViewModel,
    isSearchBarOpen: MutableState<Boolean>,
    isBottomBarCompact: MutableState<Boolean>
) {
    // Closing search also restores the full bottom bar and resets the query to an empty string.
    writeSearchBarOpen(isSearchBarOpen, false)
    writeBottomBarCompact(isBottomBarCompact, false)
    searchViewModel.onQueryChange("")
}

private fun onSidebarToggled(
    settingsManager: SettingsManager,
    isSidebarVisible: MutableState<Boolean>
) {
    // Flips the flag, then persists the value read back after the write, so the stored setting
    // matches the visible state.
    writeSidebarVisible(isSidebarVisible, !readSidebarVisible(isSidebarVisible))
    settingsManager.saveDesktopSidebarVisible(readSidebarVisible(isSidebarVisible))
}

/**
 * Hides the overlay at once and clears the chat in a coroutine. Any earlier pending clear is
 * cancelled first, so at most one stored clear job is live. The job is kept so a later open can
 * cancel it before it wipes the new session.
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

private fun onAiChatNavigation(
    dismissAiChat: () -> Unit,
    ragViewModel: RagViewModel,
    currentRoute: String?,
    navController: NavHostController,
    isAiDisabled: State<Boolean>,
    showAiChatOverlay: MutableState<Boolean>,
    pendingAiChatClearJob: MutableState<Job?>
) {
    // With AI disabled this path can only close an open overlay. It never opens the chat.
    if (readAiDisabled(isAiDisabled)) {
        if (readAiChatOverlayShown(showAiChatOverlay)) {
            dismissAiChat()
        }
        return
    }

    // On desktop the chat is an overlay toggled in place rather than a route.
    if (isDesktopPlatform()) {
        if (readAiChatOverlayShown(showAiChatOverlay)) {
            dismissAiChat()
        } else {
            // Cancels and forgets a clear still pending from a dismiss, then clears synchronously.
            // Without this, a late deferred clear could empty the chat that is about to open.
            readPendingAiChatClearJob(pendingAiChatClearJob)?.cancel()
            writePendingAiChatClearJob(pendingAiChatClearJob, null)
            ragViewModel.clearChat()
            // Asks for indexing before the chat becomes visible.
            AiEventBus.requestImmediateIndex()
            writeAiChatOverlayShown(showAiChatOverlay, true)
        }
        return
    }

    // On other platforms a second press while on the AI chat route pops it, so the action toggles.
    if (currentRoute == Screen.AiChat.route) {
        navController.popBackStack()
    } else {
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

private fun openNoteRoute(navController: NavHostController, noteId: String) {
    navController.navigate(Screen.Note.createRoute(noteId))
}

private fun contentTransform(transitionScope: AnimatedContentTransitionScope<*>): ContentTransform {
    // The new content fades in over 380 ms after a 300 ms delay, while the old one fades out over
    // 300 ms. The two never overlap, and a full switch takes 680 ms.
    return fadeIn(animationSpec = tween(380, delayMillis = 300)) togetherWith
        fadeOut(animationSpec = tween(300))
}

private fun writeSelectionActiveFromNav(
    isSelectionActive: MutableState<Boolean>,
    isActive: Boolean
) {
    writeSelectionActive(isSelectionActive, isActive)
}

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
        // Until the first frame is rendered, this branch composes nothing.
        if (readFirstFrameRendered(hasFirstFrameRendered)) {
            OnboardingScreen(onOnboardingComplete = {
                writeOnboardingCompleted(isOnboardingCompleted, true)
            })
        }
    }
}

/**
 * Replaces the host's default transition so this destination appears without animation.
 */
private fun noEnterTransition(transitionScope: AnimatedContentTransitionScope<*>): EnterTransition {
    return EnterTransition.None
}

private fun noExitTransition(transitionScope: AnimatedContentTransitionScope<*>): ExitTransition {
    return ExitTransition.None
}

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
                // Removes Splash itself from the back stack, so Back never returns to the loading
                // screen.
                popUpTo(Screen.Splash.route) { inclusive = true }
            }
        }
    )
}

/**
 * Mutates the given builder; it returns nothing.
 */
private fun configureOptionalStringArgument(navArgument: NavArgumentBuilder) {
    // A nullable string type lets the route omit this argument.
    navArgument.type = NavType.StringType
    navArgument.nullable = true
}

private fun openNoteRouteFromNav(navController: NavHostController, noteId: String) {
    navController.navigate(Screen.Note.createRoute(noteId))
}
