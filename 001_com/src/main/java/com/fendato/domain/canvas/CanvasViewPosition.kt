package com.fendato.domain.canvas

import kotlinx.serialization.Serializable

/** Where a canvas was last looked at: the world point at the centre of the board, and the zoom. */
@Serializable
data class CanvasViewPosition(val centerX: Float, val centerY: Float, val zoom: Float)
