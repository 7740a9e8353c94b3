package com.fendato.presentation.shared.canvas

/**
 * Which sides moved for the current resize drag.
 */
public data class CanvasResizeEdges(
  public val left: Boolean,
  public val top: Boolean,
  public val right: Boolean,
  public val bottom: Boolean,
)
