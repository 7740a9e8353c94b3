package com.fendato.presentation.shared.editor.blockViews.movie

/**
 * Holds only hue and saturation; no lightness or brightness is stored.
 */
data class PosterColor(val hue: Float, val saturation: Float)
