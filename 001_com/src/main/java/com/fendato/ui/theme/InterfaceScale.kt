package com.fendato.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

const val SMALLEST_INTERFACE_SCALE_PERCENT = 80
const val LARGEST_INTERFACE_SCALE_PERCENT = 200

private const val INTERFACE_SCALE_STEP_PERCENT = 5

private fun clampedInterfaceScalePercent(percent: Int): Int =
    percent.coerceIn(SMALLEST_INTERFACE_SCALE_PERCENT, LARGEST_INTERFACE_SCALE_PERCENT)

/**
 * Clamps after stepping, e.g. 195 plus 3 steps gives 200, not 210, and 100 plus 2 gives 110.
 */
fun interfaceScalePercentMovedBySteps(percent: Int, stepCount: Int): Int =
    clampedInterfaceScalePercent(percent + (stepCount * INTERFACE_SCALE_STEP_PERCENT))

/**
 * Scales the whole UI without touching any individual dimension.
 *
 * This just makes the app think every dp is [interfaceScalePercent]-% as big as it really is.
 * Every `sp`/`dp` literal anywhere in the app eventually asks the device's pixel
 * density for an absolute pixel count, so changing what the density *reports* is the
 * one place to make the whole UI bigger or smaller at once.
 */
@Composable
fun ProvideInterfaceScale(interfaceScalePercent: Int, content: @Composable () -> Unit) {
    val base = LocalDensity.current
    // Clamped again so an out-of-range stored value still gives 0.8 to 2.0.
    val factor = clampedInterfaceScalePercent(interfaceScalePercent) / 100f
    val scaled = remember(base, factor) {
        // Text scales too, because sp also goes through density. fontScale is kept as is, so the
        // factor is not applied twice.
        Density(density = base.density * factor, fontScale = base.fontScale)
    }
    CompositionLocalProvider(LocalDensity provides scaled, content = content)
}
