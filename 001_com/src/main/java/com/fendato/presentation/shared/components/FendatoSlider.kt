/*
 * A Compose slider that maps a clamped value onto a pill thumb drawn over a rail, and turns taps,
 * drags, key presses and accessibility progress requests back into values. Each input path works
 * out a raw target, either from a pointer x through valueAt or from a key step, and passes it to
 * changeTo. changeTo clamps and snaps the target through snapped, and calls onValueChange only
 * when the result differs from the current clamped value. Drawing follows an animated copy of the
 * value, while input always works from the unanimated one. The finished callback fires after each
 * tap, key press, drag end or drag cancel, but not after setProgress.
 */
package com.fendato.presentation.shared.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.progressSemantics
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.setProgress
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/**
 * The outer box and the pointer area are this tall, while the rail and thumb are centred
 * vertically inside it.
 */
private val SliderHeight = 44.dp
private val RailHeight = 4.dp
private val ThumbHeight = 20.dp
private val ThumbWidth = 44.dp
private val RailShape = RoundedCornerShape(RailHeight / 2)
private val ThumbShape = RoundedCornerShape(ThumbHeight / 2)
private val ThumbGlowElevation = 6.dp
private const val THUMB_GLOW_ALPHA = 0.35f
private const val TRACK_ALPHA = 0.12f
private const val KEYBOARD_PAGE_STEPS = 10

/**
 * Slider with a filled rail running up to a pill thumb that glows in the
 * accent colour and can carry its own reading as text.
 *
 * Supports tapping, horizontal dragging, keyboard arrows, PgUp/PgDn,
 * Home/End and accessibility progress actions.
 *
 * `valueLabel = null` draws no label.
 */
@Composable
fun FendatoSlider(
    value: Float,
    onValueChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
    steps: Int = 0,
    onValueChangeFinished: (() -> Unit)? = null,
    valueLabel: ((Float) -> String)? = null,
    accentColor: Color = MaterialTheme.colorScheme.secondary,
    labelColor: Color = MaterialTheme.colorScheme.onSecondary,
    trackColor: Color = MaterialTheme.colorScheme.onSurface.copy(alpha = TRACK_ALPHA),
) {
    // The pointerInput and semantics lambdas outlive recompositions (pointerInput restarts only
    // when valueRange, steps or travel change), so they read the newest callbacks through these
    // holders.
    val currentOnValueChange by rememberUpdatedState(onValueChange)
    val currentOnValueChangeFinished by rememberUpdatedState(onValueChangeFinished)
    val density = LocalDensity.current
    val thumbWidth = with(density) { ThumbWidth.toPx() }
    // span is zero when start equals end; fraction and snapped both check for that before dividing
    // by span.
    val span = valueRange.endInclusive - valueRange.start
    val clamped = value.coerceIn(valueRange.start, valueRange.endInclusive)
    // The gesture lambdas compare against this holder rather than a captured value, so changeTo
    // always tests against the latest clamped value.
    val currentValue by rememberUpdatedState(clamped)

    // A damping ratio of 1 lets the thumb settle on the target without overshooting it.
    val animated by animateFloatAsState(
        targetValue = clamped,
        animationSpec = spring(dampingRatio = 1f, stiffness = 400f),
        label = "slider_value",
    )

    /** One arrow-key press moves this far — and PgUp/PgDn ten times that. */
    val keyboardStep = if (steps > 0) span / (steps + 1) else span / 100f

    // Until the first measurement widthPx is 0, so travel falls to its floor of 1 and the thumb
    // sits at the left edge.
    var widthPx by remember { mutableIntStateOf(0) }
    // The thumb can only travel the width that is left over once its own
    // width is taken away, or a value at either end would push it off the rail.
    val travel = (widthPx - thumbWidth).coerceAtLeast(1f)
    // Example: range 0..10, animated 2.5, widthPx 488, thumbWidth 88 gives fraction 0.25, travel
    // 400 and centrePx 0.25 * 400 + 44 = 144.
    val fraction = if (span == 0f) 0f else (animated - valueRange.start) / span
    val centrePx = fraction * travel + thumbWidth / 2f

    // Focus, key handling and semantics sit on this outer box, and pointer handling sits on the
    // inner one.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(SliderHeight)
            .onSizeChanged { widthPx = it.width }
            .progressSemantics(clamped, valueRange, steps)
            .semantics {
                // Without this the reader can read the value but never change it.
                setProgress { target ->
                    changeTo(valueRange, steps, span, currentValue, currentOnValueChange, target)
                    // Returns true even when the snapped target equals the current value and no
                    // callback fires.
                    true
                }
            }
            .focusable()
            .onKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                // Targets are taken from the clamped value and may overshoot the range; changeTo
                // clamps them. Example: range 0..1, steps 4 gives a keyboardStep of 0.2, so PageUp
                // from 0.4 asks for 2.4 and lands on 1.
                val target = when (event.key) {
                    Key.DirectionRight, Key.DirectionUp -> clamped + keyboardStep
                    Key.DirectionLeft, Key.DirectionDown -> clamped - keyboardStep
                    Key.PageUp -> clamped + keyboardStep * KEYBOARD_PAGE_STEPS
                    Key.PageDown -> clamped - keyboardStep * KEYBOARD_PAGE_STEPS
                    Key.MoveHome -> valueRange.start
                    Key.MoveEnd -> valueRange.endInclusive
                    else -> return@onKeyEvent false
                }
                changeTo(valueRange, steps, span, currentValue, currentOnValueChange, target)
                // Fires on every handled key press, even when the value did not change.
                currentOnValueChangeFinished?.invoke()
                true
            },
    ) {
        // Taps and drags use separate pointerInput blocks, so each detector sees the same events
        // independently.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(SliderHeight)
                .pointerInput(valueRange, steps, travel) {
                    // A tap jumps straight to the tapped position.
                    detectTapGestures { offset ->
                        changeTo(
                            valueRange, steps, span, currentValue, currentOnValueChange,
                            valueAt(valueRange, thumbWidth, travel, span, offset.x),
                        )
                        // A tap counts as a complete interaction, so it is finished at once.
                        currentOnValueChangeFinished?.invoke()
                    }
                }
                .pointerInput(valueRange, steps, travel) {
                    // The drag start jumps to the pointer, and each move recomputes the value from
                    // the absolute position instead of adding deltas, so the thumb stays under the
                    // finger. Each move is consumed.
                    detectHorizontalDragGestures(
                        onDragStart = { offset ->
                            changeTo(
                                valueRange, steps, span, currentValue, currentOnValueChange,
                                valueAt(valueRange, thumbWidth, travel, span, offset.x),
                            )
                        },
                        onDragEnd = { currentOnValueChangeFinished?.invoke() },
                        onDragCancel = { currentOnValueChangeFinished?.invoke() },
                        onHorizontalDrag = { change, _ ->
                            change.consume()
                            changeTo(
                                valueRange, steps, span, currentValue, currentOnValueChange,
                                valueAt(valueRange, thumbWidth, travel, span, change.position.x),
                            )
                        },
                    )
                },
        ) {
            // Full-width track, then the filled part up to the thumb's centre.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .fillMaxWidth()
                    .height(RailHeight)
                    .background(trackColor, RailShape),
            )
            // Its width is centrePx, so the filled part ends at the thumb's centre, hidden under
            // the thumb.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .width(with(density) { centrePx.toDp() })
                    .height(RailHeight)
                    .background(accentColor, RailShape),
            )

            // The left edge is centrePx minus half a thumb, which equals fraction * travel and
            // runs from 0 to travel, so the thumb stays within the measured width.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .offset { IntOffset((centrePx - thumbWidth / 2f).roundToInt(), 0) }
                    .width(ThumbWidth)
                    .height(ThumbHeight)
                    .shadow(
                        elevation = ThumbGlowElevation,
                        shape = ThumbShape,
                        ambientColor = accentColor.copy(alpha = THUMB_GLOW_ALPHA),
                        spotColor = accentColor.copy(alpha = THUMB_GLOW_ALPHA),
                    )
                    .background(accentColor, ThumbShape),
                contentAlignment = Alignment.Center,
            ) {
                if (valueLabel != null) {
                    // The animated value, so the readout ticks over with the
                    // thumb rather than snapping ahead of it.
                    Text(
                        valueLabel(animated),
                        color = labelColor,
                        maxLines = 1,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        }
    }
}

