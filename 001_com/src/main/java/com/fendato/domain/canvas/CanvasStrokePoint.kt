package com.fendato.domain.canvas

/** A point of a drawn stroke; pressure is optional. */
data class CanvasStrokePoint(val x: Float, val y: Float, val pressure: Float? = null)
