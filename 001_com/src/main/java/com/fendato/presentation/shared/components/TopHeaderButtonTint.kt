package com.fendato.presentation.shared.components

/** Fade state for the tint of the top header buttons: a fade progress and the alpha of the full tint. */
data class TopHeaderButtonTint(val fadeProgress: Float, val fullTintAlpha: Float)
