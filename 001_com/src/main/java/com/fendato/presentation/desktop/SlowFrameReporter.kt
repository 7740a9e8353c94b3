package com.fendato.presentation.desktop

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.withFrameNanos
import com.fendato.domain.util.system.StartupLog
import java.awt.AWTEvent
import java.awt.Toolkit
import java.awt.event.AWTEventListener
import java.awt.event.KeyEvent
import java.awt.event.MouseEvent
import java.awt.event.MouseWheelEvent
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel

/**
 * Watches global mouse and keyboard input and, whenever input stops, logs how many of the frames rendered while
 * the user was interacting (the gap from one frame to the next) were slower than 50 ms.
 */
object SlowFrameReporter {
    private const val SLOW_FRAME_MILLIS = 50L
    private const val NANOS_PER_MILLI = 1_000_000L

    /** Input is considered to have stopped once none has arrived for this long. */
    private const val IDLE_AFTER_LAST_INPUT_NANOS = 1_000_000_000L // 1 s

    /** Name of the screen being shown, included in the slow-frame report. */
    @Volatile
    var currentScreenName: String = "Unknown"

    /**
     * Listens to mouse, mouse wheel and key events for the lifetime of the composition and measures frames after
     * each detected input. A conflated channel hands inputs from the AWT listener to the measuring coroutine.
     */
    @Composable
    fun ReportSlowFramesDuringInput() {
        LaunchedEffect(Unit) {
            // Conflation keeps only the newest pending input, so trySend from the AWT thread never
            // suspends and a burst collapses to one value.
            val inputs = Channel<String>(Channel.CONFLATED)
            val listener = AWTEventListener { event ->
                describeInput(event)?.let(inputs::trySend)
            }
            Toolkit.getDefaultToolkit().addAWTEventListener(listener, WATCHED_INPUT_EVENTS)

            try {
                // Suspends until an input arrives. Later inputs during a measurement only extend
                // it and never start a second one.
                for (firstInput in inputs) {
                    measureFramesUntilInputStops(firstInput, inputs)
                }
            } finally {
                // Runs when the effect is cancelled on leaving composition, so the global listener
                // is detached.
                Toolkit.getDefaultToolkit().removeAWTEventListener(listener)
            }
        }
    }

    /**
     * Counts frames while [firstInput] and any input after it (received through [inputs]) keep arriving, then
     * logs the slow ones, if any.
     */
    private suspend fun measureFramesUntilInputStops(
        firstInput: String,
        inputs: ReceiveChannel<String>,
    ) {
        val screenName = currentScreenName
        var lastInputAt = System.nanoTime()
        // Baseline frame, so every counted frame is a real gap between two frames.
        var previousFrameAt = withFrameNanos { it }
        var frameCount = 0
        var slowFrameCount = 0
        var slowestFrameMillis = 0L

        // Measuring ends 1 s after the last input was picked up. A frame straddling that point is
        // still counted.
        while (System.nanoTime() - lastInputAt < IDLE_AFTER_LAST_INPUT_NANOS) {
            val frameAt = withFrameNanos { it }
            // Integer division truncates, so a 50.9 ms gap becomes 50 and is not slow. Only gaps
            // of 51 ms or more count.
            val frameMillis = (frameAt - previousFrameAt) / NANOS_PER_MILLI
            previousFrameAt = frameAt
            frameCount++
            if (frameMillis > SLOW_FRAME_MILLIS) {
                slowFrameCount++
            }
            if (frameMillis > slowestFrameMillis) {
                slowestFrameMillis = frameMillis
            }
            // Checked once per frame without suspending, so the input time is when the frame saw
            // it, not when it happened.
            if (inputs.tryReceive().isSuccess) {
                lastInputAt = System.nanoTime()
            }
        }

        if (slowFrameCount > 0) {
            StartupLog.step(
                "Slow frames while $firstInput on $screenName: $slowFrameCount of $frameCount frames " +
                    "took over $SLOW_FRAME_MILLIS ms, slowest $slowestFrameMillis ms",
            )
        }
    }

    /** A description of an input event worth collecting frames for, or null to leave out of consideration. */
    private fun describeInput(event: AWTEvent): String? = when {
        event is MouseWheelEvent -> "scrolling"
        event is MouseEvent && event.id == MouseEvent.MOUSE_PRESSED -> "clicking"
        event is KeyEvent && event.id == KeyEvent.KEY_PRESSED -> "typing"
        else -> null
    }

    private const val WATCHED_INPUT_EVENTS = AWTEvent.MOUSE_EVENT_MASK or
        AWTEvent.MOUSE_WHEEL_EVENT_MASK or
        AWTEvent.KEY_EVENT_MASK
}
