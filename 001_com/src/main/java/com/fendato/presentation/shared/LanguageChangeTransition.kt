/*
 * Language changes are requested through a one-slot shared flow and played out by a host
 * composable that collects them one at a time. For each request the host asks a
 * LanguageNameRollState to blur and roll to the chosen name, applies the language, waits up to 1.5
 * s for the language tag to change, waits one frame, then sharpens. LanguageNameRollLayer draws
 * from the same state object. It blurs the app content by blurAmount and overlays the rolling
 * names, placed and faded by rollPosition.
 */
package com.fendato.presentation.shared

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlurEffect
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

// Decouples "the picker asks for a language change" from "the chrome draws the
// transition". Each flow value is one request (see LanguageChangeRequest).
object LanguageChangeTransition {

    // Requests ride a flow, each its own value, rather than a shared state that
    // would conflate writes arriving in the same instant.
    internal val languageChangeRequests = MutableSharedFlow<LanguageChangeRequest>(
        replay = 0, extraBufferCapacity = 1,
    )

    // Called from the language picker; emits one request without suspending.
    fun changeLanguage(
        chosenLanguageName: String,
        namesRolledPast: List<String>,
        namesBelow: List<String>,
        applyLanguage: () -> Unit,
    ) {
        // If the collector is still busy and the single buffer slot is already taken, tryEmit
        // returns false and this request is dropped. With no collector at all, the value is
        // discarded.
        languageChangeRequests.tryEmit(
            LanguageChangeRequest(chosenLanguageName, namesRolledPast, namesBelow, applyLanguage)
        )
    }
}

/**
 * Blur radius at blurAmount 1. Blur scales linearly, so blurAmount 0.5 gives 4 dp.
 */
private val StrongestBlur = 8.dp
private const val BLUR_IN_MILLIS = 400
private const val NAMES_APPEAR_MILLIS = 120
private const val NAME_ROLL_MILLIS = 1000
private const val SHARPEN_MILLIS = 380
internal val NameRollEasing = CubicBezierEasing(0.45f, 0f, 0.15f, 1f)

/**
 * Alpha falls by 0.4 per line from the centre: 0.6 at one line, 0.2 at two, and 0 (clamped from
 * -0.2) at three.
 */
private const val NEIGHBOUR_NAME_FADE = 0.4f
/**
 * The centred name is drawn at 1.4× and shrinks linearly to 1× at one line away. Half a line away
 * it is 1.2×.
 */
private const val CENTER_NAME_EXTRA_SCALE = 0.4f
private const val VISIBLE_NAME_LINES = 5
/**
 * Roll line height is the font size times 2.6. A 22 sp title gives 57.2 sp, converted to dp.
 */
private const val ROLL_LINE_HEIGHT_TIMES_FONT_SIZE = 2.6f

private const val LONGEST_WAIT_FOR_NEW_LANGUAGE_MILLIS = 1500L

/**
 * A static local, so a new tag recomposes everything beneath the provider.
 */
private val LocalAppLanguageTag = staticCompositionLocalOf { "" }

@Composable
fun LanguageChangeTransitionHost(
    languageTag: String,
    content: @Composable () -> Unit,
) {
    val rollState = remember { LanguageNameRollState() }
    // The collector below runs for the host's whole lifetime, so it reads the latest tag through
    // this state rather than the one captured at launch.
    val currentLanguageTag by rememberUpdatedState(languageTag)

    // Keyed on Unit, so it launches once. Requests are handled strictly in sequence, and a new one
    // is collected only after the previous one has sharpened.
    LaunchedEffect(Unit) {
        LanguageChangeTransition.languageChangeRequests.collect { request ->
            val languageTagBeforeChange = currentLanguageTag
            rollState.blurAndRollTo(
                chosenLanguageName = request.chosenLanguageName,
                namesRolledPast = request.namesRolledPast,
                namesBelow = request.namesBelow,
            )
            // Runs only after blurAndRollTo returns.
            request.applyLanguage()
            // Wait for the new language tag to arrive, but give up after a while.
            withTimeoutOrNull(LONGEST_WAIT_FOR_NEW_LANGUAGE_MILLIS) {
                // Completes on the first tag that differs from the one before the change. If the
                // tag never changes, the timeout ends the wait after 1500 ms.
                snapshotFlow { currentLanguageTag }.first { it != languageTagBeforeChange }
            }
            // Let one frame be drawn before sharpening again.
            withFrameNanos { }
            rollState.sharpen()
        }
    }

    LanguageNameRollLayer(rollState = rollState) {
        // The tag is provided inside the blurred layer, so content recomposes in the new language
        // while still blurred.
        CompositionLocalProvider(LocalAppLanguageTag provides languageTag, content = content)
    }
}

@Composable
fun LanguageNameRollLayer(
    rollState: LanguageNameRollState,
    content: @Composable () -> Unit,
) {
    val rollingNameStyle = MaterialTheme.typography.titleLarge
    val rollingNameColor = MaterialTheme.colorScheme.onBackground
    val rollLineHeight = with(LocalDensity.current) {
        (rollingNameStyle.fontSize * ROLL_LINE_HEIGHT_TIMES_FONT_SIZE).toDp()
    }
    Box(modifier = Modifier.fillMaxSize()) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    // Read inside graphicsLayer, so changes to blurAmount update only the layer
                    // and do not recompose the content.
                    val blurRadius = StrongestBlur.toPx() * rollState.blurAmount.value
                    renderEffect = if (blurRadius > 0f) {
                        // Decal treats pixels outside the bounds as transparent, so the edges blur
                        // into nothing.
                        BlurEffect(blurRadius, blurRadius, TileMode.Decal)
                    } else {
                        null
                    }
                },
        ) {
            content()
        }
        // Drawn as a sibling after the blurred box, so the names sit on top and stay sharp.
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth()
                .height(rollLineHeight * VISIBLE_NAME_LINES)
                .graphicsLayer { alpha = rollState.namesAlpha.value },
        ) {
            rollState.rollingNames.forEachIndexed { nameIndex, name ->
                Text(
                    text = name,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .graphicsLayer {
                            // rollPosition can be fractional. A name whose index equals it sits
                            // exactly at the centre.
                            val distanceFromCentre = nameIndex - rollState.rollPosition.value
                            // Index 3 at position 1.5 is placed 1.5 line heights below the centre.
                            translationY = distanceFromCentre * rollLineHeight.toPx()
                            alpha = (1f - abs(distanceFromCentre) * NEIGHBOUR_NAME_FADE)
                                .coerceIn(0f, 1f)
                            val nameScale =
                                1f + CENTER_NAME_EXTRA_SCALE * (1f - abs(distanceFromCentre)).coerceIn(0f, 1f)
                            scaleX = nameScale
                            scaleY = nameScale
                        },
                    color = rollingNameColor,
                    style = rollingNameStyle,
                )
            }
        }
    }
}
