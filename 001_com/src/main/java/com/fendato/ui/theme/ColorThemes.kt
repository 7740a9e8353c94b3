/*
 * Defines the module's Material3 color schemes as top-level internal vals. Most palette groups
 * pair one scheme built by lightColorScheme with one built by darkColorScheme, but the Catppuccin
 * group has one light and two dark schemes. Each builder fills every role not passed here with its
 * own Material3 defaults, so tertiary, error and the remaining surface-container tones differ
 * between light and dark builds. In every light scheme here surfaceVariant repeats surface, and in
 * every dark scheme surfaceContainerHigh repeats surfaceVariant. colorThemePreferenceNamed maps a
 * stored string to a ColorThemePreference entry. Hex literals are packed ARGB with alpha 0xFF, so
 * all of them are opaque.
 */
package com.fendato.ui.theme

import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color

internal const val FULL_STRENGTH_PERCENT = 100

/**
 * Primary and secondary share CharcoalNoir, so secondary-tinted components look like primary ones.
 * Background (Color.White) is kept apart from surface (CloudVeil). The literals 0xFF474747
 * (onSurfaceVariant) and 0xFFC7C7C7 (outlineVariant) reappear swapped in FendatoDarkColorScheme,
 * as its outlineVariant and onSurfaceVariant.
 */
internal val FendatoLightColorScheme = lightColorScheme(
    primary = CharcoalNoir,
    onPrimary = CloudVeil,
    secondary = CharcoalNoir,
    onSecondary = CloudVeil,
    background = Color.White,
    onBackground = Color.Black,
    surface = CloudVeil,
    onSurface = CharcoalNoir,
    surfaceVariant = CloudVeil,
    onSurfaceVariant = Color(0xFF474747),
    outline = UrbanFog,
    outlineVariant = Color(0xFFC7C7C7),
    surfaceContainerHigh = Color(0xFFD8D8D8),
)

/**
 * Dark counterpart of FendatoLightColorScheme, with primary and onPrimary swapped between
 * CharcoalNoir and CloudVeil. Unset roles take the Material3 dark-scheme defaults, which differ
 * from the light ones. surfaceContainerHigh equals surfaceVariant (0xFF363636), so the two read as
 * one tone.
 */
internal val FendatoDarkColorScheme = darkColorScheme(
    primary = CloudVeil,
    onPrimary = CharcoalNoir,
    secondary = CloudVeil,
    onSecondary = CharcoalNoir,
    background = Color.Black,
    onBackground = Color.White,
    surface = IroncladGrey,
    onSurface = CloudVeil,
    surfaceVariant = Color(0xFF363636),
    onSurfaceVariant = Color(0xFFC7C7C7),
    outline = UrbanFog,
    outlineVariant = Color(0xFF474747),
    surfaceContainerHigh = Color(0xFF363636),
)

/**
 * Outline is the only role that uses a named value, UrbanFog, which it shares with both Fendato
 * schemes. The other roles use two literals: 0xFFF2F2F2 for onPrimary, onSecondary and background,
 * and 0xFF1C1C1C for primary, secondary, onBackground and onSurface. So text on the background
 * matches the primary fill.
 */
internal val SoftLightColorScheme = lightColorScheme(
    primary = Color(0xFF1C1C1C),
    onPrimary = Color(0xFFF2F2F2),
    secondary = Color(0xFF1C1C1C),
    onSecondary = Color(0xFFF2F2F2),
    background = Color(0xFFF2F2F2),
    onBackground = Color(0xFF1C1C1C),
    surface = Color(0xFFE6E6E6),
    onSurface = Color(0xFF1C1C1C),
    surfaceVariant = Color(0xFFE6E6E6),
    onSurfaceVariant = Color(0xFF4A4A4A),
    outline = UrbanFog,
    outlineVariant = Color(0xFFCFCFCF),
    surfaceContainerHigh = Color(0xFFD4D4D4),
)


/**
 * The background value 0xFF101010 is also onPrimary and onSecondary, so content on a primary fill
 * takes the page background tone. Surface, 0xFF1C1C1C, is the light Soft scheme's primary. Outline
 * uses its own literal, 0xFF8A8A8A, instead of UrbanFog.
 */
