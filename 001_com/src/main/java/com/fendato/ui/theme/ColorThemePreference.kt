/*
 * Pairs each colour theme with a light and a dark Material ColorScheme, and builds the scheme to
 * apply by blending the chosen theme toward the Fendato baseline. colorSchemeFor takes the dark or
 * light side of sourceColorSchemes, which defaults to the entry's built-in pair. It then
 * interpolates a fixed set of roles by the strength percentage, and can keep the text and icon
 * roles on Fendato. LocalColorThemePreference gives composables the active theme, falling back to
 * FENDATO when none is provided.
 */
package com.fendato.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp

enum class ColorThemePreference(
    val lightColorScheme: ColorScheme,
    val darkColorScheme: ColorScheme,
) {
    FENDATO(
        lightColorScheme = FendatoLightColorScheme,
        darkColorScheme = FendatoDarkColorScheme,
    ),
    SOFT(
        lightColorScheme = SoftLightColorScheme,
        darkColorScheme = SoftDarkColorScheme,
    ),
    /**
     * Shares the Fendato schemes, so without a sourceColorSchemes argument it renders exactly like
     * FENDATO.
     */
    WALLPAPER(
        lightColorScheme = FendatoLightColorScheme,
        darkColorScheme = FendatoDarkColorScheme,
    ),
    HIGH_CONTRAST(
        lightColorScheme = HighContrastLightColorScheme,
        darkColorScheme = HighContrastDarkColorScheme,
    ),
    TERRACOTTA(
        lightColorScheme = TerracottaLightColorScheme,
        darkColorScheme = TerracottaDarkColorScheme,
    ),
    PAPER(
        lightColorScheme = PaperLightColorScheme,
        darkColorScheme = PaperDarkColorScheme,
    ),
    NORD(
        lightColorScheme = NordLightColorScheme,
        darkColorScheme = NordDarkColorScheme,
    ),
    FOREST(
        lightColorScheme = ForestLightColorScheme,
        darkColorScheme = ForestDarkColorScheme,
    ),
    /**
     * These entries use the same constructor by position: the first scheme is the light one and
     * the second is the dark one.
     */
    ROSE(RosePineDawnColorScheme, RosePineMainColorScheme),
    CATPPUCCIN_FRAPPE(CatppuccinLatteColorScheme, CatppuccinFrappeColorScheme),
    CATPPUCCIN(CatppuccinLatteColorScheme, CatppuccinMochaColorScheme),
    TOKYO_NIGHT(TokyoNightLightColorScheme, TokyoNightDarkColorScheme),
    GRUVBOX(GruvboxLightColorScheme, GruvboxDarkColorScheme),
    EVERFOREST(EverforestLightColorScheme, EverforestDarkColorScheme),
    ;

    /**
     * Wraps this entry's own pair in a new ThemeColorSchemes on each read, and colorSchemeFor uses
     * it as the default source.
     */
    val builtInColorSchemes: ThemeColorSchemes
        get() = ThemeColorSchemes(
            light = lightColorScheme,
            dark = darkColorScheme,
        )

    fun colorSchemeFor(
        darkTheme: Boolean,
        themedTextAndIcons: Boolean,
        strengthPercent: Int = 100,
        sourceColorSchemes: ThemeColorSchemes = builtInColorSchemes,
    ): ColorScheme {
        val selectedColorScheme = if (darkTheme) {
            sourceColorSchemes.dark
        } else {
            sourceColorSchemes.light
        }
        // The blend baseline is always the Fendato scheme, even when sourceColorSchemes is
        // supplied.
        val defaultColorScheme = if (darkTheme) {
            FendatoDarkColorScheme
        } else {
            FendatoLightColorScheme
        }
        // When off, the text and icon roles blend the default with itself, so they stay Fendato at
        // any strength.
        val textAndIconScheme = if (themedTextAndIcons) {
            selectedColorScheme
        } else {
            defaultColorScheme
        }
        // The percentage is clamped before scaling, so 150 gives 1.0, 40 gives 0.4 and -5 gives
        // 0.0.
        val strength = strengthPercent.coerceIn(0, 100) / 100f

        // Returns the themed colour when both inputs already match or strength is full, and the
        // default colour at zero. Otherwise it returns a linear mix, so strength 0.4 moves 40
        // percent of the way from the Fendato colour to the themed one.
        fun blendColor(defaultColor: Color, themedColor: Color): Color {
            return if (defaultColor == themedColor || strength >= 1f) {
                themedColor
            } else if (strength <= 0f) {
                defaultColor
            } else {
                lerp(defaultColor, themedColor, strength)
            }
        }

        // Only the roles listed here are blended. Every other role, such as tertiary or error,
        // comes straight from selectedColorScheme even at strength 0. Primary, onPrimary,
        // onBackground, onSurface, onSurfaceVariant and outline take the text-and-icon scheme as
        // their target, and the remaining blended roles always follow the selected scheme.
        return selectedColorScheme.copy(
            primary = blendColor(defaultColorScheme.primary, textAndIconScheme.primary),
            onPrimary = blendColor(defaultColorScheme.onPrimary, textAndIconScheme.onPrimary),
            secondary = blendColor(defaultColorScheme.secondary, selectedColorScheme.secondary),
            onSecondary = blendColor(defaultColorScheme.onSecondary, selectedColorScheme.onSecondary),
            background = blendColor(defaultColorScheme.background, selectedColorScheme.background),
            onBackground = blendColor(defaultColorScheme.onBackground, textAndIconScheme.onBackground),
            surface = blendColor(defaultColorScheme.surface, selectedColorScheme.surface),
            onSurface = blendColor(defaultColorScheme.onSurface, textAndIconScheme.onSurface),
            surfaceVariant = blendColor(defaultColorScheme.surfaceVariant, selectedColorScheme.surfaceVariant),
            onSurfaceVariant = blendColor(defaultColorScheme.onSurfaceVariant, textAndIconScheme.onSurfaceVariant),
            outline = blendColor(defaultColorScheme.outline, textAndIconScheme.outline),
            outlineVariant = blendColor(defaultColorScheme.outlineVariant, selectedColorScheme.outlineVariant),
            surfaceContainerHigh = blendColor(
                defaultColorScheme.surfaceContainerHigh,
                selectedColorScheme.surfaceContainerHigh,
            ),
        )
    }
}

/** The colour theme in use; components read it, e.g. for the high-contrast borders. */
val LocalColorThemePreference = staticCompositionLocalOf { ColorThemePreference.FENDATO }
