/*
 * Holds the three text sizes used for body text, large titles and small labels.
 */
package com.fendato.ui.theme

import androidx.compose.ui.unit.TextUnit

data class FendatoFontSizes(
    val bodyLarge: TextUnit,
    val titleLarge: TextUnit,
    val labelSmall: TextUnit,
)
