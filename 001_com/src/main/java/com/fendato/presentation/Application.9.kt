package com.fendato.presentation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fendato.domain.util.system.isDebugBuild
import com.fendato.presentation.settings.KeyboardToolbarSettingsScreen
import com.fendato.presentation.settings.cloud.CloudAccountScreen
import com.fendato.presentation.settings.importer.ImportScreen
import com.fendato.presentation.settings.selfhost.SelfHostSetupScreen

// Leaving for an About sub-screen does not slide; the sub-screen handles its own transition.
private fun AnimatedContentTransitionScope<NavBackStackEntry>.exitUnlessAboutRoute(): ExitTransition {
    // Uses the target route because this runs on the screen being left.
    val isAboutSubScreen = targetState.destination.route in ABOUT_SUB_SCREEN_ROUTES
    // The 300 ms tween matches every other slide in this file, so paired enter and exit animations
    // finish together.
    return if (isAboutSubScreen) ExitTransition.None
    else slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))
}

// Returning from an About sub-screen does not slide either.
private fun AnimatedContentTransitionScope<NavBackStackEntry>.enterUnlessAboutRoute(): EnterTransition {
    // Uses the initial route because this runs on the screen being returned to.
    val isAboutSubScreen = initialState.destination.route in ABOUT_SUB_SCREEN_ROUTES
    return if (isAboutSubScreen) EnterTransition.None
    else slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))
}

// ── Keyboard Toolbar route ──────────────────────────────────────────────────

@Composable
private fun keyboardToolbarSettingsRoute(
    navController: NavHostController,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
) {
    // Keyed on the controller so the screen gets the same callback across recompositions. The
    // trailing Unit drops popBackStack's Boolean, making the lambda () -> Unit.
    val onBack = remember(navController) { { navController.popBackStack(); Unit } }
    KeyboardToolbarSettingsScreen(onBack)
}

/**
 * Slides the same way as exitUnlessAboutRoute's default Left exit, so the incoming and outgoing
 * screens move as one.
 */
private fun AnimatedContentTransitionScope<*>.keyboardToolbarEnterFromLeft(): EnterTransition =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))

private fun AnimatedContentTransitionScope<*>.keyboardToolbarExitToLeft(): ExitTransition =
    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))

/**
 * The Right direction mirrors enterUnlessAboutRoute, used when returning.
 */
private fun AnimatedContentTransitionScope<*>.keyboardToolbarEnterFromRight(): EnterTransition =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))

private fun AnimatedContentTransitionScope<*>.keyboardToolbarExitToRight(): ExitTransition =
    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))

// ── Self-host Setup route ──────────────────────────────────────────────────

@Composable
private fun selfHostSetupRoute(
    navController: NavHostController,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
) {
    val onBack = remember(navController) { { navController.popBackStack(); Unit } }
    SelfHostSetupScreen(onBack)
}

private fun AnimatedContentTransitionScope<*>.selfHostEnterFromLeft(): EnterTransition =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))

private fun AnimatedContentTransitionScope<*>.selfHostExitToLeft(): ExitTransition =
    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))

private fun AnimatedContentTransitionScope<*>.selfHostEnterFromRight(): EnterTransition =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))

private fun AnimatedContentTransitionScope<*>.selfHostExitToRight(): ExitTransition =
    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))

// ── Cloud Account route (screen shown in debug builds only) ─────────────────

@Composable
private fun cloudAccountRoute(
    navController: NavHostController,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
) {
    // Checked on every composition, so the debug-only screen can never show in other builds, even
    // if it is reached by a deep link or saved back stack.
    if (isDebugBuild()) {
        val onBack = remember(navController) { { navController.popBackStack(); Unit } }
        CloudAccountScreen(onBack)
    } else {
        // In non-debug builds this route renders nothing and leaves at once. The pop runs in an
        // effect, not directly in composition, so it happens once per entry rather than on every
        // recomposition.
        LaunchedEffect(Unit) {
            navController.popBackStack()
        }
    }
}

private fun AnimatedContentTransitionScope<*>.cloudAccountEnterFromLeft(): EnterTransition =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))

private fun AnimatedContentTransitionScope<*>.cloudAccountExitToLeft(): ExitTransition =
    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))

private fun AnimatedContentTransitionScope<*>.cloudAccountEnterFromRight(): EnterTransition =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))

private fun AnimatedContentTransitionScope<*>.cloudAccountExitToRight(): ExitTransition =
    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))

// ── Import route ────────────────────────────────────────────────────────────

@Composable
private fun importRoute(
    navController: NavHostController,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
) {
    val onBack = remember(navController) { { navController.popBackStack(); Unit } }
    ImportScreen(onBack)
}

private fun AnimatedContentTransitionScope<*>.importEnterFromLeft(): EnterTransition =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))

private fun AnimatedContentTransitionScope<*>.importExitToRight(): ExitTransition =
    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))
