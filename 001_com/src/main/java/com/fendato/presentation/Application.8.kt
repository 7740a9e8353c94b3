package com.fendato.presentation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fendato.presentation.navigation.Screen
import com.fendato.presentation.settings.ColorThemeSettingsScreen
import com.fendato.presentation.settings.SettingsScreen
import com.fendato.presentation.shared.components.KmpBackHandler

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
            // Daily Notes is enabled or Daily is not on the stack, so a plain pop is enough.
            navController.popBackStack()
        } else {
            navController.navigate(Screen.Home.route) {
                // Inclusive popUpTo on the graph id clears the whole back stack, so Home becomes
                // the only entry and back can never return to Daily.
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
 * Slides content in moving toward the left over 300 ms, the same duration as the matching exit so
 * both finish together.
 */
private fun settingsEnterFromLeft(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = scope.slideIntoContainer(
    towards = AnimatedContentTransitionScope.SlideDirection.Left,
    animationSpec = tween(300),
)

/**
 * Slides content out moving toward the left over 300 ms.
 */
private fun settingsExitToLeft(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = scope.slideOutOfContainer(
    towards = AnimatedContentTransitionScope.SlideDirection.Left,
    animationSpec = tween(300),
)

/**
 * Slides content in moving toward the right over 300 ms.
 */
private fun settingsEnterFromRight(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = scope.slideIntoContainer(
    towards = AnimatedContentTransitionScope.SlideDirection.Right,
    animationSpec = tween(300),
)

/**
 * Slides content out moving toward the right over 300 ms.
 */
private fun settingsExitToRight(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = scope.slideOutOfContainer(
    towards = AnimatedContentTransitionScope.SlideDirection.Right,
    animationSpec = tween(300),
)

/**
 * Content of the color theme route. Back only pops, with no Daily Notes check and no back handler,
 * so system back keeps its default behaviour.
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
 * Same 300 ms leftward slide-in as the settings route.
 */
private fun colorThemeEnterFromLeft(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = scope.slideIntoContainer(
    towards = AnimatedContentTransitionScope.SlideDirection.Left,
    animationSpec = tween(300),
)

private fun colorThemeExitToLeft(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = scope.slideOutOfContainer(
    towards = AnimatedContentTransitionScope.SlideDirection.Left,
    animationSpec = tween(300),
)

/**
 * Same 300 ms rightward slide-in as the settings route.
 */
private fun colorThemeEnterFromRight(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = scope.slideIntoContainer(
    towards = AnimatedContentTransitionScope.SlideDirection.Right,
    animationSpec = tween(300),
)

private fun colorThemeExitToRight(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = scope.slideOutOfContainer(
    towards = AnimatedContentTransitionScope.SlideDirection.Right,
    animationSpec = tween(300),
)
