/*
 * UI tests that compose NoteScreen on the program's own Koin modules. A system property points the
 * data folder at a temporary directory. The screen's view models are kept in a ViewModelStore the
 * test owns, so teardown can reach and cancel their work. showNote saves note n1, composes the
 * screen inside an isolated Koin context and waits until the body line shows. Each test then
 * drives clicks, keys, a mouse drag or the desktop key fallback, and checks focus, shown text,
 * saved content or captured pixels. Teardown cancels the jobs, closes the database, stops Koin,
 * restores the property and deletes the folder, in that order.
 */
package com.fendato.presentation.home.note

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasTextExactly
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.test.waitUntilExactlyOneExists
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.fendato.data.local.room.AppDatabase
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.di.desktopModule
import com.fendato.di.sharedModule
import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.TextBlock
import com.fendato.domain.repository.NoteRepository
import com.fendato.handleUnconsumedDesktopKeyEvent
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import org.koin.compose.KoinIsolatedContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named

/** The note screen as the program composes it, on the program's Koin graph and a fresh data folder. */
@OptIn(ExperimentalTestApi::class, InternalComposeUiApi::class)
class NoteScreenTest {
    private val dir = Files.createTempDirectory("fendato_note_screen_").toFile()
    /**
     * This runs before Koin starts because field initialisers run top to bottom. setProperty
     * returns the earlier value, or null, and teardown puts that value back.
     */
    private val previousDataDir = System.setProperty("fendato.dataDir", dir.absolutePath)
    private val app = startKoin { modules(sharedModule, desktopModule) }
    private val koin = app.koin
    /**
     * This store is handed to the composition as LocalViewModelStoreOwner, so every view model the
     * screen creates lands where teardown can find it.
     */
    private val viewModels = ViewModelStore()
    /**
     * Set during composition and used by the Ctrl+Z test to clear focus.
     */
    private lateinit var focusManager: FocusManager

    @AfterTest
    fun closeAndDelete() {
        // The view models' work, cancelled by clear, and the app's end before the database closes.
        val work = viewModels.keys().map { viewModels[it]!!.viewModelScope.coroutineContext.job } + koin.get<CoroutineScope>(named("AppScope")).coroutineContext.job
        viewModels.clear()
        // cancelAndJoin waits until each job has really finished, so no query is still running
        // when the database closes.
        runBlocking { work.forEach { it.cancelAndJoin() } }
        koin.get<AppDatabase>().close()
        stopKoin()
        // Puts back the value this JVM had before the test, or removes the property if there was
        // none.
        if (previousDataDir == null) System.clearProperty("fendato.dataDir") else System.setProperty("fendato.dataDir", previousDataDir)
        dir.deleteRecursively()
    }

