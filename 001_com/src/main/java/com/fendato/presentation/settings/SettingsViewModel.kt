/*
 * Exposes the stored settings to the settings screens as state flows and writes each change back
 * through SettingsManager. Most values pass straight through from the manager's own flows, so a
 * save reaches the screens when the manager emits it. Start-on-home, sync network and app language
 * are read once at construction into local MutableStateFlows, and their setters save first and
 * then update those flows themselves. Interface scale is moved by steps from the manager's current
 * value, and turning AI off runs a use case in viewModelScope instead of only saving a flag.
 */
package com.fendato.presentation.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.domain.ai.DisableAiFeaturesUseCase
import com.fendato.domain.selfhost.sync.SelfHostSyncNetwork
import com.fendato.domain.util.language.AppLanguage
import com.fendato.domain.util.language.chooseAppLanguage
import com.fendato.domain.util.language.chosenAppLanguage
import com.fendato.ui.theme.PaperTextureArea
import com.fendato.ui.theme.interfaceScalePercentMovedBySteps
import com.fendato.ui.theme.paperTextureAreasSavedValue
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Backs the settings screens. Every choice is saved through [SettingsManager], whose flows the
 * window's theme and the screens follow, so a change shows at once and is kept after a restart.
 * Enum choices are kept by name, as the stored settings are.
 */
