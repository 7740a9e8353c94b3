package com.fendato.presentation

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

// Navigation transitions for the calendar, bookmarks, images and documents routes, the
// composable routes for the calendar, bookmarks and images screens, and a helper that
// saves a document from a path.
private fun AnimatedContentTransitionScope<*>.calendarEnterFromRight(): EnterTransition {
    // Every transition in this file runs for 300 ms, so an entering and an exiting screen finish
    // together; changing one duration alone would let the two slides drift apart.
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
    // Tapping an event opens the note it belongs to, with the note route built from its noteId;
    // back pops the calendar entry off the stack.
    CalendarScreen(
        onBack = { navController.popBackStack() },
        onEventClick = { event ->
            navController.navigate(Screen.Note.createRoute(event.noteId))
        }
    )
}

private fun AnimatedContentTransitionScope<*>.calendarEnterFromLeft(): EnterTransition {
    // The Left variants mirror the Right ones with the same 300 ms length, so forward and backward
    // moves feel alike.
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
    // Bookmarks only needs a way back, which pops this entry off the stack.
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
    // The view model is fetched once here and shared by the screen and the picker callback, so a
    // picked path is added to the same instance the screen shows.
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
    createNewDocumentWithFile(filePath)
}
