package com.fendato.domain.canvas

import kotlinx.serialization.Serializable

/** Eraser settings; the radius defaults to 10. */
@Serializable
internal data class CanvasEraserSettings(val radius: Float = 10f)