internal val SoftDarkColorScheme = darkColorScheme(
    primary = Color(0xFFE6E6E6),
    onPrimary = Color(0xFF101010),
    secondary = Color(0xFFE6E6E6),
    onSecondary = Color(0xFF101010),
    background = Color(0xFF101010),
    onBackground = Color(0xFFE6E6E6),
    surface = Color(0xFF1C1C1C),
    onSurface = Color(0xFFE6E6E6),
    surfaceVariant = Color(0xFF313131),
    onSurfaceVariant = Color(0xFFBDBDBD),
    outline = Color(0xFF8A8A8A),
    outlineVariant = Color(0xFF2C2C2C),
    surfaceContainerHigh = Color(0xFF313131),
)

/**
 * Secondary, 0xFF0040C0, is the only role here whose red, green and blue channels differ; every
 * other role is a grey, Black or White. Its content color is White, as for primary. Outline
 * (0xFF3D3D3D) is the stronger of the two outline tones here, and outlineVariant (0xFF8A8A8A) the
 * lighter.
 */
internal val HighContrastLightColorScheme = lightColorScheme(
    primary = Color.Black,
    onPrimary = Color.White,
    secondary = Color(0xFF0040C0),
    onSecondary = Color.White,
    background = Color.White,
    onBackground = Color.Black,
    surface = Color(0xFFEBEBEB),
    onSurface = Color.Black,
    surfaceVariant = Color(0xFFEBEBEB),
    onSurfaceVariant = Color(0xFF1A1A1A),
    outline = Color(0xFF3D3D3D),
    outlineVariant = Color(0xFF8A8A8A),
    surfaceContainerHigh = Color(0xFFD6D6D6),
)

/**
 * This scheme swaps Black and White between primary and onPrimary relative to the light
 * high-contrast scheme. Secondary becomes 0xFFFFD600 with Black on it, so both filled roles share
 * Black as their content color. Surface (0xFF141414) stays separate from the pure Black
 * background.
 */
internal val HighContrastDarkColorScheme = darkColorScheme(
    primary = Color.White,
    onPrimary = Color.Black,
    secondary = Color(0xFFFFD600),
    onSecondary = Color.Black,
    background = Color.Black,
    onBackground = Color.White,
    surface = Color(0xFF141414),
    onSurface = Color.White,
    surfaceVariant = Color(0xFF2E2E2E),
    onSurfaceVariant = Color(0xFFE6E6E6),
    outline = Color(0xFFC2C2C2),
    outlineVariant = Color(0xFF7A7A7A),
    surfaceContainerHigh = Color(0xFF2E2E2E),
)

/**
 * Unlike most schemes here, onSecondary is Color.White rather than the background tone 0xFFFFFBF7
 * that onPrimary uses. The value 0xFF2B1D14 serves as primary, onBackground and onSurface.
 */
internal val TerracottaLightColorScheme = lightColorScheme(
    primary = Color(0xFF2B1D14),
    onPrimary = Color(0xFFFFFBF7),
    secondary = Color(0xFFE0662B),
    onSecondary = Color.White,
    background = Color(0xFFFFFBF7),
    onBackground = Color(0xFF2B1D14),
    surface = Color(0xFFF5EDE6),
    onSurface = Color(0xFF2B1D14),
    surfaceVariant = Color(0xFFF5EDE6),
    onSurfaceVariant = Color(0xFF5A4A3F),
    outline = Color(0xFF8C7A6E),
    outlineVariant = Color(0xFFDCCFC4),
    surfaceContainerHigh = Color(0xFFE5D8CD),
)

/**
 * The value 0xFF16110D covers background, onPrimary and onSecondary. The value 0xFFF3E6DA covers
 * primary, onBackground and onSurface. So a primary fill carries the page background tone as its
 * content color.
 */
internal val TerracottaDarkColorScheme = darkColorScheme(
    primary = Color(0xFFF3E6DA),
    onPrimary = Color(0xFF16110D),
    secondary = Color(0xFFF08A4B),
    onSecondary = Color(0xFF16110D),
    background = Color(0xFF16110D),
    onBackground = Color(0xFFF3E6DA),
    surface = Color(0xFF241C16),
    onSurface = Color(0xFFF3E6DA),
    surfaceVariant = Color(0xFF3A2E25),
    onSurfaceVariant = Color(0xFFD6C6B8),
    outline = Color(0xFF8F7F72),
    outlineVariant = Color(0xFF4A3D33),
    surfaceContainerHigh = Color(0xFF3A2E25),
)

