package com.fendato.presentation.whatsnew

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fendato.presentation.settings.PaperTextureAreasRow
import com.fendato.presentation.settings.PercentSliderRow
import com.fendato.presentation.settings.SettingsDivider
import com.fendato.presentation.settings.SettingsGroup
import com.fendato.presentation.settings.SettingsToggleRow
import com.fendato.presentation.settings.desktopSettingsSidePadding
import com.fendato.ui.theme.PaperTextureArea
import com.fendato.ui.theme.PaperTextureBox
import com.fendato.ui.theme.SeparatePaperGrainBox
import com.fendato.ui.theme.LocalPaperTextureAreas
import com.fendato.ui.theme.LocalPaperTextureStrength
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.paper_texture
import fendato.shared.generated.resources.settings_paper_texture
import fendato.shared.generated.resources.settings_paper_texture_hint
import fendato.shared.generated.resources.settings_texture_strength
import fendato.shared.generated.resources.settings_theme_group_texture
import fendato.shared.generated.resources.texture_strength
import kotlinx.coroutines.delay
import kotlin.math.roundToInt
import kotlin.time.Duration.Companion.milliseconds
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * The areas row and the grain provider use this same set, so the row shown matches where the grain
 * is drawn.
 */
private val WholeAppOnly = setOf(PaperTextureArea.WHOLE_APP)

/**
 * Animated preview for the Paper texture update.
 *
 * The real SettingsGroup / SettingsToggleRow / PaperTextureAreasRow / slider rows are shown inside
 * a SeparatePaperGrainBox, and a looping script flips the toggle and moves the strength so the
 * grain over the whole preview screen follows it.
 */
@Composable
fun PaperTextureUpdatePreview() {
    var textureOn by remember { mutableStateOf(false) }
    var textureStrength by remember { mutableIntStateOf(40) }
    // Target drops to 0 while the toggle is off, so the grain fades out and back in instead of
    // switching. A damping ratio of 1 gives no overshoot, so the drawn strength stays between 0
    // and the highest target of 90.
    val animatedStrength by animateFloatAsState(
        targetValue = if (textureOn) textureStrength.toFloat() else 0f,
        animationSpec = spring(dampingRatio = 1f, stiffness = 400f),
        label = "texture_preview_strength",
    )
    // Keyed on Unit, the script starts once and runs until the preview leaves composition;
    // cancellation happens at the delay calls.
    LaunchedEffect(Unit) {
        // One pass takes 1500 + 1650 + 1000 + 1100 + 2600 = 7850 ms.
        while (true) {
            // Reset first so the loop's reveal is always a visible 0 → 40.
            textureOn = false
            // Set while the toggle is off, so the snap from 60 back to 40 is never visible; the
            // grain only targets 0 at this point.
            textureStrength = 40
            delay(1_500.milliseconds)
            textureOn = true
            delay(1_650.milliseconds)
            // The slider moves at a fixed rhythm with no held pause.
            textureStrength = 90
            delay(1_000.milliseconds)
            textureStrength = 15
            delay(1_100.milliseconds)
            textureStrength = 60
            // Held with the toggle already on, so the settled texture reads before the loop
            // turns it off and back on.
            delay(2_600.milliseconds)
        }
    }
    UpdatePreviewFrame {
        // The animated float is rounded per frame, so 37.6 draws as 38.
        AppTextureBackdrop(strengthPercent = animatedStrength.roundToInt()) {
            // The rows get the raw script values, so the slider jumps at once while the grain
            // behind it eases toward the same number.
            PreviewTextureSettings(textureOn = textureOn, textureStrength = textureStrength)
        }
    }
}

/** Paper grain at [strengthPercent], drawn over the whole preview screen. */
@Composable
private fun AppTextureBackdrop(
    strengthPercent: Int,
    content: @Composable BoxScope.() -> Unit,
) {
    // No grain from any enclosing texture; this preview provides its own strength below.
    CompositionLocalProvider(LocalPaperTextureStrength provides 0) {
        SeparatePaperGrainBox(
            shape = UpdatePreviewShape,
            modifier = Modifier.fillMaxSize(),
        ) {
            // The strength and area values below apply only inside the separate grain box, not to
            // anything that encloses it.
            CompositionLocalProvider(
                LocalPaperTextureStrength provides strengthPercent,
                LocalPaperTextureAreas provides WholeAppOnly,
            ) {
                PaperTextureBox(
                    modifier = Modifier.fillMaxSize(),
                    content = content,
                )
            }
        }
    }
}

@Composable
private fun PreviewTextureSettings(
    textureOn: Boolean,
    textureStrength: Int,
) {
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        // Side padding comes from the width actually given to the preview.
        val sidePadding = desktopSettingsSidePadding(maxWidth)
        // The group is centred vertically within the preview.
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(horizontal = sidePadding)
                    .padding(bottom = 22.dp),
            verticalArrangement = Arrangement.Center,
        ) {
            SettingsGroup(
                title = stringResource(Res.string.settings_theme_group_texture),
            ) {
                // Display-only rows: the empty change handlers mean only the script can move the
                // toggle and slider.
                SettingsToggleRow(
                    icon = painterResource(Res.drawable.paper_texture),
                    title = stringResource(Res.string.settings_paper_texture),
                    checked = textureOn,
                    description = stringResource(Res.string.settings_paper_texture_hint),
                    onCheckedChange = {},
                )
                // The area and strength rows show only while the toggle is on, growing and
                // shrinking in height as it flips.
                AnimatedVisibility(
                    visible = textureOn,
                    enter = expandVertically() + fadeIn(),
                    exit = shrinkVertically() + fadeOut(),
                ) {
                    Column {
                        SettingsDivider()
                        // Real row, parked on the whole-app area, which is where the grain is drawn here.
                        PaperTextureAreasRow(
                            areas = WholeAppOnly,
                            onSet = {},
                        )
                        SettingsDivider()
                        PercentSliderRow(
                            icon = painterResource(Res.drawable.texture_strength),
                            label = stringResource(Res.string.settings_texture_strength),
                            percent = textureStrength,
                            onPercentChange = {},
                        )
                    }
                }
            }
        }
    }
}
