/*
 * Tests DesktopSplitState by calling it directly, with no UI: its pane list, focus index and width
 * fractions. It also covers the saved-layout encode and decode, dropping a note onto the content
 * area, and restoring through SettingsManager. The last test covers stepping back from settings
 * sub-pages.
 */
package com.fendato.presentation.desktop

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import com.fendato.data.local.prefs.SettingsManager
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDate
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class DesktopSplitStateTest {
    private val today = LocalDate(2026, 12, 16)

    @Test
    fun opensUpToFourDifferentPanesAndClosingOneSharesItsWidth() {
        val state = DesktopSplitState()
        state.setFocusedPane(DetailPane.Note("a"))
        state.addPane(DetailPane.Note("b"), shouldFocusNewPane = true)
        state.addPane(DetailPane.Note("b"), shouldFocusNewPane = true)
        state.addPane(DetailPane.Trash, shouldFocusNewPane = false)
        state.addPane(DetailPane.Settings, shouldFocusNewPane = false)
        // About is the settings screen again, and a fifth pane never opens.
        assertFalse(state.canAddPane(DetailPane.About))
        assertEquals(listOf(DetailPane.Note("a"), DetailPane.Note("b"), DetailPane.Trash, DetailPane.Settings), state.panes)
        assertEquals(1, state.focusedIndex)

        state.closePane(1)
        assertEquals(listOf(DetailPane.Note("a"), DetailPane.Trash, DetailPane.Settings), state.panes)
        assertEquals(0, state.focusedIndex)
        assertEquals(List(3) { 1f / 3 }, state.visibleWidthFractions)
    }

    @Test
    fun savedSplitLayoutReadsBackWhatWasSaved() {
        val state = DesktopSplitState()
        state.setFocusedPane(DetailPane.Daily(today))
        state.addPane(DetailPane.Note("n1"), shouldFocusNewPane = true)

        val saved = decodeSavedSplitLayout(state.encodeOpenedState()!!, today)!!

        assertEquals(listOf(DetailPane.Daily(today), DetailPane.Note("n1")), saved.panes)
        assertEquals(1, saved.focusedIndex)
        assertEquals(null, decodeSavedSplitLayout("note:n1", today))
    }

    @Test
    fun aNoteDroppedOnTheRightHalfOfTheEditorOpensBesideItFocused() {
        val state = DesktopSplitState()
        state.setFocusedPane(DetailPane.Daily(today))
        // The content area spans x from 300 to 1300, so its middle is at x 800.
        state.updateContentLayout(Rect(300f, 0f, 1300f, 800f), minimumPaneWidthPx = 320f, addPaneDropZoneWidthPx = 72f)

        // Over the sidebar the split view takes nothing.
        assertFalse(dropOnSplit(state, DetailPane.Note("n1"), Offset(100f, 400f)))
        // x 1000 lies inside the right half of the area, so the note opens beside the daily pane
        // and takes focus.
        assertTrue(dropOnSplit(state, DetailPane.Note("n1"), Offset(1000f, 400f)))

        assertEquals(listOf(DetailPane.Daily(today), DetailPane.Note("n1")), state.panes)
        assertEquals(1, state.focusedIndex)
    }

    @Test
    fun theSplitLayoutComesBackAfterARestartWithoutTheDeletedNote() = runBlocking {
        val settingsFile = Files.createTempDirectory("fendato_split_").toFile().resolve("settings.properties")
        val before = DesktopSplitState()
        before.setFocusedPane(DetailPane.Daily(today))
        before.addPane(DetailPane.Note("deleted"), shouldFocusNewPane = false)
        before.addPane(DetailPane.Note("n1"), shouldFocusNewPane = true)
        SettingsManager(settingsFile).saveDesktopOpenedState(before.encodeOpenedState())

        val after = DesktopSplitState()
        restoreSavedSplit(after, SettingsManager(settingsFile).getDesktopOpenedState(), today) { it == "deleted" }

        assertEquals(listOf(DetailPane.Daily(today), DetailPane.Note("n1")), after.panes)
        assertEquals(1, after.focusedIndex)
    }

    @Test
    fun escOnASettingsPageStepsBackToItsParentPage() {
        val state = DesktopSplitState()
        state.setFocusedPane(DetailPane.OpenSourceLicenses)
        goBackFromSettingsSubPage(state)
        assertEquals(DetailPane.About, state.focusedPane)
        goBackFromSettingsSubPage(state)
        assertEquals(DetailPane.Settings, state.focusedPane)
        goBackFromSettingsSubPage(state)
        assertEquals(DetailPane.Settings, state.focusedPane)
    }
}
