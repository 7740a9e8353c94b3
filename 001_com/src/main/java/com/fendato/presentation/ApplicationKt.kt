/*
 * Supplies pieces of the app's navigation graph: a once-per-version check for the update peek,
 * no-op callback defaults, 300 ms slide transitions, composable route bodies for the calendar,
 * bookmarks, images and documents screens, and back-stack helpers. Each route body gets its view
 * model from Koin and maps the screen's back action to `popBackStack`. The images and documents
 * routes take a picker function from the caller and hand it a continuation that passes the chosen
 * path to the view model. The top-level helpers switch off the slide when the other side of a
 * transition is a route in `topLevelRoutes`.
 */
package com.fendato.presentation

import com.fendato.data.local.prefs.SettingsManager
import com.fendato.domain.util.export.MarkdownExport
import com.fendato.domain.util.system.appVersionName
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fendato.presentation.calendar.CalendarScreen
import com.fendato.presentation.home.overview.bookmarks.BookmarksScreen
import com.fendato.presentation.home.overview.documents.DocumentsViewModel
import com.fendato.presentation.home.overview.images.ImagesScreen
import com.fendato.presentation.home.overview.images.ImagesViewModel
import com.fendato.presentation.navigation.Screen
import org.koin.compose.viewmodel.koinViewModel
import androidx.compose.runtime.remember
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder
import com.fendato.presentation.home.overview.documents.DocumentsScreen
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import com.fendato.domain.repository.NoteRepository
import com.fendato.presentation.home.HomeViewModel
import dev.chrisbanes.haze.HazeState

// Records the current version as seen; the update peek shows only once per version and only after onboarding.
internal fun claimUpdatePeekForThisLaunch(settingsManager: SettingsManager): Boolean {
    // With no known version name it returns false before saving anything, so the peek can never be
    // shown or recorded.
    val currentVersion = appVersionName ?: return false
    if (settingsManager.lastUpdatePeekVersion == currentVersion) return false
    // The version is saved before the onboarding check, so a launch during onboarding still uses
    // up the peek. For example, with "1.2" stored and "1.3" current, this saves "1.3" and returns
    // the onboarding flag, and every later launch on "1.3" returns false at the check above.
    settingsManager.saveLastUpdatePeekVersion(currentVersion)
    return settingsManager.isOnboardingCompleted()
}

/**
 * Each of these function values ignores the continuation it receives, so a caller waiting for a
 * path never gets called back.
 */
private val onLocalImagePicked: ((String?) -> Unit) -> Unit = {}

private val onLocalPhotoTaken: ((String?) -> Unit) -> Unit = {}

private val onLocalDocumentPicked: ((String?) -> Unit) -> Unit = {}

/**
 * Ignores both the path and the display name.
 */
private val onLocalFileOpened: (String, String) -> Unit = { _, _ -> }

private val fendatoAppCallback0: ((String?) -> Unit) -> Unit = {}

private val fendatoAppCallback1: ((String?) -> Unit) -> Unit = {}

private val fendatoAppFileCallback: (String, String) -> Unit = { _, _ -> }

private val fendatoAppCallback3: ((String?) -> Unit) -> Unit = {}

/**
 * Ignores the export it is given.
 */
private val fendatoAppMarkdownCallback: (MarkdownExport) -> Unit = {}

// Navigation transitions for the calendar, bookmarks, images and documents routes, the
// composable routes for the calendar, bookmarks and images screens, and a helper that
// saves a document from a path.
private fun AnimatedContentTransitionScope<*>.calendarEnterFromRight(): EnterTransition {
    // `tween(300)` runs the slide for 300 milliseconds, the duration every transition in this file
    // uses.
    return slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))
}

private fun AnimatedContentTransitionScope<*>.calendarExitToRight(): ExitTransition {
    return slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))
}

@Composable
private fun AnimatedContentScope.calendarRoute(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
) {
    // Picking a note pushes its route on top of the calendar, so going back from the note returns
    // here, and going back from here pops the calendar.
    CalendarScreen(
        onNavigateBack = { navController.popBackStack() },
        onNavigateToNote = { noteId ->
            navController.navigate(Screen.Note.createRoute(noteId))
        },
        viewModel = koinViewModel(),
    )
}

private fun AnimatedContentTransitionScope<*>.calendarEnterFromLeft(): EnterTransition {
    return slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))
}

private fun AnimatedContentTransitionScope<*>.calendarExitToLeft(): ExitTransition {
    return slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))
}

private fun AnimatedContentTransitionScope<*>.bookmarksEnterFromRight(): EnterTransition {
    return slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))
}

private fun AnimatedContentTransitionScope<*>.bookmarksExitToRight(): ExitTransition {
    return slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))
}

@Composable
private fun AnimatedContentScope.bookmarksRoute(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
) {
    // Bookmarks get only a back action, which pops one entry.
    BookmarksScreen(
        onBack = { navController.popBackStack() }
    )
}

private fun AnimatedContentTransitionScope<*>.bookmarksEnterFromLeft(): EnterTransition {
    return slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))
}

