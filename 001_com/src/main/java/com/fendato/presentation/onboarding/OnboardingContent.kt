/*
 * Builds the ordered list of onboarding screens, reading every text through stringResource, so it
 * has to run inside composition. Each step pairs an illustration drawable with lead and headline
 * text. Depending on its kind, a step also has a detail paragraph, a button label or a choice
 * value naming the setting that screen offers. isDesktopPlatform picks the desktop or mobile
 * privacy detail and the closing settings step, and only desktop gets an extra scrollbars step.
 * The closing step is the only one built with isFinal set.
 */
package com.fendato.presentation.onboarding

import androidx.compose.runtime.Composable
import com.fendato.domain.util.system.isDesktopPlatform
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.arrow_up_down
import fendato.shared.generated.resources.astroid
import fendato.shared.generated.resources.daily
import fendato.shared.generated.resources.onboarding_ai_headline
import fendato.shared.generated.resources.onboarding_ai_lead
import fendato.shared.generated.resources.onboarding_blocks_detail
import fendato.shared.generated.resources.onboarding_blocks_headline
import fendato.shared.generated.resources.onboarding_blocks_lead
import fendato.shared.generated.resources.onboarding_daily_detail
import fendato.shared.generated.resources.onboarding_daily_headline
import fendato.shared.generated.resources.onboarding_daily_lead
import fendato.shared.generated.resources.onboarding_done_button
import fendato.shared.generated.resources.onboarding_done_detail
import fendato.shared.generated.resources.onboarding_done_headline
import fendato.shared.generated.resources.onboarding_done_lead
import fendato.shared.generated.resources.onboarding_layout_headline
import fendato.shared.generated.resources.onboarding_one_more_thing
import fendato.shared.generated.resources.onboarding_permissions_headline
import fendato.shared.generated.resources.onboarding_privacy_detail_desktop
import fendato.shared.generated.resources.onboarding_privacy_detail_mobile
import fendato.shared.generated.resources.onboarding_privacy_headline
import fendato.shared.generated.resources.onboarding_privacy_lead
import fendato.shared.generated.resources.onboarding_scrollbars_headline
import fendato.shared.generated.resources.onboarding_scrollbars_lead
import fendato.shared.generated.resources.onboarding_sync_detail
import fendato.shared.generated.resources.onboarding_sync_headline
import fendato.shared.generated.resources.onboarding_sync_lead
import fendato.shared.generated.resources.onboarding_text_size_headline
import fendato.shared.generated.resources.onboarding_text_size_lead
import fendato.shared.generated.resources.onboarding_typeface_headline
import fendato.shared.generated.resources.onboarding_typeface_lead
import fendato.shared.generated.resources.onboarding_welcome_button
import fendato.shared.generated.resources.onboarding_welcome_headline
import fendato.shared.generated.resources.onboarding_welcome_lead
import fendato.shared.generated.resources.pen_square
import fendato.shared.generated.resources.shield_alert
import fendato.shared.generated.resources.sidebar
import fendato.shared.generated.resources.sliders_horizontal
import fendato.shared.generated.resources.square_check
import fendato.shared.generated.resources.text_tool_2
import fendato.shared.generated.resources.text_type
import fendato.shared.generated.resources.transfer_h
import fendato.shared.generated.resources.widget
import org.jetbrains.compose.resources.stringResource

/**
 * Returns a new list built from the steps below; none of them is cached across calls.
 */
