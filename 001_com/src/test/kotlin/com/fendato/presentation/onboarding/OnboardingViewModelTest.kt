/*
 * Checks that OnboardingViewModel stores the font size and completion through SettingsManager. A
 * second SettingsManager is then opened over the same file, as the next start of the program would
 * do, to read them back.
 */
package com.fendato.presentation.onboarding

import com.fendato.data.local.prefs.SettingsManager
import com.fendato.ui.theme.FontSizePreference
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class OnboardingViewModelTest {
    private val dir = Files.createTempDirectory("fendato_onboarding_").toFile()

    @AfterTest
    fun deleteFiles() {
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

        // A fresh instance can only know what was written to the file.
        val nextStart = SettingsManager(file)
        assertTrue(nextStart.isOnboardingCompleted())
        // The preference is stored by its enum name.
        assertEquals("LARGE", nextStart.fontSizePreferenceFlow.value)
    }
}
