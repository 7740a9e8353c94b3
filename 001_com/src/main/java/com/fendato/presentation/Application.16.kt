/*
 * Builds the app's root UI. It first creates the shared state from Koin view models, remembered
 * flags and collected flows, then picks a layout by platform. On desktop it fades from a blank
 * spacer into DesktopNavigationWrapper once a frame has rendered and onboarding is complete, and
 * it covers everything with a splash that swallows input until the splash finishes. On other
 * platforms it waits one frame, routes share-flow note requests into navigation, and passes every
 * piece of state to MobileAppContent inside an inset-free Scaffold. State is created before the
 * platform check, so it exists on both paths even where only one path uses it.
 */
package com.fendato.presentation

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.ai.RagViewModel
import com.fendato.presentation.home.HomeViewModel
import com.fendato.presentation.search.SearchViewModel
import com.fendato.presentation.share.ShareViewModel
import com.fendato.presentation.splash.LoadingScreen
import com.fendato.presentation.voice.VoiceTaskViewModel
import dev.chrisbanes.haze.HazeState
import kotlinx.coroutines.Job
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

// ===================== Top-level Application Composable =====================

@Composable
fun FendatoApp(
	startRoute: String,
	HomeViewModel: HomeViewModel,
	onPickImage: (String) -> Unit,
	onPickDocument: (String) -> Unit,
	onOpenFile: (String, String) -> Unit,
	onTakePhoto: (String) -> Unit,
	onExportMarkdown: (String) -> Unit,
	onExportBackup: (String) -> Unit,
	onRequestBackupFolder: () -> Unit,
	onExportPdf: (String, String, String) -> Unit,
	onExitApp: () -> Unit
) {
	// Both dependencies are resolved through Koin rather than passed in, so they come from
	// whatever the Koin module binds.
	val settingsManager: SettingsManager = koinInject()
	val noteRepository: NoteRepository = koinInject()

	val searchViewModel = koinViewModel<SearchViewModel>()

	// The HazeState is remembered once, and the effect keyed on it publishes it through
	// setBlurHazeState a single time per instance, not on every recomposition.
	val hazeState = remember { HazeState() }
	LaunchedEffect(hazeState) {
		com.fendato.presentation.component.setBlurHazeState(hazeState)
	}

	// Full-screen custom content that overlays the entire layout.
	val fullScreenContent = remember { mutableStateOf<(@Composable () -> Unit)?>(null) }

	val navController = rememberNavController()
	// This is null until the back stack has an entry, and reading it as state recomposes this
	// function on every navigation.
	val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route

	val isSidebarVisible = remember { mutableStateOf(true) }
	val isSelectionActive = remember { mutableStateOf(false) }
	val showAiChatOverlay = remember { mutableStateOf(false) }
	// Flipping one shared MutableState lets both the desktop and mobile layouts show the same
	// sidebar visibility.
	val toggleSidebar: () -> Unit = { isSidebarVisible.value = !isSidebarVisible.value }
	val updateSidebarState = settingsManager.getUpdateSidebarState()
	// The update sidebar state is read from settings and checked again on every recomposition,
	// because neither step is remembered.
	val isUpdatePeekDue = updateSidebarState.isDue()
	val openAiChat = { showAiChatOverlay.value = true }
	val dismissAiChat = { showAiChatOverlay.value = false }
	val ragViewModel = koinViewModel<RagViewModel>()
	val aiChatCoroutineScope = rememberCoroutineScope()

	// The object keeps the interface's default methods, which consume no scroll, and remember
	// makes sure children get the same instance on every recomposition.
	val bottomBarNestedScrollConnection = remember {
		object : NestedScrollConnection {}
	}
	val density = LocalDensity.current
	val isVoiceTaskDialogOpen = remember { mutableStateOf(false) }
	// The callback given to the requester only sets the voice task dialog open; the requester
	// decides when it is invoked.
	val requestMicPermission = rememberVoiceInputPermissionRequester {
		isVoiceTaskDialogOpen.value = true
	}
	val voiceTaskViewModel = koinViewModel<VoiceTaskViewModel>()
	val voiceTaskSessionState = voiceTaskViewModel.sessionState.collectAsState()
	val isSearchBarOpen = remember { mutableStateOf(false) }
	val closeSearchBar: () -> Unit = { isSearchBarOpen.value = false }
	val homeGridState = rememberLazyStaggeredGridState()
	val openedPersonNoteId = remember { mutableStateOf<String?>(null) }
	val pendingAiChatClearJob = remember { mutableStateOf<Job?>(null) }
	val searchQuery = searchViewModel.searchQuery.collectAsState()
	val searchResults = searchViewModel.searchResults.collectAsState()
	val eventSearchResults = searchViewModel.eventSearchResults.collectAsState()
	val personSearchResults = searchViewModel.personSearchResults.collectAsState()
	// Results show only when the bar is open and the query is non-empty; an open bar with the
	// query "" shows none.
	val areSearchResultsVisible = isSearchBarOpen.value && searchQuery.value.isNotEmpty()
	val isBottomBarCompact = remember { mutableStateOf(false) }
	val suppressBottomBarEnterAnimation = remember { mutableStateOf(true) }
	// The measured height starts at the estimate until a real measurement replaces it, while
	// bottomBarHeightDp is always the fixed base constant.
	val measuredBottomBarHeight = remember { mutableStateOf(BOTTOM_BAR_HEIGHT_ESTIMATE_DP) }
	val bottomBarHeightDp = BOTTOM_BAR_BASE_HEIGHT_DP
	// remember means the last viewed tab is read from settings only on the first composition;
	// later changes come through activeTab.
	val activeTab = remember { mutableStateOf(settingsManager.getLastViewedTab()) }
	// The bottom bar is shown only for the HOME, TASKS and PEOPLE tabs, and it hides for any other
	// tab.
	val isBottomBarVisible = activeTab.value in listOf(BottomTab.HOME, BottomTab.TASKS, BottomTab.PEOPLE)
	val isDailyNotesEnabled = settingsManager.dailyNotesEnabled.collectAsState()
	val isAiDisabled = settingsManager.aiDisabled.collectAsState()
	val isMicButtonVisible = settingsManager.micButtonVisible.collectAsState()
	val isPlayTestingInviteDue = false

	// Wait one frame so window insets are applied before the main UI is drawn.
	val isStatusBarInsetReady = remember { mutableStateOf(false) }
	// withFrameNanos suspends until the next frame, so the flag flips only after one frame has
	// been produced.
	LaunchedEffect(Unit) {
		withFrameNanos { }
		isStatusBarInsetReady.value = true
	}

	// This branch always returns, so nothing below it runs on desktop.
	if (isDesktopPlatform()) {
		// Desktop keeps its own onboarding flag, separate from the one remembered for mobile
		// further down.
		val isOnboardingCompletedMutableState = remember { mutableStateOf(settingsManager.isOnboardingCompleted()) }
		val hasSplashFinished = remember { mutableStateOf(false) }
		val hasFirstFrameRendered = remember { mutableStateOf(false) }

		LaunchedEffect(Unit) {
			withFrameNanos { }
			hasFirstFrameRendered.value = true
		}

		Box(
			modifier = Modifier
				.fillMaxSize()
				.background(MaterialTheme.colorScheme.background)
		) {
			// The target is true only after both the first frame and onboarding are done, and the
			// transition fades in over 200 ms while fading out over 140 ms.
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
						onPickImage = onPickImage,
						onPickDocument = onPickDocument,
						onOpenFile = onOpenFile,
						onExportMarkdown = onExportMarkdown,
						onExportPdf = onExportPdf,
						onExportBackup = onExportBackup,
						toggleSidebar = toggleSidebar,
						isSelectionActive = isSelectionActive,
						showAiChatOverlay = showAiChatOverlay,
						onOpenAiChat = openAiChat,
						onDismissAiChat = dismissAiChat,
						ragViewModel = ragViewModel,
						isUpdatePeekDue = isUpdatePeekDue
					)
				} else {
					// A full-size spacer keeps the content area occupied while the main UI is held
					// back.
					Spacer(modifier = Modifier.fillMaxSize())
				}
			}

			// Because the overlay is placed after AnimatedContent in the Box, it draws above the
			// main UI.
			if (!hasSplashFinished.value) {
				Box(
					modifier = Modifier
						.fillMaxSize()
						.pointerInput(Unit) {
							// Swallow pointer events so nothing under the splash reacts to them.
							awaitPointerEventScope {
								// The loop runs until the pointerInput coroutine is cancelled,
								// which happens when the overlay leaves composition.
								while (true) {
									awaitPointerEvent().changes.forEach { it.consume() }
								}
							}
						}
				) {
					// Finishing the splash clears the flag, which removes the overlay together
					// with its input-swallowing modifier.
					LoadingScreen(onFinished = { hasSplashFinished.value = true })
				}
			}

			// Composed last, any full-screen content draws above both the splash and the main app.
			fullScreenContent.value?.invoke()
		}
		return
	}

	// Until the first frame has passed, mobile shows only a background-colored box, so the UI is
	// not drawn before the insets are applied.
	if (!isStatusBarInsetReady.value) {
		Box(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background))
		return
	}

	// Create ShareViewModel and collect state
	val shareViewModel = koinViewModel<ShareViewModel>()
	// The share view model and its flows are created only on this path, once the inset wait is
	// over.
	val currentShare = shareViewModel.currentShare.collectAsState()
	val linkableNotes = shareViewModel.linkableNotes.collectAsState()

	// Handle navigation from share flow
	val currentSharedNoteId = shareViewModel.navigateToNoteId.collectAsState()
	val navigateToNoteId = currentSharedNoteId.value

	// The effect restarts whenever the requested id changes, and null or empty ids are skipped;
	// consuming after navigating clears the request, so the same note is not opened twice.
	LaunchedEffect(navigateToNoteId) {
		val noteId = currentSharedNoteId.value
		if (!noteId.isNullOrEmpty()) {
			navController.navigate(NoteRoute(noteId))
			shareViewModel.consumeNavigateToNote()
		}
	}

	// The state object itself is passed down, not its value, so MobileAppContent reads the same
	// holder.
	val isOnboardingCompletedMutableState = remember { mutableStateOf(settingsManager.isOnboardingCompleted()) }

	// Zero content insets stop the Scaffold from adding its own inset padding, and the resulting
	// paddingValues are passed on unchanged.
	Scaffold(
		containerColor = MaterialTheme.colorScheme.background,
		contentWindowInsets = WindowInsets(0, 0, 0, 0),
	) { paddingValues ->
		MobileAppContent(
			bottomBarNestedScrollConnection = bottomBarNestedScrollConnection,
			navController = navController,
			startRoute = startRoute,
			hazeState = hazeState,
			isDailyNotesEnabled = isDailyNotesEnabled,
			settingsManager = settingsManager,
			bottomBarHeightDp = bottomBarHeightDp,
			onPickImage = onPickImage,
			onTakePhoto = onTakePhoto,
			onPickDocument = onPickDocument,
			onOpenFile = onOpenFile,
			homeViewModel = HomeViewModel,
			toggleSidebar = toggleSidebar,
			noteRepository = noteRepository,
			onExitApp = onExitApp,
			onExportMarkdown = onExportMarkdown,
			onExportPdf = onExportPdf,
			onExportBackup = onExportBackup,
			onRequestBackupFolder = onRequestBackupFolder,
			aiChatCoroutineScope = aiChatCoroutineScope,
			ragViewModel = ragViewModel,
			areSearchResultsVisible = areSearchResultsVisible,
			closeSearchBar = closeSearchBar,
			isUpdatePeekDue = isUpdatePeekDue,
			isBottomBarVisible = isBottomBarVisible,
			currentRoute = currentRoute,
			density = density,
			voiceTaskViewModel = voiceTaskViewModel,
			requestMicPermission = requestMicPermission,
			isVoiceTaskDialogOpen = isVoiceTaskDialogOpen,
			shareViewModel = shareViewModel,
			isPlayTestingInviteDue = isPlayTestingInviteDue,
			isSelectionActive = isSelectionActive,
			isSearchBarOpen = isSearchBarOpen,
			homeGridState = homeGridState,
			openedPersonNoteId = openedPersonNoteId,
			pendingAiChatClearJob = pendingAiChatClearJob,
			searchViewModel = searchViewModel,
			searchQuery = searchQuery,
			searchResults = searchResults,
			eventSearchResults = eventSearchResults,
			personSearchResults = personSearchResults,
			isBottomBarCompact = isBottomBarCompact,
			suppressBottomBarEnterAnimation = suppressBottomBarEnterAnimation,
			measuredBottomBarHeight = measuredBottomBarHeight,
			openAiChat = openAiChat,
			activeTab = activeTab,
			isAiDisabled = isAiDisabled,
			isMicButtonVisible = isMicButtonVisible,
			voiceTaskSessionState = voiceTaskSessionState,
			currentShare = currentShare,
			linkableNotes = linkableNotes,
			fullScreenContent = fullScreenContent,
			isOnboardingCompleted = isOnboardingCompletedMutableState,
			paddingValues = paddingValues,
		)
	}
}