    /** Shows the saved note "Alpha" with the body line "line one" until its line is on screen. */
    private fun ComposeUiTest.showNote(isTemplate: Boolean = false, block: NoteBlock = TextBlock("b1", "line one")) {
        // The note is saved before composing, so the screen opens an existing note rather than a
        // new one.
        runBlocking {
            koin.get<NoteRepository>().saveNote(
                NoteMetadataEntity("n1", "Alpha", createdAt = 1L, updatedAt = 1L, isTemplate = isTemplate),
                NoteContent(blocks = listOf(block)),
            )
        }
        setContent {
            // Captures the composition's focus manager for tests that clear focus from outside the
            // UI.
            focusManager = LocalFocusManager.current
            // This test's Koin, not the one an earlier composition in this JVM saw first.
            KoinIsolatedContext(app) {
                CompositionLocalProvider(LocalViewModelStoreOwner provides object : ViewModelStoreOwner { override val viewModelStore = viewModels }) {
                    // Every navigation and export callback is a no-op, since these tests only look
                    // at the editor itself.
                    NoteScreen("n1", {}, {}, {}, { _, _ -> }, exportMarkdown = {}, exportPdf = { _, _, _ -> })
                }
            }
        }
        // Waits up to ten seconds for a node whose text is exactly the body line.
        waitUntil(timeoutMillis = 10_000) { onAllNodes(hasTextExactly("line one")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun backspaceAtTheStartOfTheBodyMovesIntoTheTitleAndDownComesBack() = runComposeUiTest {
        showNote()
        // A note that is not a template shows no template label.
        onNodeWithText("Editing template").assertDoesNotExist()
        onNodeWithText("line one").performClick()
        // With the caret at the line's start, Backspace has nothing to delete and instead moves
        // focus.
        onNodeWithText("line one").performKeyInput { pressKey(Key.MoveHome); pressKey(Key.Backspace) }
        // Focus is now on the title field, which holds "Alpha".
        onNode(isFocused()).assertTextEquals("Alpha")
        onNode(isFocused()).performKeyInput { pressKey(Key.DirectionDown) }
        waitUntil(timeoutMillis = 5_000) { onAllNodes(isFocused() and hasTextExactly("line one")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun aNewDateFromTheDateDialogKeepsATimedRemindersTime() = runComposeUiTest {
        val zone = TimeZone.currentSystemDefault()
        // at(7) and at(20) differ only in the day of the month, so a match on at(20) shows that
        // the hour and minute were kept.
        fun at(day: Int) = LocalDateTime(2030, 3, day, 14, 30).toInstant(zone).toEpochMilliseconds()
        showNote(block = CheckboxBlock("b1", "line one", reminderTimestamp = at(7)))
        // "Date" opens the reminder control, "Pick a date" opens the calendar, "20" picks that day
        // and Save applies it.
        onNodeWithContentDescription("Date").performClick()
        waitUntilExactlyOneExists(hasText("Pick a date"))
        onNodeWithText("Pick a date").performClick()
        onNodeWithText("20").performClick()
        onNodeWithText("Save").performClick()
        waitUntil(timeoutMillis = 5_000) {
            // The waitUntil condition cannot suspend, so the repository read is wrapped in
            // runBlocking. The loop polls until the stored reminder equals at(20).
            runBlocking { (koin.get<NoteRepository>().getNoteContent("n1")!!.blocks.single() as CheckboxBlock).reminderTimestamp } == at(20)
        }
    }

    @Test
    fun aTemplateShowsItsLabel() = runComposeUiTest {
        showNote(isTemplate = true)
        // The label appears only for a note saved with isTemplate set.
        waitUntil(timeoutMillis = 5_000) { onAllNodes(hasTextExactly("Editing template")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun ctrlZAfterFocusLeftTheEditorUndoesInTheEditorLastPressedIn() = runComposeUiTest {
        showNote()
        onNodeWithText("line one").performClick()
        // The text is replaced through the field, so the editor has an edit it can undo.
        onNodeWithText("line one").performTextReplacement("line changed")
        // After focus is cleared, no element can take the key, so it must go to the fallback
        // handler.
        runOnIdle { focusManager.clearFocus() }
        onNode(isFocused()).assertDoesNotExist()
        // The window hands a key no focused element used to handleUnconsumedDesktopKeyEvent.
        runOnUiThread { handleUnconsumedDesktopKeyEvent(KeyEvent(Key.Z, KeyEventType.KeyDown, isCtrlPressed = true)) }
        // The body returning to "line one" shows that the undo reached the editor that was last
        // edited.
        waitUntil(timeoutMillis = 5_000) { onAllNodes(hasTextExactly("line one")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun aDragFromBesideTheLinesShowsTheSelectionBox() = runComposeUiTest {
        showNote()
        // The box is recomputed every frame while the drag is held, so frames are stepped by hand.
        mainClock.autoAdvance = false
        // The drag starts 20 pixels left of the line's bounds, level with its vertical centre,
        // which is beside the line rather than on its text.
        val start = onNodeWithText("line one").fetchSemanticsNode().boundsInRoot.run { Offset(left - 20f, center.y) }
        // The press is followed by a move of 100 pixels right and 100 down, so the box spans at
        // least that area.
        onRoot().performMouseInput { moveTo(start + Offset(0.5f, 0f)); press(); moveBy(Offset(100f, 100f)) }
        // One frame is stepped so the box is drawn before the capture.
        mainClock.advanceTimeByFrame()
        // The image is captured while the button is still held, because releasing it ends the
        // drag.
        val shown = onRoot().captureToImage().toPixelMap()
        onRoot().performMouseInput { release() }
        mainClock.autoAdvance = true
        waitForIdle()
        // The box's left border (BlockSelectionBox.kt's colour) runs down the pixel column where the drag started.
        assertTrue((0 until shown.height).any { shown[start.x.toInt(), it] == Color(0xFF4F5B8A) })
    }
}
