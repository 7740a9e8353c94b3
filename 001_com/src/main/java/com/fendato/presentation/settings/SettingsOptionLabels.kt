/*
 * Maps each settings preference enum to the localized text the settings screen shows for it. Most
 * labels pick a string resource with an exhaustive `when` and resolve it through `stringResource`,
 * so they must run inside composition. Font styles and languages use names carried on their
 * values, except for their system entries. The paper texture helpers turn a set of chosen areas
 * into one summary string. `nameInCurrentLanguage` is not composable; it returns a second name for
 * a language, or null.
 */
package com.fendato.presentation.settings

import androidx.compose.runtime.Composable
import com.fendato.domain.util.language.AppLanguage
import com.fendato.domain.util.language.languageNameInCurrentLanguage
import com.fendato.domain.util.time.FirstDayOfWeekPreference
import com.fendato.domain.util.time.TimeFormatPreference
import com.fendato.presentation.shared.SubNoteOpenMode
import com.fendato.presentation.shared.TopBarFadeStyle
import com.fendato.ui.theme.ColorThemePreference
import com.fendato.ui.theme.FontStylePreference
import com.fendato.ui.theme.PaperTextureArea
import com.fendato.ui.theme.ThemePreference
import fendato.shared.generated.resources.*
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/**
 * Each `when` here is an exhaustive expression over the enum, so adding an entry stops compilation
 * until it is given a resource in this file.
 */
@Composable
fun TimeFormatPreference.label(): String =
    stringResource(
        when (this) {
            TimeFormatPreference.SYSTEM -> Res.string.settings_time_format_system
            TimeFormatPreference.TWELVE_HOUR -> Res.string.settings_time_format_twelve_hour
            TimeFormatPreference.TWENTY_FOUR_HOUR -> Res.string.settings_time_format_twenty_four_hour
        },
    )

@Composable
fun FirstDayOfWeekPreference.label(): String =
    stringResource(
        when (this) {
            FirstDayOfWeekPreference.SYSTEM -> Res.string.settings_first_day_of_week_system
            FirstDayOfWeekPreference.SATURDAY -> Res.string.settings_first_day_of_week_saturday
            FirstDayOfWeekPreference.SUNDAY -> Res.string.settings_first_day_of_week_sunday
            FirstDayOfWeekPreference.MONDAY -> Res.string.settings_first_day_of_week_monday
        },
    )

@Composable
fun SubNoteOpenMode.label(): String =
    stringResource(
        when (this) {
            SubNoteOpenMode.SIDE_PANEL -> Res.string.settings_subnote_opening_side_panel
            SubNoteOpenMode.CENTER_DIALOG -> Res.string.settings_subnote_opening_center_dialog
            SubNoteOpenMode.FULL_RIGHT_PANEL -> Res.string.settings_subnote_opening_full_right_panel
        },
    )

@Composable
fun TopBarFadeStyle.label(isProgressive: Boolean): String =
    stringResource(
        when (this) {
            TopBarFadeStyle.BLUR -> {
                // The progressive wording needs both the request and a platform where
                // `isAlwaysFlatOnThisPlatform()` is false. For example, `isProgressive = true` on
                // an always-flat platform still yields the plain blur label.
                if (isProgressive && !isAlwaysFlatOnThisPlatform()) Res.string.settings_top_bar_fade_progressive_blur else Res.string.settings_top_bar_fade_blur
            }

            TopBarFadeStyle.COLOR -> {
                // Same rule as for `BLUR`, applied to the colour fade.
                if (isProgressive && !isAlwaysFlatOnThisPlatform()) {
                    Res.string.settings_top_bar_fade_progressive_color
                } else {
                    Res.string.settings_top_bar_fade_color
                }
            }

            // `NONE` and `FALLBACK` ignore `isProgressive` and always return their single label.
            TopBarFadeStyle.NONE -> {
                Res.string.settings_top_bar_fade_none
            }

            TopBarFadeStyle.FALLBACK -> {
                Res.string.settings_top_bar_fade_fallback
            }
        },
    )

@Composable
fun FontStylePreference.label(): String =
    if (this == FontStylePreference.SYSTEM) {
        // Only the system entry is translated; every other font style shows its `displayName`
        // unchanged.
        stringResource(Res.string.settings_font_style_system)
    } else {
        displayName
    }

