package com.fendato.presentation.onboarding

import com.fendato.data.local.prefs.SettingsManager
import com.fendato.di.desktopModule
import com.fendato.di.sharedModule
import com.fendato.ui.theme.FontSizePreference
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

class OnboardingViewModelTest {
    private val dir = Files.createTempDirectory("fendato_onboarding_").toFile()
    private val previousDataDir = System.setProperty("fendato.dataDir", dir.absolutePath)
    private val koin = startKoin { modules(sharedModule, desktopModule) }.koin

    @AfterTest
    fun deleteFiles() {
        stopKoin()
        if (previousDataDir == null) System.clearProperty("fendato.dataDir") else System.setProperty("fendato.dataDir", previousDataDir)
        dir.deleteRecursively()
    }

    @Test
    fun choicesAndCompletionAreKeptForTheNextStart() {
        val file = dir.resolve("settings.properties")
        val settings = SettingsManager(file)
        assertFalse(settings.isOnboardingCompleted())
        val viewModel = OnboardingViewModel(settings)

        viewModel.setFontSize(FontSizePreference.LARGE)
        viewModel.completeOnboarding()

        val nextStart = SettingsManager(file)
        assertTrue(nextStart.isOnboardingCompleted())
        assertEquals("LARGE", nextStart.fontSizePreferenceFlow.value)
    }

    @Test
    fun theScrollbarsFollowTheOnboardingSwitchAtOnce() {
        // The view model the onboarding screen gets and the settings the app's scrollbars read, as the app's modules join them.
        koin.get<OnboardingViewModel>().setScrollbarsVisible(false)
        assertFalse(koin.get<SettingsManager>().scrollbarsVisibleFlow.value)
    }
}
