@file:JvmName("FendatoBlurKt")

package com.fendato.presentation.shared.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import dev.chrisbanes.haze.HazeDefaults
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.hazeEffect

/**
 * The app-wide blur source that blurred surfaces sample from; null when none is
 * provided.
 */
val LocalFendatoBlurSource: ProvidableCompositionLocal<HazeState?> = staticCompositionLocalOf { null }

/** When true, blur is turned off on every [fendatoBlur] surface. */
val isBlurFallbackForced: MutableState<Boolean> = mutableStateOf(false)

/**
 * Blurs this surface against [hazeState] using [style], or is a no-op when there
 * is no source to sample from.
 */
fun Modifier.fendatoBlur(
    hazeState: HazeState?,
    style: HazeStyle,
): Modifier {
    // With no source, the receiver comes back unchanged: no effect is added and no fallback tint
    // is drawn.
    hazeState ?: return this
    // The forced flag is read when this block runs, not when the modifier chain is built.
    return hazeEffect(state = hazeState, style = style) {
        // Blur only when the platform supports it and it hasn't been forced off.
        blurEnabled = HazeDefaults.blurEnabled() && !isBlurFallbackForced.value
    }
}