@Composable
fun AppLanguage.label(): String = nativeName ?: stringResource(Res.string.settings_language_system)

/** Name of this language in the currently loaded UI language, when it differs from [nativeName]. */
fun AppLanguage.nameInCurrentLanguage(): String? {
    // The system entry never has a second name, so callers get null for it.
    if (this == AppLanguage.SYSTEM) return null
    // Simplified Chinese is looked up with the script tag `"zh-Hans"` instead of its
    // `languageTag`; every other language passes `languageTag` as is.
    val translated = languageNameInCurrentLanguage(if (this == AppLanguage.CHINESE_SIMPLIFIED) "zh-Hans" else languageTag)
    // Null when the translated name equals `nativeName`, so a caller never gets a duplicate of the
    // native name.
    return translated.takeIf { it != nativeName }
}

@Composable
fun ThemePreference.label(): String =
    stringResource(
        when (this) {
            ThemePreference.SYSTEM -> Res.string.settings_theme_mode_system
            ThemePreference.LIGHT -> Res.string.settings_theme_mode_light
            ThemePreference.DARK -> Res.string.settings_theme_mode_dark
        },
    )

@Composable
fun ColorThemePreference.label(): String =
    stringResource(
        when (this) {
            ColorThemePreference.FENDATO -> Res.string.settings_color_theme_fendato
            ColorThemePreference.SOFT -> Res.string.settings_color_theme_soft
            ColorThemePreference.WALLPAPER -> Res.string.settings_color_theme_wallpaper
            ColorThemePreference.HIGH_CONTRAST -> Res.string.settings_color_theme_high_contrast
            ColorThemePreference.TERRACOTTA -> Res.string.settings_color_theme_terracotta
            ColorThemePreference.PAPER -> Res.string.settings_color_theme_paper
            ColorThemePreference.NORD -> Res.string.settings_color_theme_nord
            ColorThemePreference.FOREST -> Res.string.settings_color_theme_forest
            // Some resource keys differ from the entry names: `ROSE` uses the rose_pine string and
            // `CATPPUCCIN` the mocha one.
            ColorThemePreference.ROSE -> Res.string.settings_color_theme_rose_pine
            ColorThemePreference.CATPPUCCIN_FRAPPE -> Res.string.settings_color_theme_catppuccin_frappe
            ColorThemePreference.CATPPUCCIN -> Res.string.settings_color_theme_catppuccin_mocha
            ColorThemePreference.TOKYO_NIGHT -> Res.string.settings_color_theme_tokyo_night
            ColorThemePreference.GRUVBOX -> Res.string.settings_color_theme_gruvbox
            ColorThemePreference.EVERFOREST -> Res.string.settings_color_theme_everforest
        },
    )

/**
 * Plain, non-composable mapping from area to resource; `label()` resolves it during composition.
 */
private fun PaperTextureArea.labelResource(): StringResource =
    when (this) {
        PaperTextureArea.WHOLE_APP -> Res.string.settings_paper_texture_area_whole_app
        PaperTextureArea.DAILY_NOTES -> Res.string.settings_paper_texture_area_daily_notes
        PaperTextureArea.NOTES -> Res.string.settings_paper_texture_area_notes
        PaperTextureArea.CANVAS -> Res.string.settings_paper_texture_area_canvas
    }

@Composable
fun PaperTextureArea.label(): String = stringResource(labelResource())

/**
 * Builds one summary for a selection. Without `WHOLE_APP`, the chosen areas are listed in
 * `PaperTextureArea.entries` order rather than the set's iteration order, joined with `", "`. An
 * empty set produces the "none" label instead of an empty string.
 */
@Composable
fun paperTextureAreasLabel(areas: Set<PaperTextureArea>): String =
    when {
        // `WHOLE_APP` overrides everything else in the set, so `{WHOLE_APP, NOTES}` shows only the
        // whole-app label.
        PaperTextureArea.WHOLE_APP in areas -> PaperTextureArea.WHOLE_APP.label()
        else ->
            PaperTextureArea.entries
                .filter { it in areas }
                .takeIf { it.isNotEmpty() }
                ?.map { it.label() }
                ?.joinToString(", ") ?: stringResource(Res.string.settings_paper_texture_areas_none)
    }
