/*
 * Tests NoteEditorViewModel's editing paths against a real Room database and note repository kept
 * in a temporary folder. Collaborators these paths never call are replaced by proxies that throw
 * on any method. Each test saves a note through the repository and opens it with openedEditor,
 * which loads it and waits until loading has ended. The test then drives the view model and reads
 * the result back from the repository or from the view model's own state flows.
 */
package com.fendato.presentation.home.note

import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.data.local.room.getDatabaseBuilder
import com.fendato.data.local.room.getRoomDatabase
import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.NumberedListBlock
import com.fendato.domain.model.TextBlock
import com.fendato.domain.people.PeopleRepositoryImpl
import com.fendato.domain.repository.testNoteRepository
import com.fendato.domain.space.ActiveSpaceStore
import com.fendato.domain.table.DeviceTableLayoutStore
import com.fendato.domain.util.media.MediaStorageHelper
import com.fendato.domain.util.voice.AudioRecorder
import com.fendato.presentation.shared.editor.selection.BlockTextPosition
import com.fendato.presentation.shared.editor.selection.CrossBlockTextRange
import java.lang.reflect.Proxy
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class NoteEditorViewModelTest {
    /**
     * Settings, database and media all live under this folder, which deleteFiles removes after
     * each test.
     */
    private val dir = Files.createTempDirectory("fendato_editor_").toFile()
    private val settings = SettingsManager(dir.resolve("settings.properties"))
    private val db = getRoomDatabase(getDatabaseBuilder(dir.resolve("notes.db").absolutePath))
    /**
     * The repository and the active space store share the same settings file, so both see the same
     * active space.
     */
    private val repository = testNoteRepository(db, ActiveSpaceStore(settings))

    @AfterTest
    fun deleteFiles() {
        dir.deleteRecursively()
    }

    /** A collaborator these editing paths never call. */
    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ -> error("${m.name} not expected") } as T

    /**
     * Builds the view model with a real media helper, audio recorder, table layout store and a
     * Default-dispatcher scope, then loads the note. The numbering test opens the id "empty",
     * which is never saved, so loading must also finish for an unknown note.
     */
    private fun openedEditor(noteId: String): NoteEditorViewModel = runBlocking {
        val vm = NoteEditorViewModel(
            repository, MediaStorageHelper(dir.resolve("media")), unused(), unused(), AudioRecorder(),
            CoroutineScope(Dispatchers.Default), DeviceTableLayoutStore(settings), unused(), unused(),
        )
        vm.loadNote(noteId)
        // Suspends until isLoading emits false, so the caller gets the note's blocks rather than
        // the state from before loading finished.
        vm.isLoading.first { it == false }
        vm
    }

    @Test
    fun typedTextAndANewLineAreSavedToTheNote() = runBlocking {
        val note = NoteMetadataEntity("n1", "Trip", createdAt = 1L, updatedAt = 1L)
        // The note starts as one text block, "Pack", under the title "Trip".
        repository.saveNote(note, NoteContent(blocks = listOf(TextBlock("b1", "Pack"))))
        val vm = openedEditor("n1")

        vm.updateBlockText("b1", "Pack light")
        // The caret splits "Pack light" into the text before it and after it, so b1 keeps "Pack"
        // and a new block holds " light".
        vm.handleEnter("b1", "Pack", " light")
        // Forces out any save still pending, so the read below does not depend on timing.
        vm.flushPendingSave()

        // Cached content is dropped, so the check reads what was stored.
        repository.clearCaches()
        val saved = repository.getNoteContent("n1")!!.blocks
        assertEquals(listOf("Pack", " light"), saved.map { (it as TextBlock).text })
        // Editing the body leaves the title as it was.
        assertEquals("Trip", repository.getNoteById("n1")!!.title)
    }

    @Test
    fun numberedListsRestartAfterAnotherBlockButNotAfterDeeperOnes() {
        val vm = openedEditor("empty")
        val blocks = listOf(
            NumberedListBlock("a"), NumberedListBlock("b"),
            TextBlock("deeper", indentationLevel = 1), NumberedListBlock("c"),
            TextBlock("break"), NumberedListBlock("d"),
        )
        // Trace: a=1 and b=2; the indented text does not break the run, so c=3; the level-0 text
        // resets the count, so d=1. The result is 1, 2, 3, 1.
        val numbers = vm.recalculateNumberedLists(blocks).filterIsInstance<NumberedListBlock>().map { it.number }
        assertEquals(listOf(1, 2, 3, 1), numbers)
    }

    @Test
    fun replacingASelectionAcrossBlocksJoinsTheEndsAndDeletesTheMiddle() = runBlocking {
        repository.saveNote(
            NoteMetadataEntity("n2", "", createdAt = 1L, updatedAt = 1L),
            NoteContent(blocks = listOf(TextBlock("x", "Hello there"), TextBlock("y", "middle"), TextBlock("z", "and bye"))),
        )
        val vm = openedEditor("n2")
        // The range runs from offset 5 in x ("Hello") to offset 3 in z ("and"). "Hello" + "," + "
        // bye" gives "Hello, bye" in x, and both y and z are removed.
        val caret = vm.replaceTextAcrossBlocks(CrossBlockTextRange(BlockTextPosition("x", 5), BlockTextPosition("z", 3)), listOf("x", "y", "z"), ",")
        assertEquals("Hello, bye", caret.blockText)
        // Removed blocks can stay in the list flagged isDeleted, so only live blocks are compared.
        assertEquals(listOf("x"), vm.blocks.value.filter { !it.isDeleted }.map { it.id })
    }

    @Test
    fun aPersonIsOfferedOnceAmongTheNotesToMention() = runBlocking {
        val people = PeopleRepositoryImpl(db.noteDao(), db.blockDao(), repository)
        // createPerson returns the person's note id, which is then looked for among the linkable
        // notes.
        val aliceId = people.createPerson("Alice")
        val vm = NoteEditorViewModel(
            repository, MediaStorageHelper(dir.resolve("media")), unused(), unused(), AudioRecorder(),
            CoroutineScope(Dispatchers.Default), DeviceTableLayoutStore(settings), unused(), people,
        )
        // Waits up to ten seconds for the person to appear, then checks that the list holds them
        // exactly once.
        val linkable = withTimeout(10_000) { vm.allLinkableNotes.first { notes -> notes.any { it.noteId == aliceId } } }
        assertEquals(1, linkable.count { it.noteId == aliceId })
    }
}
