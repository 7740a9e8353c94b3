package com.fendato.domain.util.language

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.fendato.data.local.prefs.SettingsManager
import java.util.Locale
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource
import org.koin.mp.KoinPlatform

// The language is applied in-process here, so a change never requires a restart.
var appLanguageChangeNeedsRestart: Boolean = false
    private set

// The JVM default locale the process started with, so "follow the operating system" can be
// restored after a language has been applied.
private val systemLanguageLocale: Locale = Locale.getDefault()

// Tag of the language last applied; observed by composables so they refresh on a change.
var appliedAppLanguageTag: String by mutableStateOf("")
    private set

/** The app language saved in settings. */
fun chosenAppLanguage(): AppLanguage =
    appLanguageForTag(KoinPlatform.getKoin().get<SettingsManager>().appLanguageTag)

/** Persists [language] and switches the app to it right away. */
fun chooseAppLanguage(language: AppLanguage) {
    // The same tag is saved and applied, so the stored choice and the running locale stay in step.
    KoinPlatform.getKoin().get<SettingsManager>().saveAppLanguageTag(language.languageTag)
    applyAppLanguageTag(language.languageTag)
}

/** Re-applies the persisted choice to the process default locale. */
fun applySavedAppLanguage() {
    applyAppLanguageTag(KoinPlatform.getKoin().get<SettingsManager>().appLanguageTag)
}

private fun applyAppLanguageTag(languageTag: String) {
    // Keep number and date formatting on the user's regional settings.
    val formatLocale = Locale.getDefault(Locale.Category.FORMAT)
    val displayLocale = if (languageTag.isEmpty()) {
        // An empty tag restores the locale captured at startup. Locale.forLanguageTag("") would
        // give the empty root locale instead.
        systemLanguageLocale
    } else {
        Locale.forLanguageTag(languageTag)
    }
    // Setting the default overwrites every category, FORMAT included. The format locale therefore
    // has to be read before this call and restored right after it; reordering these lines loses
    // the regional formatting.
    Locale.setDefault(displayLocale)
    Locale.setDefault(Locale.Category.FORMAT, formatLocale)
    // Composables keyed on this tag recompose so translated labels refresh right away.
    appliedAppLanguageTag = languageTag
}

/** Resolves [resource] again whenever the applied app language changes. */
@Composable
fun stringInAppLanguage(resource: StringResource): String =
    key(appliedAppLanguageTag) {
        // Keying on the applied tag makes stringResource run again, so the label is re-read in the
        // new language.
        stringResource(resource)
    }
