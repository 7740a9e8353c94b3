package com.fendato.domain.canvas

import kotlinx.serialization.Serializable

/** The ink of a drawing tool: colour name (null for the theme's ink), width, opacity and pressure. */
@Serializable
data class CanvasStrokeStyle(
    val color: String? = null,
    val width: Float = 3f,
    val opacity: Float = 1f,
    val usesPressure: Boolean = true,
)
