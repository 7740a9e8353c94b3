package com.fendato.presentation.shared.components

import androidx.compose.ui.geometry.Offset

// An ellipse described by its center and its horizontal and vertical radii.
private class FendatoGhostEye(
    val center: Offset,
    val radiusX: Float,
    val radiusY: Float,
)