/**
 * The value 0xFFF6F0E3 serves background and both filled-role content colors. The value 0xFF3B2F22
 * serves primary and the content on background and surface. Secondary, 0xFF8A6A3F, is the only
 * other filled role.
 */
internal val PaperLightColorScheme = lightColorScheme(
    primary = Color(0xFF3B2F22),
    onPrimary = Color(0xFFF6F0E3),
    secondary = Color(0xFF8A6A3F),
    onSecondary = Color(0xFFF6F0E3),
    background = Color(0xFFF6F0E3),
    onBackground = Color(0xFF3B2F22),
    surface = Color(0xFFECE3D0),
    onSurface = Color(0xFF3B2F22),
    surfaceVariant = Color(0xFFECE3D0),
    onSurfaceVariant = Color(0xFF5E5040),
    outline = Color(0xFF8E7F68),
    outlineVariant = Color(0xFFD6CAB2),
    surfaceContainerHigh = Color(0xFFDDD1B9),
)

/**
 * Keeps the light Paper layout: 0xFF1E1A14 serves background, onPrimary and onSecondary, and
 * 0xFFE8DCC4 serves primary, onBackground and onSurface.
 */
internal val PaperDarkColorScheme = darkColorScheme(
    primary = Color(0xFFE8DCC4),
    onPrimary = Color(0xFF1E1A14),
    secondary = Color(0xFFC49A62),
    onSecondary = Color(0xFF1E1A14),
    background = Color(0xFF1E1A14),
    onBackground = Color(0xFFE8DCC4),
    surface = Color(0xFF2B251D),
    onSurface = Color(0xFFE8DCC4),
    surfaceVariant = Color(0xFF40382C),
    onSurfaceVariant = Color(0xFFD2C5AC),
    outline = Color(0xFF9A8C74),
    outlineVariant = Color(0xFF4E4538),
    surfaceContainerHigh = Color(0xFF40382C),
)

/**
 * The value 0xFF2E3440 serves as primary, onBackground and onSurface, and reappears in
 * NordDarkColorScheme as background and onPrimary. This scheme's onSurfaceVariant (0xFF4C566A)
 * becomes the dark scheme's outlineVariant. Its surface (0xFFD8DEE9) becomes the dark scheme's
 * onSurfaceVariant.
 */
internal val NordLightColorScheme = lightColorScheme(
    primary = Color(0xFF2E3440),
    onPrimary = Color(0xFFECEFF4),
    secondary = Color(0xFF5E81AC),
    onSecondary = Color(0xFFECEFF4),
    background = Color(0xFFECEFF4),
    onBackground = Color(0xFF2E3440),
    surface = Color(0xFFD8DEE9),
    onSurface = Color(0xFF2E3440),
    surfaceVariant = Color(0xFFD8DEE9),
    onSurfaceVariant = Color(0xFF4C566A),
    outline = Color(0xFF7B8394),
    outlineVariant = Color(0xFFBCC3D0),
    surfaceContainerHigh = Color(0xFFCBD2DE),
)

/**
 * onBackground here is 0xFFECEFF4, the light Nord background. It differs from primary and
 * onSurface (0xFFE5E9F0), whereas in most dark schemes in this file those three roles share one
 * value.
 */
internal val NordDarkColorScheme = darkColorScheme(
    primary = Color(0xFFE5E9F0),
    onPrimary = Color(0xFF2E3440),
    secondary = Color(0xFF88C0D0),
    onSecondary = Color(0xFF2E3440),
    background = Color(0xFF2E3440),
    onBackground = Color(0xFFECEFF4),
    surface = Color(0xFF3B4252),
    onSurface = Color(0xFFE5E9F0),
    surfaceVariant = Color(0xFF434C5E),
    onSurfaceVariant = Color(0xFFD8DEE9),
    outline = Color(0xFF8D96A8),
    outlineVariant = Color(0xFF4C566A),
    surfaceContainerHigh = Color(0xFF434C5E),
)

/**
 * The value 0xFFF3F5F0 serves background, onPrimary and onSecondary. The value 0xFF1F2A1F serves
 * primary, onBackground and onSurface. Secondary is 0xFF5B7F4A.
 */
