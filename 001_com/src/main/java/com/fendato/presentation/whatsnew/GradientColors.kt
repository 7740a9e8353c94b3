package com.fendato.presentation.whatsnew

import androidx.compose.ui.graphics.Color

/** Canvas gradient: top→bottom. */
internal class GradientColors(
    val top: Color,
    val bottom: Color,
)
