/*
 * Turns horizontal trackpad scrolls and mouse back/forward button presses into steps to the
 * previous or next date range, and does so only on desktop. The modifier installs one pointer
 * handler that reads each event through horizontalSwipeAmount and adds up the signed amounts
 * within a gesture. It calls at most one callback per gesture, once the sum reaches
 * TrackpadSwipeThreshold in either direction. A gap longer than TrackpadSwipeGestureGapMillis
 * between events starts a new gesture.
 */
package com.fendato.presentation.calendar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.isBackPressed
import androidx.compose.ui.input.pointer.isForwardPressed
import androidx.compose.ui.input.pointer.pointerInput
import com.fendato.domain.util.system.isDesktopPlatform
import kotlin.math.abs

@Composable
fun Modifier.swipeDatesWithTrackpad(
    onSwipePrevious: () -> Unit,
    onSwipeNext: () -> Unit,
): Modifier {
    // On other platforms the modifier is returned unchanged, so no pointer input is installed.
    if (!isDesktopPlatform()) return this

    // The remembered handler reads the latest lambdas through these states, so it calls new
    // callbacks without being rebuilt.
    val currentOnSwipePrevious by rememberUpdatedState(onSwipePrevious)
    val currentOnSwipeNext by rememberUpdatedState(onSwipeNext)

    val handler =
        remember {
            val block: PointerInputEventHandler = {
                var swipedAmount = 0f
                var lastSwipeEventMillis = 0L
                var hasSwipedThisGesture = false
                awaitPointerEventScope {
                    while (true) {
                        // The Initial pass lets this handler see and consume swipe events before
                        // child content handles them.
                        val event = awaitPointerEvent(PointerEventPass.Initial)
                        val swipeAmount = horizontalSwipeAmount(event)
                        if (swipeAmount != null) {
                            // An event with no changes is skipped through continue, so it is
                            // neither consumed nor timed.
                            val eventMillis =
                                event.changes
                                    .firstOrNull()
                                    ?.uptimeMillis ?: continue
                            event.changes.forEach { it.consume() }

                            // A pause between events starts a new gesture.
                            if (eventMillis - lastSwipeEventMillis > TrackpadSwipeGestureGapMillis) {
                                swipedAmount = 0f
                                hasSwipedThisGesture = false
                            }
                            lastSwipeEventMillis = eventMillis
                            // After a callback fires, the rest of the gesture is still consumed
                            // but ignored, so one long swipe moves only one step. For example,
                            // scroll x deltas of 1.5 and 1.5 sum to 3 and call next once. A single
                            // button press adds only ±1, so three back presses, each under 300 ms
                            // apart, are needed to reach -3 and call previous.
                            if (!hasSwipedThisGesture) {
                                swipedAmount += swipeAmount
                                when {
                                    swipedAmount <= -TrackpadSwipeThreshold -> {
                                        hasSwipedThisGesture = true
                                        currentOnSwipePrevious()
                                    }

                                    swipedAmount >= TrackpadSwipeThreshold -> {
                                        hasSwipedThisGesture = true
                                        currentOnSwipeNext()
                                    }
                                }
                            }
                        }
                    }
                }
            }
            block
        }
    // With the Unit key, the same pointer-input coroutine is kept across recompositions.
    return pointerInput(Unit, handler)
}

/**
 * Returns a signed horizontal amount, or null when the event is not a horizontal swipe. A back
 * press counts as -1 and a forward press as +1. A scroll counts only when its x delta is larger in
 * magnitude than its y delta, so equal deltas give null.
 */
private fun horizontalSwipeAmount(event: PointerEvent): Float? =
    when (event.type) {
        PointerEventType.Press ->
            when {
                event.buttons.isBackPressed -> -1f
                event.buttons.isForwardPressed -> 1f
                else -> null
            }

        PointerEventType.Scroll -> {
            val change = event.changes.firstOrNull() ?: return null
            val scroll = change.scrollDelta
            if (abs(scroll.x) > abs(scroll.y)) {
                scroll.x
            } else {
                null
            }
        }

        else -> null
    }

/**
 * This is the accumulated amount within one gesture that triggers a step in either direction.
 */
private const val TrackpadSwipeThreshold = 3f
private const val TrackpadSwipeGestureGapMillis = 300L
