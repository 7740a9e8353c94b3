package com.fendato.presentation.desktop

/**
 * A single transient toast shown in the desktop window.
 */
data class DesktopToast(
    val message: String,
    /** `System.nanoTime()` captured when this toast was shown — tells a
     *  fresh toast (even one with the exact same [message] as the one before
     *  it) apart from the previous one. */
    val shownAtNanos: Long,
)
