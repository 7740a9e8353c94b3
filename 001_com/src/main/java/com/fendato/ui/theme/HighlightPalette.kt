package com.fendato.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Resolves the stored name, which may be null, then picks the shade for the theme.
 */
internal fun highlightBackgroundFor(
    storageName: String?,
    isDarkTheme: Boolean,
): Color = HighlightColor.named(storageName).backgroundFor(isDarkTheme)
