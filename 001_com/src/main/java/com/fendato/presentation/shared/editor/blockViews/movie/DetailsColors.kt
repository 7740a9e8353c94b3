/*
 * Bundles four Compose colors: primary text, secondary text, a panel and chip backgrounds.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.ui.graphics.Color

data class DetailsColors(
    val text: Color,
    val secondaryText: Color,
    val panel: Color,
    val chipBackground: Color,
)
