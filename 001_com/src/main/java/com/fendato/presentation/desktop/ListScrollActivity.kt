package com.fendato.presentation.desktop

import kotlin.time.TimeMark
import kotlin.time.TimeSource
import kotlin.time.Duration.Companion.milliseconds

object ListScrollActivity {
    private var lastWheelScrollAt: TimeMark? = null

    fun recordWheelScroll() { lastWheelScrollAt = TimeSource.Monotonic.markNow() }

    /**
     * Stays false until a wheel scroll is recorded, then true only within WHEEL_SETTLE_TIME of the
     * latest one.
     */
    fun isWheelScrollingRightNow(): Boolean {
        val last = lastWheelScrollAt ?: return false
        return last.elapsedNow() < WHEEL_SETTLE_TIME
    }
}

/** How long after the last wheel step a list still counts as scrolling. */
private val WHEEL_SETTLE_TIME = 150.milliseconds
