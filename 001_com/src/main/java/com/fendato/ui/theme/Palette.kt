package com.fendato.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color

// The named greys of the Fendato colour scheme.
internal val CharcoalNoir = Color(0xFF1A1A1A)
internal val CloudVeil = Color(0xFFF0F0F0)
internal val UrbanFog = Color(0xFF8A8A8A)
internal val IroncladGrey = Color(0xFF242424)

/** A colour theme's light and dark schemes. */
data class ThemeColorSchemes(
    val light: ColorScheme,
    val dark: ColorScheme,
)
