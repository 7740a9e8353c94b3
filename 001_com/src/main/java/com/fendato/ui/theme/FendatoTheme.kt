/*
 * Builds the app's Material theme from the user's settings and provides it to all content.
 * FendatoTheme derives a colour scheme from the colour theme settings, and a typography from the
 * chosen font family and one of five size steps. It then nests the interface scale, the app's own
 * composition locals, MaterialTheme, the system bar colours and a paper-textured background around
 * the content, in that order. The two getters at the end read values that only exist inside this
 * theme: the current colour scheme and the app's own dark flag.
 */
package com.fendato.ui.theme

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import kotlinx.datetime.DayOfWeek

/** The resizable text sizes for each font size preference. */
fun fendatoFontSizesFor(fontSizePreference: FontSizePreference): FendatoFontSizes = when (fontSizePreference) {
    // Each step sets only the three resizable roles. With the line-height factors in
    // fendatoTypography, DEFAULT gives body text 16sp on a 24sp line (16 × 1.5) and labels 13sp on
    // an 18.2sp line (13 × 1.4).
    FontSizePreference.EXTRA_SMALL -> FendatoFontSizes(bodyLarge = 13.sp, titleLarge = 22.sp, labelSmall = 11.sp)
    FontSizePreference.SMALL -> FendatoFontSizes(bodyLarge = 14.5.sp, titleLarge = 24.sp, labelSmall = 12.sp)
    FontSizePreference.DEFAULT -> FendatoFontSizes(bodyLarge = 16.sp, titleLarge = 26.sp, labelSmall = 13.sp)
    FontSizePreference.LARGE -> FendatoFontSizes(bodyLarge = 18.sp, titleLarge = 29.sp, labelSmall = 14.5.sp)
    FontSizePreference.EXTRA_LARGE -> FendatoFontSizes(bodyLarge = 20.sp, titleLarge = 32.sp, labelSmall = 16.sp)
}

/**
 * Replaces only the font family, so the role keeps Material's default size, weight and spacing.
 */
private fun TextStyle.inFamily(fontFamily: FontFamily): TextStyle = copy(fontFamily = fontFamily)

/** Material's type scale set in [fontFamily], with the three resizable roles at [fontSizes]. */
private fun fendatoTypography(fontFamily: FontFamily, fontSizes: FendatoFontSizes): Typography {
    // Every role starts from Material's default scale and is moved into the chosen family. Only
    // titleLarge, bodyLarge and labelSmall also get a new size, with a line height scaled from
    // that size; for example, LARGE gives titleLarge 29sp on a 37.7sp line (29 × 1.3).
    val base = Typography()
    return Typography(
        displayLarge = base.displayLarge.inFamily(fontFamily),
        displayMedium = base.displayMedium.inFamily(fontFamily),
        displaySmall = base.displaySmall.inFamily(fontFamily),
        headlineLarge = base.headlineLarge.inFamily(fontFamily),
        headlineMedium = base.headlineMedium.inFamily(fontFamily),
        headlineSmall = base.headlineSmall.inFamily(fontFamily),
        titleLarge = base.titleLarge.inFamily(fontFamily).copy(fontSize = fontSizes.titleLarge, lineHeight = fontSizes.titleLarge * 1.3f),
        titleMedium = base.titleMedium.inFamily(fontFamily),
        titleSmall = base.titleSmall.inFamily(fontFamily),
        bodyLarge = base.bodyLarge.inFamily(fontFamily).copy(fontSize = fontSizes.bodyLarge, lineHeight = fontSizes.bodyLarge * 1.5f),
        bodyMedium = base.bodyMedium.inFamily(fontFamily),
        bodySmall = base.bodySmall.inFamily(fontFamily),
        labelLarge = base.labelLarge.inFamily(fontFamily),
        labelMedium = base.labelMedium.inFamily(fontFamily),
        labelSmall = base.labelSmall.inFamily(fontFamily).copy(fontSize = fontSizes.labelSmall, lineHeight = fontSizes.labelSmall * 1.4f),
    )
}

/**
 * The app's theme: colour scheme from the colour theme settings, type in the chosen font and size,
 * the clock and week settings, the paper texture and the interface scale, for everything inside.
 */
@Composable
fun FendatoTheme(
    darkTheme: Boolean,
    fontSizePreference: FontSizePreference,
    fontStylePreference: FontStylePreference,
    colorThemeSettings: ColorThemeSettings,
    usesTwentyFourHourClock: Boolean,
    firstDayOfWeek: DayOfWeek,
    interfaceScalePercent: Int,
    content: @Composable () -> Unit,
) {
    // sourceColorSchemes is fetched on every composition and used as a remember key, so the scheme
    // is rebuilt when any key changes, including the source schemes themselves, and is reused
    // otherwise.
    val colorTheme = colorThemeSettings.colorTheme
    val sourceColorSchemes = colorTheme.sourceColorSchemes()
    val colorScheme = remember(colorTheme, darkTheme, colorThemeSettings, sourceColorSchemes) {
        colorTheme.colorSchemeFor(
            darkTheme = darkTheme,
            themedTextAndIcons = colorThemeSettings.themedTextAndIcons,
            strengthPercent = colorThemeSettings.colorThemeStrength,
            sourceColorSchemes = sourceColorSchemes,
        )
    }
    // fontFamilyFor is composable and builds a new FontFamily on each call. The typography is
    // rebuilt only when that family compares unequal to the last one, or when the size preference
    // changes.
    val fontFamily = fontFamilyFor(fontStylePreference)
    val typography = remember(fontFamily, fontSizePreference) {
        fendatoTypography(fontFamily, fendatoFontSizesFor(fontSizePreference))
    }
    // The interface scale wraps everything else, so the locals, MaterialTheme and the content are
    // all composed under it.
    ProvideInterfaceScale(interfaceScalePercent) {
        CompositionLocalProvider(
            LocalAppIsDark provides darkTheme,
            LocalUsesTwentyFourHourClock provides usesTwentyFourHourClock,
            LocalFirstDayOfWeek provides firstDayOfWeek,
            LocalColorThemePreference provides colorTheme,
            LocalFendatoFontStyle provides fontStylePreference,
            LocalPaperTextureStrength provides colorThemeSettings.paperTextureStrength,
            LocalPaperTextureAreas provides colorThemeSettings.paperTextureAreas,
        ) {
            MaterialTheme(colorScheme = colorScheme, typography = typography) {
                // The system bars take the background colour, with dark icons only in the light
                // theme so they stay readable.
                SetSystemBars(colorScheme.background, darkIcons = !darkTheme)
                // Text and icons outside a Surface take the theme's colour, not the default black.
                CompositionLocalProvider(LocalContentColor provides colorScheme.onBackground) {
                    // PaperTextureBox sits inside the providers above, so it and the content can
                    // read the paper texture locals, the colour scheme and the content colour.
                    PaperTextureBox(Modifier.fillMaxSize()) { content() }
                }
            }
        }
    }
}

/** The lines between table and database cells. */
val tableGridLineColor: Color
    /**
     * The outline colour at 25% opacity, so grid lines stay faint in both light and dark schemes.
     */
    @Composable get() = MaterialTheme.colorScheme.outline.copy(alpha = 0.25f)

/** The background of highlighted items, in the default highlight colour for the current theme. */
val highlightBackgroundColor: Color
    /**
     * Always the YELLOW highlight, picked by the app's own dark flag rather than the system
     * setting, so it follows what FendatoTheme was given.
     */
    @Composable get() = HighlightColor.YELLOW.backgroundFor(LocalAppIsDark.current)
