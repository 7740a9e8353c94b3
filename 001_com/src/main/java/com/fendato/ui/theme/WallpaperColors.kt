package com.fendato.ui.theme

import androidx.compose.runtime.Composable

/**
 * Null means no wallpaper colors here, so WALLPAPER falls back to builtInColorSchemes.
 */
@Composable
expect fun rememberWallpaperColorSchemes(): ThemeColorSchemes?

@Composable
fun ColorThemePreference.sourceColorSchemes(): ThemeColorSchemes =
    (if (this == ColorThemePreference.WALLPAPER) rememberWallpaperColorSchemes() else null)
        ?: builtInColorSchemes

@Composable
fun availableColorThemes(): List<ColorThemePreference> {
    // WALLPAPER is offered only when wallpaper schemes exist.
    val supportsWallpaperColors = rememberWallpaperColorSchemes() != null
    return ColorThemePreference.entries.filter { colorTheme ->
        supportsWallpaperColors || colorTheme != ColorThemePreference.WALLPAPER
    }
}
