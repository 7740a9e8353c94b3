package com.fendato.domain.canvas

import kotlinx.serialization.Serializable

/** Eraser settings; the radius defaults to 10. */
@Serializable
private data class CanvasEraserSettings(val radius: Float = 10f)
