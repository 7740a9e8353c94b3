/*
 * Animates a Settings → Appearance mockup that cycles through six languages and relabels its rows
 * in each one. One LaunchedEffect loop drives the shared state. It waits, rolls the roll state to
 * the next language's native name, swaps the shown language, then sharpens on the following frame.
 * The frame wraps the rows in the roll layer. The rows read their words from a per-language table
 * that must hold every language in the cycling order.
 */
package com.fendato.presentation.whatsnew

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.fendato.domain.util.language.AppLanguage
import com.fendato.presentation.settings.SettingsActionRow
import com.fendato.presentation.settings.SettingsChoiceRow
import com.fendato.presentation.settings.SettingsDivider
import com.fendato.presentation.settings.SettingsGroup
import com.fendato.presentation.settings.desktopSettingsSidePadding
import com.fendato.presentation.settings.label
import com.fendato.presentation.shared.LanguageNameRollLayer
import com.fendato.presentation.shared.LanguageNameRollState
import com.fendato.ui.theme.ColorThemePreference
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.clock_circle
import fendato.shared.generated.resources.globe
import fendato.shared.generated.resources.palette
import fendato.shared.generated.resources.sliders_horizontal
import kotlinx.coroutines.delay
import org.jetbrains.compose.resources.painterResource
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Live preview for the Languages feature, shown inside a Settings →
 * Appearance mockup with every row label rendered in the shown language.
 *
 * The preview walks through a small set of languages in a fixed order,
 * holding each one for [LanguagePause], then swapping to the next. Each swap
 * runs the name-roll on [LanguageNameRollState].
 */
@Composable
fun LanguagesUpdatePreview() {
    // Remembered so the effect loop and the roll layer keep using the same instance across
    // recompositions.
    val rollState = remember { LanguageNameRollState() }
    // Starts on the first entry, which is why the loop's index begins at 1.
    var shownLanguage by remember { mutableStateOf(PreviewLanguageOrder.first()) }

    // Keyed on Unit, so the loop starts once when the preview enters composition and is cancelled,
    // at the delay, when it leaves.
    LaunchedEffect(Unit) {
        // Points at the language to show next, not the one currently shown.
        var index = 1
        while (true) {
            delay(LanguagePause)
            val newLanguage = PreviewLanguageOrder[index]
            // Filler names for the roll: every language except SYSTEM, the current one and the
            // incoming one, so neither shows up among the names rolled past; languages without a
            // nativeName are dropped.
            val availableLanguages = AppLanguage.entries
                .filter { it != AppLanguage.SYSTEM && it != shownLanguage && it != newLanguage }
                .mapNotNull { it.nativeName }
            val newName = newLanguage.nativeName.orEmpty()
            // The roll starts from the current name, followed by up to eight fillers. With twelve
            // fillers, fillers 0–7 roll past and 8–9 sit below. With eight or fewer fillers,
            // namesBelow is empty.
            val scrollerLabels = listOfNotNull(shownLanguage.nativeName) +
                availableLanguages.take(NAMES_ROLLED_PAST)
            rollState.blurAndRollTo(
                chosenLanguageName = newName,
                namesRolledPast = scrollerLabels,
                namesBelow = availableLanguages.drop(NAMES_ROLLED_PAST).take(NAMES_SHOWN_BELOW),
            )
            // Swap the shown language once the roll has landed, then sharpen
            // after the next frame.
            shownLanguage = newLanguage
            // Waits one frame so the rows recompose in the new language before sharpen reveals
            // them.
            withFrameNanos { }
            rollState.sharpen()
            // Wraps around: after index 5 (KOREAN) it returns to 0, so ENGLISH is shown again and
            // the cycle repeats.
            index = (index + 1) % PreviewLanguageOrder.size
        }
    }

    UpdatePreviewFrame {
        LanguageNameRollLayer(rollState = rollState) {
            AppearanceSettingsRows(shownLanguage = shownLanguage)
        }
    }
}

