package com.fendato.ui.theme

import androidx.compose.ui.graphics.Color

/** Text highlight colours, stored in blocks and canvas strokes by [storageName]. */
enum class HighlightColor(val storageName: String, private val light: Color, private val dark: Color) {
    YELLOW("yellow", Color(0xFFFFF1A8), Color(0xFF5C4D12)),
    ORANGE("orange", Color(0xFFFFDDB8), Color(0xFF5E3A17)),
    RED("red", Color(0xFFFFD3D3), Color(0xFF5E2323)),
    PINK("pink", Color(0xFFFBD3EA), Color(0xFF5A2445)),
    PURPLE("purple", Color(0xFFE6D8FB), Color(0xFF3F2A5C)),
    BLUE("blue", Color(0xFFD3E5FD), Color(0xFF1F3A5C)),
    GREEN("green", Color(0xFFD5F2DC), Color(0xFF1F4A2B)),
    GRAY("gray", Color(0xFFE5E5E5), Color(0xFF3A3A3A));

    fun backgroundFor(isDarkTheme: Boolean): Color = if (isDarkTheme) dark else light

    companion object {
        /** A null or unknown name gives the classic yellow. */
        fun named(storageName: String?): HighlightColor = entries.firstOrNull { it.storageName == storageName } ?: YELLOW
    }
}