/**
 * This inverts the centrePx formula. Example: pointerX 144, thumbWidth 88, travel 400, range 0..10
 * gives (144 - 44) / 400 * 10 = 2.5. Positions near the edges give values outside the range, which
 * snapped clamps.
 */
private fun valueAt(
    valueRange: ClosedFloatingPointRange<Float>,
    thumbWidth: Float,
    travel: Float,
    span: Float,
    pointerX: Float,
): Float {
    // Measured from the thumb's centre, because that is where it is drawn:
    // measuring from the edge would leave it short of the finger by half a thumb.
    return valueRange.start + (pointerX - thumbWidth / 2f) / travel * span
}

private fun snapped(
    valueRange: ClosedFloatingPointRange<Float>,
    steps: Int,
    span: Float,
    rawValue: Float,
): Float {
    // The value is clamped before snapping, so every caller gets an in-range value even without
    // steps.
    val clamped = rawValue.coerceIn(valueRange.start, valueRange.endInclusive)
    if (steps <= 0 || span == 0f) return clamped
    // N interior stops dividing the range into N+1 gaps.
    val stepSize = span / (steps + 1)
    // Example: range 0..1, steps 3 gives stepSize 0.25; a clamped 0.6 is 2.4 steps from the start,
    // rounds to 2, and snaps to 0.5.
    return (valueRange.start + ((clamped - valueRange.start) / stepSize).roundToInt() * stepSize)
}

private fun changeTo(
    valueRange: ClosedFloatingPointRange<Float>,
    steps: Int,
    span: Float,
    currentValue: Float,
    onValueChange: (Float) -> Unit,
    rawValue: Float,
) {
    val snapped = snapped(valueRange, steps, span, rawValue)
    // An exact float comparison, so repeated drag events that snap to the same stop do not call
    // onValueChange again.
    if (snapped != currentValue) onValueChange(snapped)
}
