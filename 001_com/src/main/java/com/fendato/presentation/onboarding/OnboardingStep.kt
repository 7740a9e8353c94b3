package com.fendato.presentation.onboarding

import org.jetbrains.compose.resources.DrawableResource

/** What an onboarding page lets the user set, shown below its text. */
enum class OnboardingChoice { TYPEFACE, TEXT_SIZE, AI_ASSISTANT, DESKTOP_LAYOUT, PERMISSIONS, SCROLLBARS }

/** One onboarding page; [button] replaces the Continue label. */
data class OnboardingStep(
    val illustration: DrawableResource,
    val lead: String,
    val headline: String,
    val detail: String? = null,
    val button: String? = null,
    val choice: OnboardingChoice? = null,
    val isFinal: Boolean = false,
) {
    val buttonLabel: String? get() = button
}
