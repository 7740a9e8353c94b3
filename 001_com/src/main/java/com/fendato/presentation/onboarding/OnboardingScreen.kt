/*
 * Runs the onboarding as a step-by-step wizard that tracks the current step index and a one-shot
 * finishing flag, and passes the steps and navigation callbacks to OnboardingFlowScaffold.
 * Advancing from the last step and skipping both go through the same completion path: the view
 * model is told first, then onFinished is called. On desktop the swipe callbacks are passed as
 * null.
 */
package com.fendato.presentation.onboarding

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.fendato.domain.util.system.isDesktopPlatform
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.onboarding_continue
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun OnboardingScreen(
    onFinished: () -> Unit,
    viewModel: OnboardingViewModel = koinViewModel(),
) {
    // The steps list must hold at least one entry, since it is indexed right away.
    val steps = rememberOnboardingSteps()
    // Keeps the wizard position alive across orientation changes and process recreation.
    var currentStepIndex by rememberSaveable { mutableIntStateOf(0) }
    // Guards against completing the onboarding more than once.
    var isFinishing by remember { mutableStateOf(false) }
    val step = steps[currentStepIndex]
    // With three steps, lastIndex is 2, so on index 2 the primary button finishes instead of
    // advancing and the progress bar is hidden.
    val isLastStep = currentStepIndex == steps.lastIndex

    fun finishOnboarding() {
        if (isFinishing) return
        isFinishing = true
        // The view model records completion before the caller navigates away in onFinished.
        viewModel.completeOnboarding()
        onFinished()
    }

    fun goToNextStep() {
        if (isLastStep) {
            finishOnboarding()
        } else {
            currentStepIndex += 1
        }
    }

    fun goToPreviousStep() {
        // Keeps the index at zero or above, so going back from the first step does nothing.
        if (currentStepIndex > 0) {
            currentStepIndex -= 1
        }
    }

    OnboardingFlowScaffold(
        steps = steps,
        currentStepIndex = currentStepIndex,
        showProgressBar = !isLastStep,
        onSkipClick = ::finishOnboarding,
        onSwipeNext = if (isDesktopPlatform()) {
            null
        } else {
            ::goToNextStep
        },
        onSwipePrevious = if (isDesktopPlatform()) {
            null
        } else {
            ::goToPreviousStep
        },
        content = {
            OnboardingChoicePanel(
                choice = step.choice,
                viewModel = viewModel,
                modifier = Modifier.fillMaxWidth(),
            )
        },
        bottomBar = {
            val label = step.buttonLabel ?: stringResource(Res.string.onboarding_continue)
            OnboardingFlowBottomBar(
                buttonLabel = label,
                canGoBack = currentStepIndex > 0,
                onBackClick = ::goToPreviousStep,
                onPrimaryClick = ::goToNextStep,
            )
        },
        true,
    )
}
