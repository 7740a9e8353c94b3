/*
 * Creates an EventResizeAutoScroll that survives recomposition and has its edge sizes in pixels
 * for the current density. The visible insets are refreshed after every composition instead of
 * becoming remember keys, so changing an inset keeps the same instance and its
 * viewportCoordinates.
 */
@file:JvmName("EventResizeAutoScrollKt")

package com.fendato.presentation.calendar

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

private val AutoScrollEdgeZone = 48.dp
private val AutoScrollFastestStepPerFrame = 16.dp

@Composable
internal fun rememberEventResizeAutoScroll(
    scrollState: ScrollState,
    visibleTopInset: Dp,
    visibleBottomInset: Dp,
): EventResizeAutoScroll {
    val density = LocalDensity.current
    // A new density or scroll state rebuilds the object, because the pixel sizes were computed
    // from the old density.
    val autoScroll = remember(scrollState, density) {
        EventResizeAutoScroll(
            scrollState = scrollState,
            edgeZonePx = with(density) { AutoScrollEdgeZone.toPx() },
            fastestStepPx = with(density) { AutoScrollFastestStepPerFrame.toPx() },
        )
    }
    // Runs only after a composition is applied, so the insets never reflect a composition that was
    // discarded.
    SideEffect {
        autoScroll.visibleTopInsetPx = with(density) { visibleTopInset.toPx() }
        autoScroll.visibleBottomInsetPx = with(density) { visibleBottomInset.toPx() }
    }
    return autoScroll
}
