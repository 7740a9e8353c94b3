package com.fendato.presentation

import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.background
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.domain.repository.NoteRepository
import com.fendato.presentation.ai.RagViewModel
import com.fendato.presentation.home.HomeViewModel
import com.fendato.presentation.navigation.Screen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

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
    // The start screen is the daily page only when daily notes are enabled and the launch-on-diary
    // setting is on; otherwise it is the home grid.
    composable(Screen.Splash.route) {
        SplashScreen(
            onNavigateToMain = {
                val startRoute = if (isDailyNotesEnabled.value && !settingsManager.isStartOnHomeEnabled()) {
                    Screen.Daily.routeForDate()
                } else {
                    Screen.Home.route
                }
                navController.navigate(startRoute) {
                    // Removing the splash entry as well (inclusive) means Back from the first real
                    // screen leaves the app instead of returning to the splash.
                    popUpTo(Screen.Splash.route) { inclusive = true }
                    // Stops a second tap or a repeated callback from stacking a second copy of the
                    // start screen.
                    launchSingleTop = true
                }
            }
        )
    }

    composable(
        route = Screen.Daily.route,
        arguments = listOf(navArgument("date") { type = NavType.StringType })
    ) {
        // The daily page opens in daily mode with the bottom bar hidden. It still receives the bar
        // height, the same as the home screen does.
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
                    // If the AI chat is already on top, it is reused rather than pushed again.
                    launchSingleTop = true
                }
            },
            isSearchBarOpen = isSearchBarOpen,
            onChecklistSelectionChange = { isSelectionActive.value = it }
        )
    }

    // isSelectionActive is passed as its current value, so this destination recomposes whenever
    // any screen's checklist selection changes it.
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

    // This route is a plain string, not a Screen entry, so it must match the literal that the home
    // screen navigates with.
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
        // A new person note is opened with openPeopleAfterSave set, so saving it returns to the
        // people list.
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

    // This is also a literal route string; any caller must use exactly "properties_route".
    composable(
        route = "properties_route",
        enterTransition = { SharedAxisX.enter() },
        exitTransition = { SharedAxisX.exit() },
        popEnterTransition = { SharedAxisX.popEnter() },
        popExitTransition = { SharedAxisX.popExit() }
    ) {
        PropertiesScreen(onNavigateBack = { navController.popBackStack() })
    }

    composable(
        Screen.Note.route,
        arguments = listOf(navArgument("noteId") { type = NavType.StringType }),
        enterTransition = { SharedAxisZ.enter() },
        exitTransition = { SharedAxisZ.exit() },
        popEnterTransition = { SharedAxisZ.popEnter() },
        popExitTransition = { SharedAxisZ.popExit() }
    ) {
        // The person editor is tracked in the shared openedPersonNoteId state, not on the back
        // stack. onOpenPeople clears it before navigating, so coming back to the note does not
        // reopen a stale person editor.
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
                    // Repeated taps open the color theme screen only once.
                    launchSingleTop = true
                }
            },
            onNavigateToKeyboardToolbar = {
                navController.navigate(Screen.KeyboardToolbarSettings.route) {
                    // Repeated taps open the toolbar order screen only once.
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

    // About slides on the Y axis and the note editor on the Z axis; every other secondary screen
    // uses the X axis.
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

    // The prefilled text is read once with get(), and an empty string counts as none. The return
    // query and semantic-search flag are observed as flows, so writes to this entry's
    // savedStateHandle recompose the screen.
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
        // The default "" here matches the reset value written on Back, so an empty query always
        // means nothing to restore.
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
                    // The query is handed back only when a previous entry exists to receive it.
                    if (handle != null) {
                        handle[Screen.Home.PARAM_RESTORE_QUERY] = savedQuery
                    } else {
                        // With no previous entry, this entry's state is left as it is rather than
                        // cleared, so the query is not silently lost.
                        savedStateSet = false
                    }
                }
                if (savedStateSet) {
                    // Clear stale state after a successful handoff.
                    backStackEntry.savedStateHandle[Screen.AiChat.PARAM_PREFILLED_TEXT] = null
                    // Reset to the same defaults given to getStateFlow, so that re-entering this
                    // entry starts with no stale query or search flag.
                    backStackEntry.savedStateHandle[Screen.AiChat.PARAM_RETURN_QUERY] = ""
                    backStackEntry.savedStateHandle[Screen.AiChat.PARAM_RETURN_SEMANTIC_SEARCH] = false
                }
                navController.popBackStack()
            },
            onAttachFile = onPickDocument,
            onNavigateToNote = { noteId ->
                navController.navigate(Screen.Note.createRoute(noteId = noteId)) {
                    // Opening a note from the chat reuses the editor if it is already on top.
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
                    // The session is cleared five seconds after receiving stops. If the chat
                    // resumes or a new chat starts within that window, the cancel callbacks stop
                    // the job during delay(), and clearSession() never runs.
                    delay(5_000)
                    // This runs in aiChatCoroutineScope, not in this destination's composition, so
                    // the clear still happens after the user leaves the chat screen.
                    ragViewModel.clearSession()
                    // The reference is dropped once the job finishes. Later cancel calls then see
                    // null instead of a completed job.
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
