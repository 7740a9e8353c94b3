package com.fendato.presentation.desktop.window

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowState

import java.awt.Toolkit
import java.beans.PropertyChangeListener

/**
 * Follows live changes of the GNOME window scaling factor. While the factor differs from the
 * one seen at first composition, [LocalDensity] is overridden with the default density
 * multiplied by the relative change (font scale kept as is), so `.dp` values re-render live.
 *
 * A floating window is also resized proportionally. The factor the window was last sized for is
 * tracked in `windowSizedForScaleChange`, so each change is applied to the window size only once.
 */
@Composable
fun FollowLiveDisplayScale(
    windowState: WindowState,
    content: @Composable () -> Unit,
) {
    val toolkit = remember { Toolkit.getDefaultToolkit() }
    val startupGnomeScale = remember { gnomeWindowScale(toolkit) }
    val currentGnomeScale = remember { mutableStateOf(startupGnomeScale) }

    DisposableEffect(toolkit) {
        val listener = PropertyChangeListener { currentGnomeScale.value = gnomeWindowScale(toolkit) }
        toolkit.addPropertyChangeListener(GnomeWindowScaleProperty, listener)
        onDispose { toolkit.removePropertyChangeListener(GnomeWindowScaleProperty, listener) }
    }

    val currentGnomeScaleValue = currentGnomeScale.value
    // Relative to the startup factor, e.g. startup 2 and now 3 gives 1.5. If either reading is
    // missing or invalid the factor is 1, so density and window size return to their defaults.
    val liveGnomeFactor = if (startupGnomeScale != null && currentGnomeScaleValue != null) {
        currentGnomeScaleValue.toFloat() / startupGnomeScale
    } else {
        1f
    }

    val windowSizedForScaleChange = remember { mutableFloatStateOf(1f) }
    LaunchedEffect(liveGnomeFactor) {
        // Divide by the factor already applied so only the new change is resized: going from 1.5
        // back to 1 gives about 0.67.
        val resizeFactor = liveGnomeFactor / windowSizedForScaleChange.floatValue
        // Maximized or fullscreen windows keep their size, yet the factor is still recorded below.
        if (windowState.placement == WindowPlacement.Floating && resizeFactor != 1f) {
            windowState.size = DpSize(windowState.size.width * resizeFactor, windowState.size.height * resizeFactor)
        }
        windowSizedForScaleChange.floatValue = liveGnomeFactor
    }

    val defaultDensity = LocalDensity.current
    val liveDensity = remember(defaultDensity, liveGnomeFactor) {
        Density(density = defaultDensity.density * liveGnomeFactor, fontScale = defaultDensity.fontScale)
    }
    CompositionLocalProvider(LocalDensity provides liveDensity, content = content)
}

private const val GnomeWindowScaleProperty = "gnome.Gdk/WindowScalingFactor"

/**
 * Only a positive Int is accepted, so the division above never divides by zero.
 */
private fun gnomeWindowScale(toolkit: Toolkit): Int? =
    (toolkit.getDesktopProperty(GnomeWindowScaleProperty) as? Int)?.takeIf { it > 0 }
