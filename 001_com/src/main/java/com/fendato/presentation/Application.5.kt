package com.fendato.presentation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fendato.presentation.home.HomeScreen
import com.fendato.presentation.home.HomeViewModel
import com.fendato.presentation.navigation.Screen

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
    val effectiveBarHeight = if (selectionActive) 0.dp else bottomBarHeightDp

    // "properties_route" and "trash_route" are plain strings, not Screen entries. They must
    // exactly match the routes registered in the nav graph, or navigate() throws when clicked.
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
 * SlideDirection.Left moves content leftward, so the new screen enters from the right edge.
 */
private fun AnimatedContentTransitionScope<NavBackStackEntry>.slideInFromRight(): EnterTransition {
    return slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))
}

/**
 * Pairs with slideInFromRight: the outgoing screen leaves leftward while the new one arrives.
 */
private fun AnimatedContentTransitionScope<NavBackStackEntry>.slideOutToLeft(): ExitTransition {
    return slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))
}

/**
 * SlideDirection.Right brings the screen in from the left. All three slides use 300 ms, so a
 * paired enter and exit stay in step.
 */
private fun AnimatedContentTransitionScope<NavBackStackEntry>.slideInFromLeft(): EnterTransition {
    return slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))
}
