/*
 * Composable extension on SettingsManager that combines six settings flows into one
 * ColorThemeSettings snapshot, which recomposes whenever any of those flows emits. Each flow
 * starts from the manager's current property value, so the first composition already shows the
 * stored setting. The stored theme and area values are converted through colorThemePreferenceNamed
 * and paperTextureAreasNamed.
 */
@file:JvmName("ColorThemeSettingsKt")

package com.fendato.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.fendato.data.local.prefs.SettingsManager

@Composable
fun SettingsManager.collectColorThemeSettings(): ColorThemeSettings {
    val colorThemePreference by colorThemePreferenceFlow.collectAsState(
        initial = colorThemePreference,
    )
    val isThemedTextAndIconsEnabled by themedTextAndIconsFlow.collectAsState(
        initial = isThemedTextAndIconsEnabled,
    )
    val colorThemeStrength by colorThemeStrengthFlow.collectAsState(
        initial = colorThemeStrength,
    )
    val isPaperTextureEnabled by paperTextureEnabledFlow.collectAsState(
        initial = isPaperTextureEnabled,
    )
    val paperTextureStrength by paperTextureStrengthFlow.collectAsState(
        initial = paperTextureStrength,
    )
    val paperTextureAreas by paperTextureAreasFlow.collectAsState(
        initial = paperTextureAreas,
    )
    return ColorThemeSettings(
        colorTheme = colorThemePreferenceNamed(colorThemePreference),
        themedTextAndIcons = isThemedTextAndIconsEnabled,
        colorThemeStrength = colorThemeStrength,
        paperTextureStrength = if (isPaperTextureEnabled) paperTextureStrength else 0,
        paperTextureAreas = paperTextureAreasNamed(paperTextureAreas),
    )
}
