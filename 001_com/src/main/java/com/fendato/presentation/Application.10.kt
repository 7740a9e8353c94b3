package com.fendato.presentation

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fendato.presentation.ai.AiChatScreen
import com.fendato.presentation.ai.RagViewModel
import com.fendato.presentation.navigation.Screen
import com.fendato.presentation.settings.about.AboutScreen
import com.fendato.presentation.settings.about.OpenSourceLicensesScreen
import com.fendato.presentation.settings.about.ThirdPartyServicesScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.minutes

@Composable
private fun AnimatedContentScope.aboutRouteContent(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry,
) {
    // Keyed on navController, so the lambda stays the same instance across recompositions and is
    // rebuilt only if the controller changes.
    val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
    val onOpenSourceLicenses: () -> Unit = remember(navController) { { navController.navigate(Screen.OpenSourceLicenses.route) } }
    val onThirdPartyServices: () -> Unit = remember(navController) { { navController.navigate(Screen.ThirdPartyServices.route) } }
    AboutScreen(
        onBack = onBack,
        onOpenSourceLicenses = onOpenSourceLicenses,
        onThirdPartyServices = onThirdPartyServices,
    )
}

/**
 * Forward navigation slides content left and back navigation slides it right, each over 300 ms.
 * The other routes in this file use the same pattern.
 */
private fun AnimatedContentTransitionScope<NavBackStackEntry>.aboutEnterTransition(): EnterTransition =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))

private fun AnimatedContentTransitionScope<NavBackStackEntry>.aboutExitTransition(): ExitTransition =
    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))

private fun AnimatedContentTransitionScope<NavBackStackEntry>.aboutPopEnterTransition(): EnterTransition =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))

private fun AnimatedContentTransitionScope<NavBackStackEntry>.aboutPopExitTransition(): ExitTransition =
    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))

@Composable
private fun AnimatedContentScope.openSourceLicensesRouteContent(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry,
) {
    val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
    OpenSourceLicensesScreen(
        onBack = onBack,
    )
}

private fun AnimatedContentTransitionScope<NavBackStackEntry>.openSourceLicensesEnterTransition(): EnterTransition =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))

private fun AnimatedContentTransitionScope<NavBackStackEntry>.openSourceLicensesExitTransition(): ExitTransition =
    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))

private fun AnimatedContentTransitionScope<NavBackStackEntry>.openSourceLicensesPopEnterTransition(): EnterTransition =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))

private fun AnimatedContentTransitionScope<NavBackStackEntry>.openSourceLicensesPopExitTransition(): ExitTransition =
    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))

@Composable
private fun AnimatedContentScope.thirdPartyServicesRouteContent(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry,
) {
    val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
    ThirdPartyServicesScreen(
        onBack = onBack,
    )
}

private fun AnimatedContentTransitionScope<NavBackStackEntry>.thirdPartyServicesEnterTransition(): EnterTransition =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))

private fun AnimatedContentTransitionScope<NavBackStackEntry>.thirdPartyServicesExitTransition(): ExitTransition =
    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))

private fun AnimatedContentTransitionScope<NavBackStackEntry>.thirdPartyServicesPopEnterTransition(): EnterTransition =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))

private fun AnimatedContentTransitionScope<NavBackStackEntry>.thirdPartyServicesPopExitTransition(): ExitTransition =
    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))

/**
 * Runs on dispose only. Entering the screen does not touch pendingAiChatClearJob.
 */
private fun DisposableEffectScope.aiChatDisposeEffect(
    aiChatCoroutineScope: CoroutineScope,
    pendingAiChatClearJob: MutableState<Job?>,
    ragViewModel: RagViewModel,
): DisposableEffectResult = onDispose {
    // Cancel any timer from an earlier exit first, so only the latest exit's five-minute countdown
    // can clear the chat.
    pendingAiChatClearJob.value?.cancel()
    // The job runs after this screen has left composition, so aiChatCoroutineScope must outlive
    // it. Its handle is stored so the next exit can cancel it.
    pendingAiChatClearJob.value = aiChatCoroutineScope.launch {
        delay(5.minutes)
        ragViewModel.clearChat()
        // Reset only after clearChat returns, so the state holds a job only while a clear is still
        // pending.
        pendingAiChatClearJob.value = null
    }
}

@Composable
private fun AnimatedContentScope.aiChatRouteContent(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry,
    ragViewModel: RagViewModel,
    aiChatCoroutineScope: CoroutineScope,
    pendingAiChatClearJob: MutableState<Job?>,
    sharedTransitionScope: SharedTransitionScope,
    onPickDocument: (Uri) -> Unit,
) {
    // Keyed on Unit, so the effect is set up once per entry into composition and disposes only
    // when the screen leaves, not on recomposition.
    DisposableEffect(Unit) {
        // Schedules clearing the chat once the screen leaves composition
        aiChatDisposeEffect(
            aiChatCoroutineScope = aiChatCoroutineScope,
            pendingAiChatClearJob = pendingAiChatClearJob,
            ragViewModel = ragViewModel,
        )
    }
    val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
    // Passing this screen's AnimatedContentScope lets shared elements animate with the route
    // transition.
    AiChatScreen(
        onBack = onBack,
        viewModel = ragViewModel,
        sharedTransitionScope = sharedTransitionScope,
        animatedVisibilityScope = this,
        onPickDocument = onPickDocument,
    )
}