internal val ForestLightColorScheme = lightColorScheme(
    primary = Color(0xFF1F2A1F),
    onPrimary = Color(0xFFF3F5F0),
    secondary = Color(0xFF5B7F4A),
    onSecondary = Color(0xFFF3F5F0),
    background = Color(0xFFF3F5F0),
    onBackground = Color(0xFF1F2A1F),
    surface = Color(0xFFE6EBE1),
    onSurface = Color(0xFF1F2A1F),
    surfaceVariant = Color(0xFFE6EBE1),
    onSurfaceVariant = Color(0xFF465246),
    outline = Color(0xFF7A8575),
    outlineVariant = Color(0xFFCAD3C2),
    surfaceContainerHigh = Color(0xFFD3DBCC),
)

/**
 * The value 0xFF121712 is the background and the content color on both filled roles. The value
 * 0xFFDCE5D6 is primary, onBackground and onSurface. Surface (0xFF1E261E) lies apart from both.
 */
internal val ForestDarkColorScheme = darkColorScheme(
    primary = Color(0xFFDCE5D6),
    onPrimary = Color(0xFF121712),
    secondary = Color(0xFF8DB57A),
    onSecondary = Color(0xFF121712),
    background = Color(0xFF121712),
    onBackground = Color(0xFFDCE5D6),
    surface = Color(0xFF1E261E),
    onSurface = Color(0xFFDCE5D6),
    surfaceVariant = Color(0xFF334033),
    onSurfaceVariant = Color(0xFFC6D1BF),
    outline = Color(0xFF84907F),
    outlineVariant = Color(0xFF3F4C3F),
    surfaceContainerHigh = Color(0xFF334033),
)

/**
 * This is the light member of the RosePine pair. It carries no Light suffix, unlike most groups.
 * The value 0xFF464261 serves primary and the content on background and surface. The value
 * 0xFFFAF4ED serves background and the content on primary and on secondary (0xFFD7827E).
 */
internal val RosePineDawnColorScheme = lightColorScheme(
    primary = Color(0xFF464261),
    onPrimary = Color(0xFFFAF4ED),
    secondary = Color(0xFFD7827E),
    onSecondary = Color(0xFFFAF4ED),
    background = Color(0xFFFAF4ED),
    onBackground = Color(0xFF464261),
    surface = Color(0xFFF2E9E1),
    onSurface = Color(0xFF464261),
    surfaceVariant = Color(0xFFF2E9E1),
    onSurfaceVariant = Color(0xFF797593),
    outline = Color(0xFF9893A5),
    outlineVariant = Color(0xFFCECACD),
    surfaceContainerHigh = Color(0xFFDFDAD9),
)

/**
 * One value, 0xFF908CAA, is both onSurfaceVariant and outline. Another, 0xFF403D52, is
 * surfaceVariant, outlineVariant and surfaceContainerHigh, so those three roles resolve to one
 * color.
 */
internal val RosePineMainColorScheme = darkColorScheme(
    primary = Color(0xFFE0DEF4),
    onPrimary = Color(0xFF191724),
    secondary = Color(0xFFEBBCBA),
    onSecondary = Color(0xFF191724),
    background = Color(0xFF191724),
    onBackground = Color(0xFFE0DEF4),
    surface = Color(0xFF26233A),
    onSurface = Color(0xFFE0DEF4),
    surfaceVariant = Color(0xFF403D52),
    onSurfaceVariant = Color(0xFF908CAA),
    outline = Color(0xFF908CAA),
    outlineVariant = Color(0xFF403D52),
    surfaceContainerHigh = Color(0xFF403D52),
)

/**
 * This is the only light scheme in the Catppuccin group. Secondary, 0xFF8839EF, takes the
 * background tone 0xFFEFF1F5 as onSecondary. The value 0xFF4C4F69 covers primary, onBackground and
 * onSurface.
 */
internal val CatppuccinLatteColorScheme = lightColorScheme(
    primary = Color(0xFF4C4F69),
    onPrimary = Color(0xFFEFF1F5),
    secondary = Color(0xFF8839EF),
    onSecondary = Color(0xFFEFF1F5),
    background = Color(0xFFEFF1F5),
    onBackground = Color(0xFF4C4F69),
    surface = Color(0xFFE6E9EF),
    onSurface = Color(0xFF4C4F69),
    surfaceVariant = Color(0xFFE6E9EF),
    onSurfaceVariant = Color(0xFF5C5F77),
    outline = Color(0xFF8C8FA1),
    outlineVariant = Color(0xFFCCD0DA),
    surfaceContainerHigh = Color(0xFFDCE0E8),
)

