/*
 * Resolves color schemes for a theme preference and filters the offered themes by whether
 * wallpaper schemes exist.
 */
package com.fendato.ui.theme

import androidx.compose.runtime.Composable

@Composable
fun ColorThemePreference.sourceColorSchemes(): ThemeColorSchemes =
    (if (this == ColorThemePreference.WALLPAPER) rememberWallpaperColorSchemes() else null)
        ?: builtInColorSchemes

@Composable
fun availableColorThemes(): List<ColorThemePreference> {
    val supportsWallpaperColors = rememberWallpaperColorSchemes() != null
    // Keeps entries order and drops only WALLPAPER when it is unsupported.
    return ColorThemePreference.entries.filter { colorTheme ->
        supportsWallpaperColors || colorTheme != ColorThemePreference.WALLPAPER
    }
}
