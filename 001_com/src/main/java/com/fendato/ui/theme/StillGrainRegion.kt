package com.fendato.ui.theme

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Shape

/**
 * One declared region of paper: its screen-space bounds, the shape it was clipped to so the draw
 * pass can rebuild the exact same outline, and whether it draws still grain.
 */
internal class StillGrainRegion(
    val bounds: Rect,
    val shape: Shape,
    val drawsStillGrain: Boolean,
)
