/*
 * Checks that settings and secrets written by one instance are read by a new one. Each test points
 * the fendato.dataDir system property at a fresh temporary directory before it runs. Afterwards
 * the property is cleared and the directory deleted, so nothing leaks between tests or into a real
 * data directory.
 */
package com.fendato.data.local.prefs

import androidx.compose.ui.unit.dp
import com.fendato.core.security.secrets.DesktopSecretStore
import com.fendato.core.security.secrets.SecretNamespace
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals

class SettingsManagerTest {
    private val dataDir = Files.createTempDirectory("fendato-data").toFile()

    @BeforeTest
    fun useTemporaryDataDir() {
        // Set before any SettingsManager or DesktopSecretStore in a test is constructed, so all of
        // them resolve their files inside the temporary directory.
        System.setProperty("fendato.dataDir", dataDir.path)
    }

    @AfterTest
    fun removeTemporaryDataDir() {
        System.clearProperty("fendato.dataDir")
        dataDir.deleteRecursively()
    }

    @Test
    fun savedSettingsAreReadBackAfterARestart() {
        // Saves one value of several kinds: an int, a string, a per-note keyed float, a set and a
        // dp value.
        val before = SettingsManager()
        before.saveInterfaceScalePercent(125)
        before.saveKeyboardToolbarItems("BOLD,DIVIDER,ITALIC")
        before.saveCoverImagePosition("note-1", "cover.png", 0.25f)
        before.saveScheduledBirthdayReminderIds(setOf("birthday_a", "birthday_b"))
        before.saveDesktopSidebarWidth(420.dp)
        // The first call creates and stores the id. The second manager must return this same id
        // rather than make a new one.
        val desktopId = before.getOrCreateLanSyncDesktopId()

        // A second manager on the same directory models a restart: it can only see what the first
        // one persisted.
        val after = SettingsManager()
        assertEquals(125, after.interfaceScalePercentFlow.value)
        assertEquals("BOLD,DIVIDER,ITALIC", after.keyboardToolbarItems)
        assertEquals(0.25f, after.getCoverImagePosition("note-1", "cover.png"))
        assertEquals(setOf("birthday_a", "birthday_b"), after.getScheduledBirthdayReminderIds())
        assertEquals(420.dp, after.getDesktopSidebarWidth())
        assertEquals(desktopId, after.getOrCreateLanSyncDesktopId())
    }

    @Test
    fun secretsAreReadBackAfterARestart() {
        // Two separate stores built with no arguments share the same location, so a secret written
        // by one is readable by the other.
        DesktopSecretStore().writeSecret(SecretNamespace.FendatoCloud, "session_token", "token-1")
        assertEquals("token-1", DesktopSecretStore().readSecret(SecretNamespace.FendatoCloud, "session_token"))
    }
}
