package com.fendato.presentation.shared.components

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import kotlin.math.abs

// Distance one wheel notch scrolls, and the share of what is left that each frame covers.
private val WheelNotch = 64.dp
private const val GLIDE_FRACTION_PER_FRAME = 0.3f
private const val GLIDE_DONE_PX = 0.5f

/**
 * Scrolls [state] by mouse wheel with a glide instead of jumps. Of nested containers, only the
 * innermost under the pointer takes the wheel: every one claims it in the initial pass (outer to
 * inner, so the innermost claims last) and consumes it, and only the last claimant scrolls.
 */
fun Modifier.smoothWheelScroll(state: ScrollableState): Modifier = composed {
    val glide = remember { WheelGlide() }
    val notchPx = with(LocalDensity.current) { WheelNotch.toPx() }
    LaunchedEffect(state, glide) {
        for (wakeup in glide.wakeups) {
            while (abs(glide.pendingPx) > GLIDE_DONE_PX) {
                val step = glide.pendingPx * GLIDE_FRACTION_PER_FRAME
                withFrameNanos { }
                val consumed = state.scrollBy(step)
                // At an end the rest of the glide is dropped instead of pushing against it.
                glide.pendingPx = if (consumed == 0f) 0f else glide.pendingPx - step
            }
            glide.pendingPx = 0f
        }
    }
    pointerInput(state, glide) {
        awaitPointerEventScope {
            while (true) {
                val event = awaitPointerEvent(PointerEventPass.Initial)
                if (event.type != PointerEventType.Scroll) continue
                WheelDispatch.innermostClaimant = glide
                event.changes.forEach { it.consume() }
                val final = awaitPointerEvent(PointerEventPass.Final)
                if (final.type == PointerEventType.Scroll && WheelDispatch.innermostClaimant === glide) {
                    glide.pendingPx += final.changes.sumOf { it.scrollDelta.y.toDouble() }.toFloat() * notchPx
                    glide.wakeups.trySend(Unit)
                }
            }
        }
    }
}
