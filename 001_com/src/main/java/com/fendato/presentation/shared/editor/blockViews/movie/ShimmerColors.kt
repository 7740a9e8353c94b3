package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.ui.graphics.Color

/** Base and highlight colours of the loading skeleton's shimmer. */
class ShimmerColors(val base: Color, val highlight: Color)