@Composable
private fun AppearanceSettingsRows(shownLanguage: AppLanguage) {
    // getValue throws if the language has no entry, so every language that can be shown must have
    // a row in PreviewRowWordsByLanguage.
    val rows = PreviewRowWordsByLanguage.getValue(shownLanguage)
    // Provides maxWidth so the side padding matches the desktop settings layout at the preview's
    // size.
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = desktopSettingsSidePadding(maxWidth)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            SettingsGroup(title = rows.appearance) {
                // Empty options keep the row display-only. Its subtitle comes from shownLanguage
                // itself rather than from the word table.
                SettingsChoiceRow(
                    icon = painterResource(Res.drawable.globe),
                    title = rows.language,
                    subtitle = shownLanguage.label(),
                    options = emptyList(),
                )
                SettingsDivider()
                // The no-op onClick keeps this row inert. Its subtitle is always the FENDATO theme
                // label, while the other rows' words come from the table.
                SettingsActionRow(
                    icon = painterResource(Res.drawable.palette),
                    title = rows.theme,
                    subtitle = ColorThemePreference.FENDATO.label(),
                    onClick = {},
                )
                SettingsDivider()
                SettingsChoiceRow(
                    icon = painterResource(Res.drawable.clock_circle),
                    title = rows.timeFormat,
                    subtitle = rows.timeFormatSystem,
                    options = emptyList(),
                )
                SettingsDivider()
                SettingsChoiceRow(
                    icon = painterResource(Res.drawable.sliders_horizontal),
                    title = rows.fontSize,
                    subtitle = rows.fontSizeDefault,
                    options = emptyList(),
                )
            }
        }
    }
}

/**
 * Keys must cover PreviewLanguageOrder; extra keys are harmless because only ordered languages are
 * looked up.
 */
private val PreviewRowWordsByLanguage: Map<AppLanguage, PreviewRowWords> = mapOf(
    AppLanguage.ENGLISH to PreviewRowWords(
        appearance = "Appearance",
        language = "Language",
        theme = "Theme",
        timeFormat = "Time Format",
        timeFormatSystem = "System default",
        fontSize = "Font Size",
        fontSizeDefault = "Default",
    ),
    AppLanguage.JAPANESE to PreviewRowWords(
        appearance = "外観",
        language = "言語",
        theme = "テーマ",
        timeFormat = "時刻の形式",
        timeFormatSystem = "システムのデフォルト",
        fontSize = "文字サイズ",
        fontSizeDefault = "標準",
    ),
    AppLanguage.SPANISH to PreviewRowWords(
        appearance = "Apariencia",
        language = "Idioma",
        theme = "Tema",
        timeFormat = "Formato de hora",
        timeFormatSystem = "Predeterminado del sistema",
        fontSize = "Tamaño de letra",
        fontSizeDefault = "Predeterminado",
    ),
    AppLanguage.HINDI to PreviewRowWords(
        appearance = "रूप-रंग",
        language = "भाषा",
        theme = "थीम",
        timeFormat = "समय का फ़ॉर्मैट",
        timeFormatSystem = "सिस्टम डिफ़ॉल्ट",
        fontSize = "फ़ॉन्ट साइज़",
        fontSizeDefault = "डिफ़ॉल्ट",
    ),
    AppLanguage.GERMAN to PreviewRowWords(
        appearance = "Darstellung",
        language = "Sprache",
        theme = "Design",
        timeFormat = "Zeitformat",
        timeFormatSystem = "Systemstandard",
        fontSize = "Schriftgröße",
        fontSizeDefault = "Standard",
    ),
    AppLanguage.KOREAN to PreviewRowWords(
        appearance = "모양",
        language = "언어",
        theme = "테마",
        timeFormat = "시간 형식",
        timeFormatSystem = "시스템 기본값",
        fontSize = "글자 크기",
        fontSizeDefault = "기본",
    ),
)

/**
 * Sets the cycling order; the first entry is the language shown before the first roll.
 */
private val PreviewLanguageOrder = listOf(
    AppLanguage.ENGLISH,
    AppLanguage.JAPANESE,
    AppLanguage.SPANISH,
    AppLanguage.HINDI,
    AppLanguage.GERMAN,
    AppLanguage.KOREAN,
)

/**
 * How long each language stays sharp before the next roll starts; one full cycle takes six of
 * these plus the roll and frame time.
 */
private val LanguagePause: Duration = 1_600.toDuration(DurationUnit.MILLISECONDS)
/**
 * At most this many filler names pass between the old and new names.
 */
private const val NAMES_ROLLED_PAST = 8
/**
 * At most this many filler names wait below the landed name.
 */
private const val NAMES_SHOWN_BELOW = 2