/**
 * outlineVariant shares 0xFF45475A with surfaceVariant and surfaceContainerHigh, so these three
 * roles resolve to one color. The value 0xFF1E1E2E is the background and the content color for
 * both primary and secondary.
 */
internal val CatppuccinMochaColorScheme = darkColorScheme(
    primary = Color(0xFFCDD6F4),
    onPrimary = Color(0xFF1E1E2E),
    secondary = Color(0xFFCBA6F7),
    onSecondary = Color(0xFF1E1E2E),
    background = Color(0xFF1E1E2E),
    onBackground = Color(0xFFCDD6F4),
    surface = Color(0xFF313244),
    onSurface = Color(0xFFCDD6F4),
    surfaceVariant = Color(0xFF45475A),
    onSurfaceVariant = Color(0xFFBAC2DE),
    outline = Color(0xFF7F849C),
    outlineVariant = Color(0xFF45475A),
    surfaceContainerHigh = Color(0xFF45475A),
)

/**
 * This is the second dark Catppuccin scheme, with the same role layout as Mocha. The value
 * 0xFF51576D serves surfaceVariant, outlineVariant and surfaceContainerHigh. The value 0xFF303446
 * serves background, onPrimary and onSecondary.
 */
internal val CatppuccinFrappeColorScheme = darkColorScheme(
    primary = Color(0xFFC6D0F5),
    onPrimary = Color(0xFF303446),
    secondary = Color(0xFFCA9EE6),
    onSecondary = Color(0xFF303446),
    background = Color(0xFF303446),
    onBackground = Color(0xFFC6D0F5),
    surface = Color(0xFF414559),
    onSurface = Color(0xFFC6D0F5),
    surfaceVariant = Color(0xFF51576D),
    onSurfaceVariant = Color(0xFFB5BFE2),
    outline = Color(0xFF838BA7),
    outlineVariant = Color(0xFF51576D),
    surfaceContainerHigh = Color(0xFF51576D),
)

/**
 * The value 0xFFE1E2E7 serves background and both filled-role content colors. The value 0xFF343B58
 * serves primary, onBackground and onSurface. outlineVariant (0xFFA8AECB) is kept separate from
 * surfaceContainerHigh (0xFFC4C8DA).
 */
internal val TokyoNightLightColorScheme = lightColorScheme(
    primary = Color(0xFF343B58),
    onPrimary = Color(0xFFE1E2E7),
    secondary = Color(0xFF2E7DE9),
    onSecondary = Color(0xFFE1E2E7),
    background = Color(0xFFE1E2E7),
    onBackground = Color(0xFF343B58),
    surface = Color(0xFFD0D5E3),
    onSurface = Color(0xFF343B58),
    surfaceVariant = Color(0xFFD0D5E3),
    onSurfaceVariant = Color(0xFF6172B0),
    outline = Color(0xFF848CB5),
    outlineVariant = Color(0xFFA8AECB),
    surfaceContainerHigh = Color(0xFFC4C8DA),
)

/**
 * outlineVariant (0xFF3B4261) differs from surfaceVariant (0xFF414868), unlike Mocha and Frappe,
 * where those two roles share one value. The value 0xFF1A1B26 serves background, onPrimary and
 * onSecondary.
 */
internal val TokyoNightDarkColorScheme = darkColorScheme(
    primary = Color(0xFFC0CAF5),
    onPrimary = Color(0xFF1A1B26),
    secondary = Color(0xFF7AA2F7),
    onSecondary = Color(0xFF1A1B26),
    background = Color(0xFF1A1B26),
    onBackground = Color(0xFFC0CAF5),
    surface = Color(0xFF292E42),
    onSurface = Color(0xFFC0CAF5),
    surfaceVariant = Color(0xFF414868),
    onSurfaceVariant = Color(0xFFA9B1D6),
    outline = Color(0xFF737AA2),
    outlineVariant = Color(0xFF3B4261),
    surfaceContainerHigh = Color(0xFF414868),
)

