package com.fendato.presentation.shared

import com.fendato.domain.util.system.isWindowsDesktop

/**
 * Scroll-edge fade style for top/bottom bars.
 *
 * `isWindowsDesktop()` is kept as a runtime guard: even if [BLUR] is
 * selected on Windows desktop, `isAlwaysFlatOnThisPlatform` forces the flat path.
 */
enum class TopBarFadeStyle {
    BLUR,
    COLOR,
    NONE,
    FALLBACK,
    /**
     * This semicolon ends the entry list; Kotlin requires it before member declarations in an
     * enum.
     */
    ;

    /**
     * True when this style is [BLUR] but must be treated as flat because the
     * current platform is Windows desktop.
     */
    fun isAlwaysFlatOnThisPlatform(): Boolean =
        this == BLUR && isWindowsDesktop()
}
