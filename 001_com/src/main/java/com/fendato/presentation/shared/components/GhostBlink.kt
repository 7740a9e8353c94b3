package com.fendato.presentation.shared.components

import kotlin.math.abs

/** Seconds between the starts of two blinks, and how long one blink takes. */
private const val BLINK_INTERVAL_SECONDS = 4f
private const val BLINK_DURATION_SECONDS = 0.18f

/**
 * How far the ghost's eyes are open at [phase] seconds: 1 most of the time, closing to 0 and
 * opening again once every few seconds.
 */
internal fun blinkOpenness(phase: Float): Float {
    val intoBlink = phase % BLINK_INTERVAL_SECONDS
    if (intoBlink >= BLINK_DURATION_SECONDS) return 1f
    // Straight down to closed at the middle of the blink, then straight back up.
    return abs(intoBlink / BLINK_DURATION_SECONDS * 2f - 1f)
}
