package com.fendato.presentation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import com.fendato.presentation.navigation.Screen
import com.fendato.presentation.people.PeopleScreen
import com.fendato.presentation.properties.PropertiesScreen
import com.fendato.presentation.trash.TrashScreen

internal fun trashExitToRight(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = scope.slideOutOfContainer(
    towards = AnimatedContentTransitionScope.SlideDirection.Right,
    animationSpec = tween(300)
)

@Composable
internal fun TrashRoute(navController: NavHostController,
    animatedContentScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry) {
    TrashScreen(
        onNavigateBack = remember(navController) { { navController.popBackStack() } }
    )
}

/**
 * Towards Left means content moves leftward, so it enters from the right edge. All slides use 300
 * ms so paired enter and exit transitions finish together.
 */
internal fun trashEnterFromLeft(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = scope.slideIntoContainer(
    towards = AnimatedContentTransitionScope.SlideDirection.Left,
    animationSpec = tween(300)
)

internal fun exitToLeft(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = scope.slideOutOfContainer(
    towards = AnimatedContentTransitionScope.SlideDirection.Left,
    animationSpec = tween(300)
)

/**
 * Towards Right means content moves rightward, entering from the left edge.
 */
internal fun enterFromRight(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = scope.slideIntoContainer(
    towards = AnimatedContentTransitionScope.SlideDirection.Right,
    animationSpec = tween(300)
)

internal fun exitToRight(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = scope.slideOutOfContainer(
    towards = AnimatedContentTransitionScope.SlideDirection.Right,
    animationSpec = tween(300)
)

@Composable
internal fun PeopleRoute(navController: NavHostController,
    animatedContentScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry) {
    PeopleScreen(
        onNavigateBack = remember(navController) { { navController.popBackStack() } }
    )
}

internal fun peopleEnterFromLeft(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = scope.slideIntoContainer(
    towards = AnimatedContentTransitionScope.SlideDirection.Left,
    animationSpec = tween(300)
)

internal fun peopleExitToLeft(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = scope.slideOutOfContainer(
    towards = AnimatedContentTransitionScope.SlideDirection.Left,
    animationSpec = tween(300)
)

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
 * Declares the argument as a String, so its value is read back from the route as text.
 */
internal fun NavArgumentBuilder.stringTypeArgument() {
    type = NavType.StringType
}

internal fun propertiesEnterFromLeft(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = scope.slideIntoContainer(
    towards = AnimatedContentTransitionScope.SlideDirection.Left,
    animationSpec = tween(300)
)

/** No exit animation when navigating on to a note; slide out to the left otherwise. */
internal fun exitUnlessNote(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition {
    // destination.route is the registered route pattern, not the filled-in path, so this matches a
    // note destination whatever subNoteId it was opened with.
    return if (scope.targetState.destination.route == Screen.Note.route) {
        ExitTransition.None
    } else {
        exitToLeft(scope)
    }
}

/** No enter animation when returning from a note; slide in from the right otherwise. */
internal fun enterUnlessNote(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition {
    // Same pattern comparison as exitUnlessNote, against the screen being left, so coming back
    // from any note skips the slide.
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
    // Writing through MutableState makes composables that read isSelectionActive recompose.
    isSelectionActive.value = isActive
}

internal fun onNoteSelected(navController: NavHostController, subNoteId: String) {
    // createRoute puts subNoteId into the note route, which exitUnlessNote then recognises by its
    // pattern.
    navController.navigate(Screen.Note.createRoute(subNoteId))
}
