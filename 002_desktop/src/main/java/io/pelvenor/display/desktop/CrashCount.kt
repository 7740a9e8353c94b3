package io.pelvenor.display.desktop

/** Crashes counted in the window that started at [windowStartMs]. */
data class CrashCountState(val windowStartMs: Long, val count: Int)

/** The state to persist after a crash and whether that crash may relaunch the host. */
data class CrashCountDecision(val state: CrashCountState, val shouldRelaunch: Boolean)
