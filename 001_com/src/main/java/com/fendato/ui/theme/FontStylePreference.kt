/*
 * Lists the typefaces a user can pick and turns a pick into a Compose FontFamily for FendatoTheme
 * to build its typography. Each bundled typeface is loaded from the shared compose resources at
 * three weights, while SYSTEM loads nothing and uses the platform default. The font style in use
 * is also published through LocalFendatoFontStyle, which falls back to POPPINS in any composition
 * outside a FendatoTheme.
 */
package com.fendato.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.inter_bold
import fendato.shared.generated.resources.inter_medium
import fendato.shared.generated.resources.inter_regular
import fendato.shared.generated.resources.jetbrainsmono_bold
import fendato.shared.generated.resources.jetbrainsmono_medium
import fendato.shared.generated.resources.jetbrainsmono_regular
import fendato.shared.generated.resources.lora_bold
import fendato.shared.generated.resources.lora_medium
import fendato.shared.generated.resources.lora_regular
import fendato.shared.generated.resources.merriweather_bold
import fendato.shared.generated.resources.merriweather_medium
import fendato.shared.generated.resources.merriweather_regular
import fendato.shared.generated.resources.opensans_bold
import fendato.shared.generated.resources.opensans_medium
import fendato.shared.generated.resources.opensans_regular
import fendato.shared.generated.resources.poppins_bold
import fendato.shared.generated.resources.poppins_medium
import fendato.shared.generated.resources.poppins_regular
import org.jetbrains.compose.resources.Font

/** The typeface the app's text is set in; stored by name. SYSTEM uses the platform's own font. */
enum class FontStylePreference(val displayName: String) {
    /**
     * displayName is only the label shown to the user. Because the preference is stored by
     * constant name, renaming a constant changes what is written and what earlier saved values
     * must match.
     */
    SYSTEM("System"),
    POPPINS("Poppins"),
    INTER("Inter"),
    OPEN_SANS("Open Sans"),
    LORA("Lora"),
    MERRIWEATHER("Merriweather"),
    JETBRAINS_MONO("JetBrains Mono"),
}

/** The font style FendatoTheme was given. */
val LocalFendatoFontStyle = staticCompositionLocalOf { FontStylePreference.POPPINS }

/**
 * Composable because compose-resources Font is resolved inside composition. Each bundled style
 * supplies Normal, Medium and Bold; other requested weights are served from these three by
 * Compose's font matching. The when is an exhaustive expression, so adding an enum entry without a
 * branch here fails to compile.
 */
@Composable
fun fontFamilyFor(fontStyle: FontStylePreference): FontFamily = when (fontStyle) {
    // No resources are loaded for SYSTEM; the platform's default family is used directly.
    FontStylePreference.SYSTEM -> FontFamily.Default
    // This branch and every bundled branch below follow the same pattern: one regular, one medium
    // and one bold file from Res.font, each tagged with its weight.
    FontStylePreference.POPPINS -> FontFamily(
        Font(Res.font.poppins_regular, FontWeight.Normal),
        Font(Res.font.poppins_medium, FontWeight.Medium),
        Font(Res.font.poppins_bold, FontWeight.Bold),
    )
    FontStylePreference.INTER -> FontFamily(
        Font(Res.font.inter_regular, FontWeight.Normal),
        Font(Res.font.inter_medium, FontWeight.Medium),
        Font(Res.font.inter_bold, FontWeight.Bold),
    )
    FontStylePreference.OPEN_SANS -> FontFamily(
        Font(Res.font.opensans_regular, FontWeight.Normal),
        Font(Res.font.opensans_medium, FontWeight.Medium),
        Font(Res.font.opensans_bold, FontWeight.Bold),
    )
    FontStylePreference.LORA -> FontFamily(
        Font(Res.font.lora_regular, FontWeight.Normal),
        Font(Res.font.lora_medium, FontWeight.Medium),
        Font(Res.font.lora_bold, FontWeight.Bold),
    )
    FontStylePreference.MERRIWEATHER -> FontFamily(
        Font(Res.font.merriweather_regular, FontWeight.Normal),
        Font(Res.font.merriweather_medium, FontWeight.Medium),
        Font(Res.font.merriweather_bold, FontWeight.Bold),
    )
    FontStylePreference.JETBRAINS_MONO -> FontFamily(
        Font(Res.font.jetbrainsmono_regular, FontWeight.Normal),
        Font(Res.font.jetbrainsmono_medium, FontWeight.Medium),
        Font(Res.font.jetbrainsmono_bold, FontWeight.Bold),
    )
}