class SettingsViewModel(
    private val settingsManager: SettingsManager,
    private val disableAiFeatures: DisableAiFeaturesUseCase,
) : ViewModel() {
    /**
     * These fields pass SettingsManager's flows along unchanged, so their current values and their
     * updates come from the manager and not from the setters below.
     */
    val themePreference: StateFlow<String> = settingsManager.themePreferenceFlow
    val fontSizePreference: StateFlow<String> = settingsManager.fontSizePreferenceFlow
    val fontStylePreference: StateFlow<String> = settingsManager.fontStylePreferenceFlow
    val timeFormatPreference: StateFlow<String> = settingsManager.timeFormatPreferenceFlow
    val firstDayOfWeekPreference: StateFlow<String> = settingsManager.firstDayOfWeekPreferenceFlow
    val interfaceScalePercent: StateFlow<Int> = settingsManager.interfaceScalePercentFlow
    val colorThemePreference: StateFlow<String> = settingsManager.colorThemePreferenceFlow
    val themedTextAndIcons: StateFlow<Boolean> = settingsManager.themedTextAndIconsFlow
    val colorThemeStrength: StateFlow<Int> = settingsManager.colorThemeStrengthFlow
    val isPaperTextureEnabled: StateFlow<Boolean> = settingsManager.paperTextureEnabledFlow
    val paperTextureStrength: StateFlow<Int> = settingsManager.paperTextureStrengthFlow
    /**
     * Areas come out as the saved string form, not as a set; setPaperTextureAreas builds that
     * string from a Set with paperTextureAreasSavedValue, so anyone collecting this flow gets the
     * encoded value.
     */
    val paperTextureAreas: StateFlow<String> = settingsManager.paperTextureAreasFlow
    val topBarFadeStyle: StateFlow<String> = settingsManager.topBarFadeStyleFlow
    val isTopBarFadeProgressive: StateFlow<Boolean> = settingsManager.topBarFadeProgressiveFlow
    val isDailyNotesEnabled: StateFlow<Boolean> = settingsManager.dailyNotesEnabledFlow
    val isStoicDailyQuoteVisible: StateFlow<Boolean> = settingsManager.dailyQuoteVisibleFlow
    val subNoteOpenMode: StateFlow<String> = settingsManager.subNoteOpenModeFlow
    val isAiFeaturesDisabled: StateFlow<Boolean> = settingsManager.aiFeaturesDisabledFlow

    /**
     * Read once when the view model is created. A change saved by anything other than
     * setStartOnHome is not seen here until a new instance reads it again.
     */
    private val startOnHome = MutableStateFlow(settingsManager.isStartOnHomeEnabled())
    val isStartOnHomeEnabled: StateFlow<Boolean> = startOnHome.asStateFlow()

    /**
     * The stored name is mapped back through SelfHostSyncNetwork.fromStoredName, and
     * setSyncNetwork saves network.name, so the two must keep agreeing on the names.
     */
    private val syncNetwork = MutableStateFlow(SelfHostSyncNetwork.fromStoredName(settingsManager.getSelfHostSyncNetwork()))
    val selfHostSyncNetwork: StateFlow<SelfHostSyncNetwork> = syncNetwork.asStateFlow()

    /**
     * The language comes from chosenAppLanguage() rather than from SettingsManager, and only
     * setAppLanguage updates this flow afterwards.
     */
    private val appLanguage = MutableStateFlow(chosenAppLanguage())
    val chosenLanguage: StateFlow<AppLanguage> = appLanguage.asStateFlow()

    /**
     * Each setter hands the name or value to the manager as given; nothing is checked here, and
     * the matching flow above shows the change once the manager emits it.
     */
    fun setThemePreference(name: String) = settingsManager.saveThemePreference(name)
    fun setFontSizePreference(name: String) = settingsManager.saveFontSizePreference(name)
    fun setFontStylePreference(name: String) = settingsManager.saveFontStylePreference(name)
    fun setTimeFormatPreference(name: String) = settingsManager.saveTimeFormatPreference(name)
    fun setFirstDayOfWeekPreference(name: String) = settingsManager.saveFirstDayOfWeekPreference(name)
    fun setColorThemePreference(name: String) = settingsManager.saveColorThemePreference(name)
    fun setThemedTextAndIcons(isEnabled: Boolean) = settingsManager.saveThemedTextAndIconsEnabled(isEnabled)
    fun setColorThemeStrength(percent: Int) = settingsManager.saveColorThemeStrength(percent)
    fun setPaperTextureEnabled(isEnabled: Boolean) = settingsManager.savePaperTextureEnabled(isEnabled)
    fun setPaperTextureStrength(percent: Int) = settingsManager.savePaperTextureStrength(percent)
    fun setTopBarFadeStyle(name: String) = settingsManager.saveTopBarFadeStyle(name)
    fun setTopBarFadeProgressive(isProgressive: Boolean) = settingsManager.saveTopBarFadeProgressive(isProgressive)
    fun setDailyNotesEnabled(isEnabled: Boolean) = settingsManager.saveDailyNotesEnabled(isEnabled)
    fun setStoicDailyQuoteVisible(isVisible: Boolean) = settingsManager.saveDailyQuoteVisible(isVisible)
    fun setSubNoteOpenMode(name: String) = settingsManager.saveSubNoteOpenMode(name)

    /**
     * The set is turned into its saved string here, so callers pass PaperTextureArea values and
     * never build the string themselves.
     */
    fun setPaperTextureAreas(areas: Set<PaperTextureArea>) =
        settingsManager.savePaperTextureAreas(paperTextureAreasSavedValue(areas))

    /** Moves the interface scale by [stepCount] steps and returns the new percent. */
    fun moveInterfaceScale(stepCount: Int): Int {
        // Starts from settingsManager.interfaceScalePercent as read now, not from the
        // interfaceScalePercent flow field; the step arithmetic and any limits live in
        // interfaceScalePercentMovedBySteps.
        val percent = interfaceScalePercentMovedBySteps(settingsManager.interfaceScalePercent, stepCount)
        settingsManager.saveInterfaceScalePercent(percent)
        // Returning the saved percent lets the caller show it at once instead of waiting for the
        // flow to emit.
        return percent
    }

    fun setStartOnHome(isEnabled: Boolean) {
        // Saving comes before the local update because this flow does not follow the manager, so
        // both must be set here.
        settingsManager.saveStartOnHomeEnabled(isEnabled)
        startOnHome.value = isEnabled
    }

    fun setSyncNetwork(network: SelfHostSyncNetwork) {
        settingsManager.saveSelfHostSyncNetwork(network.name)
        syncNetwork.value = network
    }

    fun setAppLanguage(language: AppLanguage) {
        // chooseAppLanguage applies the choice, and the local flow is then set to match, since
        // nothing else updates it.
        chooseAppLanguage(language)
        appLanguage.value = language
    }

    /** Turning AI off also clears what its features keep: keys, index and downloaded models. */
    fun setAiFeaturesEnabled(isEnabled: Boolean) {
        // Turning AI on only clears the stored flag. Turning it off is left entirely to
        // disableAiFeatures rather than saving the flag here.
        if (isEnabled) {
            settingsManager.saveAiFeaturesDisabled(false)
        } else {
            // The use case is launched in viewModelScope, so this method returns before the work
            // ends, and the work is cancelled if the view model is cleared first.
            viewModelScope.launch { disableAiFeatures() }
        }
    }
}