@Composable
fun rememberOnboardingSteps(): List<OnboardingStep> {
    // The opening screen carries a button label but no detail or choice.
    val welcome = OnboardingStep(
        illustration = Res.drawable.pen_square,
        lead = stringResource(Res.string.onboarding_welcome_lead),
        headline = stringResource(Res.string.onboarding_welcome_headline),
        button = stringResource(Res.string.onboarding_welcome_button)
    )
    // The platform check is made while this composes, so the detail text shows desktop or mobile
    // wording, never both.
    val privacy = OnboardingStep(
        illustration = Res.drawable.shield_alert,
        lead = stringResource(Res.string.onboarding_privacy_lead),
        headline = stringResource(Res.string.onboarding_privacy_headline),
        detail = if (isDesktopPlatform()) stringResource(Res.string.onboarding_privacy_detail_desktop)
        else stringResource(Res.string.onboarding_privacy_detail_mobile)
    )
    // This step, daily and sync are purely informational: each has detail text and no choice or
    // button.
    val blocks = OnboardingStep(
        illustration = Res.drawable.widget,
        lead = stringResource(Res.string.onboarding_blocks_lead),
        headline = stringResource(Res.string.onboarding_blocks_headline),
        detail = stringResource(Res.string.onboarding_blocks_detail)
    )
    val daily = OnboardingStep(
        illustration = Res.drawable.daily,
        lead = stringResource(Res.string.onboarding_daily_lead),
        headline = stringResource(Res.string.onboarding_daily_headline),
        detail = stringResource(Res.string.onboarding_daily_detail)
    )
    val sync = OnboardingStep(
        illustration = Res.drawable.transfer_h,
        lead = stringResource(Res.string.onboarding_sync_lead),
        headline = stringResource(Res.string.onboarding_sync_headline),
        detail = stringResource(Res.string.onboarding_sync_detail)
    )
    // This step, textSize and ai carry a choice value in place of detail text, tying each screen
    // to one OnboardingChoice entry.
    val typeface = OnboardingStep(
        illustration = Res.drawable.text_type,
        lead = stringResource(Res.string.onboarding_typeface_lead),
        headline = stringResource(Res.string.onboarding_typeface_headline),
        choice = OnboardingChoice.TYPEFACE
    )
    val textSize = OnboardingStep(
        illustration = Res.drawable.text_tool_2,
        lead = stringResource(Res.string.onboarding_text_size_lead),
        headline = stringResource(Res.string.onboarding_text_size_headline),
        choice = OnboardingChoice.TEXT_SIZE
    )
    val ai = OnboardingStep(
        illustration = Res.drawable.astroid,
        lead = stringResource(Res.string.onboarding_ai_lead),
        headline = stringResource(Res.string.onboarding_ai_headline),
        choice = OnboardingChoice.AI_ASSISTANT
    )
    // Both variants share the same lead string, so only the illustration, headline and choice
    // differ: DESKTOP_LAYOUT on desktop, PERMISSIONS elsewhere.
    val systemStep = if (isDesktopPlatform()) {
        OnboardingStep(
            illustration = Res.drawable.sidebar,
            lead = stringResource(Res.string.onboarding_one_more_thing),
            headline = stringResource(Res.string.onboarding_layout_headline),
            choice = OnboardingChoice.DESKTOP_LAYOUT
        )
    } else {
        OnboardingStep(
            illustration = Res.drawable.sliders_horizontal,
            lead = stringResource(Res.string.onboarding_one_more_thing),
            headline = stringResource(Res.string.onboarding_permissions_headline),
            choice = OnboardingChoice.PERMISSIONS
        )
    }
    // The only step that sets isFinal, with both detail text and a button label. It is appended
    // last, so the final step always sits at index size - 1.
    val done = OnboardingStep(
        illustration = Res.drawable.square_check,
        lead = stringResource(Res.string.onboarding_done_lead),
        headline = stringResource(Res.string.onboarding_done_headline),
        detail = stringResource(Res.string.onboarding_done_detail),
        button = stringResource(Res.string.onboarding_done_button),
        isFinal = true
    )
    // Order is fixed: eight common steps, then the platform steps, then done. That gives 11 steps
    // on desktop and 10 on mobile.
    return buildList {
        add(welcome)
        add(privacy)
        add(blocks)
        add(daily)
        add(sync)
        add(typeface)
        add(textSize)
        add(ai)
        // Checks the platform again. systemStep was already built under the same check, so each
        // branch adds the variant that matches its platform.
        if (isDesktopPlatform()) {
            add(systemStep)
            // The scrollbars step is built inline, so its strings are only resolved on desktop. It
            // always follows the layout step.
            add(
                OnboardingStep(
                    illustration = Res.drawable.arrow_up_down,
                    lead = stringResource(Res.string.onboarding_scrollbars_lead),
                    headline = stringResource(Res.string.onboarding_scrollbars_headline),
                    choice = OnboardingChoice.SCROLLBARS
                )
            )
        } else {
            // Mobile adds only the permissions step before done.
            add(systemStep)
        }
        // Added outside the platform branch, so every platform ends on the same closing screen.
        add(done)
    }
}
