/*
 * Always returns null, so no wallpaper-derived color schemes are available here.
 */
package com.fendato.ui.theme

import androidx.compose.runtime.Composable

@Composable
fun rememberWallpaperColorSchemes(): ThemeColorSchemes? = null