/**
 * This scheme's primary, 0xFF3C3836, reappears in GruvboxDarkColorScheme as surfaceVariant and
 * surfaceContainerHigh. Its surfaceContainerHigh, 0xFFEBDBB2, becomes the dark scheme's primary,
 * onBackground and onSurface.
 */
internal val GruvboxLightColorScheme = lightColorScheme(
    primary = Color(0xFF3C3836),
    onPrimary = Color(0xFFFBF1C7),
    secondary = Color(0xFFAF3A03),
    onSecondary = Color(0xFFFBF1C7),
    background = Color(0xFFFBF1C7),
    onBackground = Color(0xFF3C3836),
    surface = Color(0xFFF2E5BC),
    onSurface = Color(0xFF3C3836),
    surfaceVariant = Color(0xFFF2E5BC),
    onSurfaceVariant = Color(0xFF7C6F64),
    outline = Color(0xFF928374),
    outlineVariant = Color(0xFFD5C4A1),
    surfaceContainerHigh = Color(0xFFEBDBB2),
)

/**
 * Outline, 0xFF928374, is the same as in the light Gruvbox scheme, so outlines keep one color in
 * both modes. The value 0xFF282828 serves background and the content on both filled roles.
 */
internal val GruvboxDarkColorScheme = darkColorScheme(
    primary = Color(0xFFEBDBB2),
    onPrimary = Color(0xFF282828),
    secondary = Color(0xFFFE8019),
    onSecondary = Color(0xFF282828),
    background = Color(0xFF282828),
    onBackground = Color(0xFFEBDBB2),
    surface = Color(0xFF32302F),
    onSurface = Color(0xFFEBDBB2),
    surfaceVariant = Color(0xFF3C3836),
    onSurfaceVariant = Color(0xFFA89984),
    outline = Color(0xFF928374),
    outlineVariant = Color(0xFF504945),
    surfaceContainerHigh = Color(0xFF3C3836),
)

/**
 * The value 0xFFFDF6E3 serves background, onPrimary and onSecondary. The value 0xFF5C6A72 serves
 * primary, onBackground and onSurface. surfaceContainerHigh (0xFFE0DCC7) is kept apart from
 * surface (0xFFE6E2CC).
 */
internal val EverforestLightColorScheme = lightColorScheme(
    primary = Color(0xFF5C6A72),
    onPrimary = Color(0xFFFDF6E3),
    secondary = Color(0xFF8DA101),
    onSecondary = Color(0xFFFDF6E3),
    background = Color(0xFFFDF6E3),
    onBackground = Color(0xFF5C6A72),
    surface = Color(0xFFE6E2CC),
    onSurface = Color(0xFF5C6A72),
    surfaceVariant = Color(0xFFE6E2CC),
    onSurfaceVariant = Color(0xFF829181),
    outline = Color(0xFF939F91),
    outlineVariant = Color(0xFFBDC3AF),
    surfaceContainerHigh = Color(0xFFE0DCC7),
)

/**
 * The value 0xFF2D353B serves background and the content color on primary and on secondary
 * (0xFFA7C080). The value 0xFFD3C6AA serves primary, onBackground and onSurface.
 */
internal val EverforestDarkColorScheme = darkColorScheme(
    primary = Color(0xFFD3C6AA),
    onPrimary = Color(0xFF2D353B),
    secondary = Color(0xFFA7C080),
    onSecondary = Color(0xFF2D353B),
    background = Color(0xFF2D353B),
    onBackground = Color(0xFFD3C6AA),
    surface = Color(0xFF343F44),
    onSurface = Color(0xFFD3C6AA),
    surfaceVariant = Color(0xFF3D484D),
    onSurfaceVariant = Color(0xFF9DA9A0),
    outline = Color(0xFF859289),
    outlineVariant = Color(0xFF475258),
    surfaceContainerHigh = Color(0xFF3D484D),
)

/** Looks up a theme by its enum name, falling back to [ColorThemePreference.FENDATO] for unknown names. */
fun colorThemePreferenceNamed(name: String): ColorThemePreference {
    // Matching is exact and case-sensitive, so "fendato" does not match FENDATO. An empty string, or
    // a name that no longer matches any entry (for example after an entry is renamed), resolves to
    // FENDATO rather than throwing. If several entries could match, the first in declaration order
    // wins, but enum names are unique.
    return ColorThemePreference.entries.firstOrNull { it.name == name } ?: ColorThemePreference.FENDATO
}
