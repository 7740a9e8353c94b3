package com.fendato.presentation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder
import com.fendato.presentation.home.overview.documents.DocumentsScreen
import com.fendato.presentation.home.overview.documents.DocumentsViewModel
import com.fendato.presentation.navigation.Screen
import org.koin.compose.viewmodel.koinViewModel

// This file shows part of the ApplicationKt top-level functions: the document screen destination
// and the slide transitions and pop-up helpers used by the navigation graph.
// Declared in another part, used here:
//   private fun handleDocumentPicked(documentsViewModel: DocumentsViewModel, path: String)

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
    // Keyed on navController, so the lambda passed to DocumentsScreen keeps the same identity
    // across recompositions.
    val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
    val onPickClick =
        remember(pickDocumentPath, documentsViewModel) {
            {
                // The picker calls back with an absolute path, which is routed to this screen's
                // view model.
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
 * When the destination being opened is one of topLevelRoutes, the current screen stays still
 * instead of sliding out. Any other target slides it out to the left over 300 ms.
 */
private fun AnimatedContentTransitionScope<NavBackStackEntry>.exitUnlessTopLevel() =
    if (targetState.destination.route in topLevelRoutes) ExitTransition.None
    else slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))

/**
 * When the screen being left is one of topLevelRoutes, this screen appears without animation.
 * Otherwise it slides in over 300 ms.
 */
private fun AnimatedContentTransitionScope<NavBackStackEntry>.enterUnlessTopLevel() =
    if (initialState.destination.route in topLevelRoutes) EnterTransition.None
    else slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))

private fun AnimatedContentTransitionScope<NavBackStackEntry>.slideOutToRight() =
    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))

private fun PopUpToBuilder.popUpToInclusive() { inclusive = true }

private fun NavOptionsBuilder.popUpToStartInclusive(navController: NavHostController) {
    // Popping up to the graph's own id inclusively clears the whole back stack, so the new
    // destination becomes the only entry.
    popUpTo(navController.graph.id) { popUpToInclusive() }
}

/**
 * Matching is exact equality against destination.route, so a route string that differs in any way
 * gets the sliding transitions.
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