private fun AnimatedContentTransitionScope<*>.bookmarksExitToLeft(): ExitTransition {
    return slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))
}

private fun AnimatedContentTransitionScope<*>.imagesEnterFromRight(): EnterTransition {
    return slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))
}

private fun AnimatedContentTransitionScope<*>.imagesExitToRight(): ExitTransition {
    return slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))
}

@Composable
private fun AnimatedContentScope.imagesRoute(
    navController: NavHostController,
    onPickImage: (onPicked: (String) -> Unit) -> Unit,
    backStackEntry: NavBackStackEntry
) {
    // The view model is read once and captured, so the pick callback writes into the same instance
    // the screen displays.
    val imagesViewModel = koinViewModel<ImagesViewModel>()
    ImagesScreen(
        onBack = { navController.popBackStack() },
        onPickImage = {
            onPickImage { path ->
                imagesViewModel.createNewImageWithFile(path)
            }
        },
        viewModel = imagesViewModel
    )
}

private fun AnimatedContentTransitionScope<*>.imagesEnterFromLeft(): EnterTransition {
    return slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))
}

private fun AnimatedContentTransitionScope<*>.imagesExitToLeft(): ExitTransition {
    return slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))
}

private fun AnimatedContentTransitionScope<*>.documentsEnterFromRight(): EnterTransition {
    return slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))
}

private fun AnimatedContentTransitionScope<*>.documentsExitToRight(): ExitTransition {
    return slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))
}

/**
 * Ruft createNewDocumentWithFile auf, sobald der filePath vorliegt.
 */
private fun DocumentsViewModel.createDocumentFromPath(filePath: String) {
    // Passes the path through unchanged.
    createNewDocumentWithFile(filePath)
}

// The document screen destination and the slide transitions and pop-up helpers used by the
// navigation graph.

private fun handleDocumentPicked(documentsViewModel: DocumentsViewModel, path: String) =
    documentsViewModel.createDocumentFromPath(path)

/**
 * Documents destination: resolves its view model and wires the back and pick-document actions.
 */
@Composable
private fun AnimatedContentScope.documentsDestination(
    navController: NavHostController,
    pickDocumentPath: ((String) -> Unit) -> Unit,
    openInExternalViewer: (absolutePath: String, displayName: String) -> Unit,
    backStackEntry: NavBackStackEntry,
) {
    val documentsViewModel: DocumentsViewModel = koinViewModel()
    // Keyed on the controller, so recompositions reuse the same lambda and it is rebuilt only when
    // the controller changes.
    val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
    // Both inputs are keys, so a new picker or view model produces a new lambda instead of one
    // that still holds the old instance.
    val onPickClick =
        remember(pickDocumentPath, documentsViewModel) {
            {
                // The picker gets a continuation that turns the returned absolute path into a new
                // document in this route's view model.
                pickDocumentPath { absolutePath -> handleDocumentPicked(documentsViewModel, absolutePath) }
            }
        }
    DocumentsScreen(
        onBack = onBack,
        onPickClick = onPickClick,
        onOpenFile = openInExternalViewer,
        viewModel = documentsViewModel,
    )
}

// ── Screen Transition Helpers ─────────────────────────────────────────

private fun AnimatedContentTransitionScope<NavBackStackEntry>.slideInFromLeft() =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))

/**
 * `targetState` is the entry being navigated to. Going to a top-level route such as
 * `Screen.About.route` gives no exit animation, and any other target slides the current screen out
 * to the left.
 */
private fun AnimatedContentTransitionScope<NavBackStackEntry>.exitUnlessTopLevel() =
    if (targetState.destination.route in topLevelRoutes) ExitTransition.None
    else slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))

/**
 * `initialState` is the entry being left, so returning from a top-level route shows no enter
 * animation, and any other origin slides in from the right.
 */
private fun AnimatedContentTransitionScope<NavBackStackEntry>.enterUnlessTopLevel() =
    if (initialState.destination.route in topLevelRoutes) EnterTransition.None
    else slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))

private fun AnimatedContentTransitionScope<NavBackStackEntry>.slideOutToRight() =
    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))

/**
 * Inclusive means the entry named in `popUpTo` is removed too, not only the entries above it.
 */
private fun PopUpToBuilder.popUpToInclusive() { inclusive = true }

/**
 * Pops up to the graph's own id, inclusive, so the back stack is cleared and the destination being
 * navigated to becomes its only entry; it must be called inside a `navigate` options block.
 */
private fun NavOptionsBuilder.popUpToStartInclusive(navController: NavHostController) {
    popUpTo(navController.graph.id) { popUpToInclusive() }
}

/**
 * Matched against `destination.route` by string equality, so only a route string identical to one
 * of these six entries counts as top-level.
 */
private val topLevelRoutes =
    listOf(
        Screen.SelfHostSetup.route,
        Screen.FendatoCloud.route,
        Screen.About.route,
        Screen.ImportNotes.route,
        Screen.KeyboardToolbarSettings.route,
        Screen.ColorThemeSettings.route,
    )

