package com.fendato.presentation.desktop

import kotlin.time.TimeMark
import kotlin.time.TimeSource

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
