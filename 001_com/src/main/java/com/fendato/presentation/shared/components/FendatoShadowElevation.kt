package com.fendato.presentation.shared.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Shared shadow elevations for elevated surfaces. Use these instead of raw `dp`
 * values so a revision of shadow depth lands in one place.
 */
object FendatoShadowElevation {
    /** Flat state — no shadow. */
    val None: Dp = 0.dp

    /** Default elevated-surface shadow. */
    val Standard: Dp = 14.dp

    /** [Standard] as a plain float. */
    const val StandardPx: Float = 14f
}
