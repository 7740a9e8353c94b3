/*
 * Plays a looping, non-interactive demo of the interface-scale shortcut for the WhatsNew screen. A
 * single coroutine in InterfaceScaleUpdatePreview writes three state values: the scale percent,
 * the shortcut key label and whether the key caps are visible. The percent feeds both
 * ProvideInterfaceScale and AppearanceSettingsRows, so the rows resize and the stepper shows the
 * same number. The key caps are drawn outside the scaled content, so they keep one size while the
 * rows grow and shrink.
 */
package com.fendato.presentation.whatsnew

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.settings.SettingsActionRow
import com.fendato.presentation.settings.SettingsChoiceRow
import com.fendato.presentation.settings.SettingsDivider
import com.fendato.presentation.settings.SettingsGroup
import com.fendato.presentation.settings.InterfaceScaleStepperRow
import com.fendato.presentation.settings.desktopSettingsSidePadding
import com.fendato.presentation.settings.label
import com.fendato.ui.theme.ColorThemePreference
import com.fendato.ui.theme.ProvideInterfaceScale
import com.fendato.ui.theme.interfaceScalePercentMovedBySteps
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.palette
import fendato.shared.generated.resources.settings_font_size
import fendato.shared.generated.resources.settings_font_size_default
import fendato.shared.generated.resources.settings_group_appearance
import fendato.shared.generated.resources.settings_theme
import fendato.shared.generated.resources.settings_top_bar_fade
import fendato.shared.generated.resources.settings_top_bar_fade_blur
import fendato.shared.generated.resources.sliders_horizontal
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * Wait after every single step, so a run from 100 to 130 lasts one delay per step taken.
 */
private val ScaleStepDelay = 300.milliseconds
/**
 * Hold at the start of each cycle and after each phase, so every size can be seen before the next
 * change.
 */
private val ScalePause = 1300.milliseconds
private val ResetKeyShowTime = 800.milliseconds

/**
 * WhatsNew preview for the interface-scale shortcut. Plays the real Ctrl +/- behavior:
 * the appearance rows grow step by step, then shrink, then Ctrl 0 snaps them back
 * to the default instantly. The sequence repeats.
 */
@Composable
fun InterfaceScaleUpdatePreview() {
    var scalePercent by remember { mutableIntStateOf(100) }
    var shortcutKey by remember { mutableStateOf("+") }
    var isShortcutShown by remember { mutableStateOf(false) }

    // Keyed on Unit, so the loop starts once on entering composition and is cancelled when the
    // preview leaves it, at the next delay.
    LaunchedEffect(Unit) {
        // The direction comes from comparing the target with the current value, for example 100 to
        // 130 gives +1 and shows "+". If the two are already equal, the loop body never runs.
        suspend fun stepScaleTo(targetPercent: Int) {
            val stepDirection = if (targetPercent > scalePercent) 1 else -1
            shortcutKey = if (stepDirection > 0) "+" else "−"
            isShortcutShown = true
            // The loop exits only when the stepped value equals the target exactly. The key caps
            // stay visible for every step and are hidden once it ends.
            while (scalePercent != targetPercent) {
                scalePercent = interfaceScalePercentMovedBySteps(scalePercent, stepDirection)
                delay(ScaleStepDelay)
            }
            isShortcutShown = false
        }

        while (true) {
            delay(ScalePause)
            // Growing to 130 and then shrinking to 85 passes back through 100 on the way down.
            stepScaleTo(130)
            delay(ScalePause)
            stepScaleTo(85)
            delay(ScalePause)

            // Ctrl 0 reset: keys flash, the rows snap back in a single frame.
            shortcutKey = "0"
            isShortcutShown = true
            // Set in one assignment instead of stepped, so no in-between sizes are drawn.
            scalePercent = 100
            delay(ResetKeyShowTime)
            isShortcutShown = false
        }
    }

    // Only the settings rows sit inside ProvideInterfaceScale, so the key caps below keep their
    // size.
    UpdatePreviewFrame {
        ProvideInterfaceScale(scalePercent) {
            Box(Modifier.fillMaxSize()) {
                AppearanceSettingsRows(scalePercent)
            }
        }
        // Key caps appear only on desktop. On other platforms the rows still animate with no
        // shortcut shown.
        if (isDesktopPlatform()) {
            UpdatePreviewKeyCaps(
                listOf("Ctrl", shortcutKey),
                isShortcutShown,
                Modifier.align(Alignment.TopEnd).padding(top = 12.dp, end = 14.dp),
            )
        }
    }
}

@Composable
private fun AppearanceSettingsRows(scalePercent: Int) {
    // BoxWithConstraints supplies maxWidth, so the side padding matches the width this preview
    // actually gets.
    BoxWithConstraints(Modifier.fillMaxSize()) {
        Column(
            Modifier
                .fillMaxSize()
                .padding(horizontal = desktopSettingsSidePadding(maxWidth)),
        ) {
            // The rows copy the appearance group with empty click handlers and empty option lists,
            // so nothing in the preview reacts to input.
            SettingsGroup(stringResource(Res.string.settings_group_appearance)) {
                SettingsActionRow(
                    icon = painterResource(Res.drawable.palette),
                    title = stringResource(Res.string.settings_theme),
                    subtitle = ColorThemePreference.FENDATO.label(),
                    onClick = {},
                )
                SettingsDivider()
                // Desktop shows this row as a choice row and other platforms as an action row,
                // with the same title and subtitle.
                if (isDesktopPlatform()) {
                    SettingsChoiceRow(
                        icon = painterResource(Res.drawable.palette),
                        title = stringResource(Res.string.settings_top_bar_fade),
                        subtitle = stringResource(Res.string.settings_top_bar_fade_blur),
                        options = emptyList(),
                    )
                } else {
                    SettingsActionRow(
                        icon = painterResource(Res.drawable.palette),
                        title = stringResource(Res.string.settings_top_bar_fade),
                        subtitle = stringResource(Res.string.settings_top_bar_fade_blur),
                        onClick = {},
                    )
                }
                SettingsDivider()
                // Given the animated percent, so the stepper's number changes in step with the row
                // sizes.
                InterfaceScaleStepperRow(
                    percent = scalePercent,
                    onIncrease = {},
                )
                SettingsDivider()
                SettingsChoiceRow(
                    icon = painterResource(Res.drawable.sliders_horizontal),
                    title = stringResource(Res.string.settings_font_size),
                    subtitle = stringResource(Res.string.settings_font_size_default),
                    options = emptyList(),
                )
            }
        }
    }
}
