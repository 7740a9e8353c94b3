/*
 * Bundles the colour theme choices, defaulting to FENDATO at full strength with no paper texture
 * over the whole app.
 */
package com.fendato.ui.theme

data class ColorThemeSettings(
    val colorTheme: ColorThemePreference = ColorThemePreference.FENDATO,
    val themedTextAndIcons: Boolean = true,
    val colorThemeStrength: Int = 100,
    val paperTextureStrength: Int = 0,
    val paperTextureAreas: Set<PaperTextureArea> = setOf(PaperTextureArea.WHOLE_APP),
)
