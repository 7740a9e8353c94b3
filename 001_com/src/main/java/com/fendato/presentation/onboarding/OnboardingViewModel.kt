package com.fendato.presentation.onboarding

import androidx.lifecycle.ViewModel
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.ui.theme.FontSizePreference
import com.fendato.ui.theme.FontStylePreference
import kotlinx.coroutines.flow.StateFlow

/** The settings the onboarding pages change, and the mark that onboarding is done. */
class OnboardingViewModel(private val settingsManager: SettingsManager) : ViewModel() {
    val fontStyle: StateFlow<String> = settingsManager.fontStylePreferenceFlow
    val fontSize: StateFlow<String> = settingsManager.fontSizePreferenceFlow
    val isAiDisabled: StateFlow<Boolean> = settingsManager.aiFeaturesDisabledFlow
    val areScrollbarsVisible: StateFlow<Boolean> = settingsManager.scrollbarsVisibleFlow

    fun setFontStyle(style: FontStylePreference) = settingsManager.saveFontStylePreference(style.name)

    fun setFontSize(size: FontSizePreference) = settingsManager.saveFontSizePreference(size.name)

    fun setAiEnabled(isEnabled: Boolean) = settingsManager.saveAiFeaturesDisabled(!isEnabled)

    fun setSidebarVisible(isVisible: Boolean) = settingsManager.saveDesktopSidebarVisible(isVisible)

    fun isSidebarVisible(): Boolean = settingsManager.isDesktopSidebarVisible()

    fun setScrollbarsVisible(isVisible: Boolean) = settingsManager.saveScrollbarsVisible(isVisible)

    fun completeOnboarding() = settingsManager.saveOnboardingCompleted(true)
}
