package com.fendato.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Resolves the stored name, which may be null, then picks the shade for the theme.
 */
internal fun highlightBackgroundFor(
    storageName: String?,
    isDarkTheme: Boolean,
): Color = HighlightColor.named(storageName).backgroundFor(isDarkTheme)

/** The colours a text highlight can take, stored in notes by [storageName]. */
enum class HighlightColor(val storageName: String, private val light: Color, private val dark: Color) {
    YELLOW("yellow", Color(0xFFFFF3A3), Color(0xFF6B5B14)),
    GREEN("green", Color(0xFFCDEFC4), Color(0xFF2F5A2A)),
    BLUE("blue", Color(0xFFCCE3FA), Color(0xFF28466B)),
    PURPLE("purple", Color(0xFFE5D5F7), Color(0xFF4E3470)),
    PINK("pink", Color(0xFFF9D3E3), Color(0xFF6B2C47)),
    RED("red", Color(0xFFF8D0CC), Color(0xFF6E2A24)),
    ORANGE("orange", Color(0xFFFCDDBF), Color(0xFF6E4420)),
    GRAY("gray", Color(0xFFE3E3E0), Color(0xFF4A4A48));

    fun backgroundFor(isDarkTheme: Boolean): Color = if (isDarkTheme) dark else light

    companion object {
        /** An unknown or missing name falls back to yellow, the plain highlight. */
        fun named(storageName: String?): HighlightColor = entries.firstOrNull { it.storageName == storageName } ?: YELLOW
    }
}
