/*
 * Tests the note editor view model and the editor helpers built on it, against a real repository
 * in a temporary directory. editorOf stores note n1, titled "Plan", with the given blocks, and
 * hands it to openNote. openNote builds the view model with a real media helper, audio recorder
 * and table layout store. For the dependencies a test must not touch, it passes unused() proxies,
 * then waits until loading ends. Checks read the view model's flows, or read storage back after
 * flushPendingSave and clearCaches. Collectors that a test starts on the shared scope stop when
 * teardown cancels that scope.
 */
package com.fendato.presentation.home.note

import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.data.local.room.getDatabaseBuilder
import com.fendato.data.local.room.getRoomDatabase
import com.fendato.domain.model.BulletedListBlock
import com.fendato.domain.model.CalloutBlock
import com.fendato.domain.model.CalloutType
import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DatabaseColumnTarget
import com.fendato.domain.model.DatabaseView
import com.fendato.domain.model.HeadingBlock
import com.fendato.domain.model.InlineSpan
import com.fendato.domain.model.LinkedNoteBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.PropertyBlock
import com.fendato.domain.model.PropertyDateRange
import com.fendato.domain.model.PropertyType
import com.fendato.domain.model.PropertyValueType
import com.fendato.domain.model.columnKey
import com.fendato.domain.model.SolidDividerBlock
import com.fendato.domain.model.TextBlock
import com.fendato.domain.model.editableTextOrNull
import com.fendato.domain.model.inlineSpansOrEmpty
import com.fendato.domain.repository.testNoteRepository
import com.fendato.domain.space.ActiveSpaceStore
import com.fendato.domain.util.export.writeTextPdf
import com.fendato.domain.table.DeviceTableLayoutStore
import com.fendato.domain.util.media.MediaStorageHelper
import com.fendato.domain.util.voice.AudioRecorder
import com.fendato.presentation.shared.editor.GlobalEditorState
import com.fendato.presentation.shared.editor.markdown.markdownShortcutAfterTyping
import com.fendato.presentation.shared.editor.selection.BlockTextPosition
import com.fendato.presentation.shared.editor.selection.CrossBlockTextRange
import com.fendato.presentation.shared.editor.selection.blocksCutToRange
import com.fendato.domain.database.RepeatingTemplateRowCreator
import com.fendato.domain.repository.FavoriteNoteOrderStore
import com.fendato.domain.template.DefaultTemplateSeeder
import com.fendato.domain.util.sync.SyncEventBus
import com.fendato.presentation.home.HomeViewModel
import java.lang.reflect.Proxy
import java.nio.file.Files
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.State
import androidx.compose.ui.InternalComposeUiApi
import androidx.lifecycle.viewModelScope
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.text.input.TextFieldValue
import com.fendato.presentation.shared.editor.CrossBlockCommands
import com.fendato.presentation.shared.editor.slash.customPropertyInsertKey
import com.fendato.presentation.shared.editor.slash.propertyInsertKey
import com.fendato.presentation.shared.editor.markdown.typedAfterShortcut
import com.fendato.presentation.shared.editor.selection.CrossBlockSelectionState
import com.fendato.presentation.shared.editor.selection.handleCrossBlockSelectionKey
import androidx.compose.ui.text.TextRange
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

/** The editor's jobs through the note view model: slash commands, Markdown, selection, undo, export. */
class NoteEditorEditingTest {
    private val dir = Files.createTempDirectory("fendato_editing_").toFile()
    private val settings = SettingsManager(dir.resolve("settings.properties"))
    private val spaces = ActiveSpaceStore(settings)
    private val db = getRoomDatabase(getDatabaseBuilder(dir.resolve("notes.db").absolutePath))
    private val repository = testNoteRepository(db, spaces)
    /**
     * Collectors that tests launch here, such as stateIn sharing and the metadata or sync
     * listeners, are cancelled in teardown.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    @AfterTest
    fun deleteFiles() {
        scope.cancel()
        dir.deleteRecursively()
    }

    /**
     * Builds a JDK dynamic proxy for interface T in which every method throws, naming the method.
     * Any unexpected use of that dependency therefore fails the test at once. Proxy only accepts
     * interfaces, so T must be one.
     */
    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ -> error("${m.name} not expected") } as T

    /**
     * The note id is always n1 and the title always "Plan"; tests rely on both, for example in the
     * exported "# Plan" heading.
     */
    private fun editorOf(vararg blocks: NoteBlock): NoteEditorViewModel = runBlocking {
        repository.saveNote(NoteMetadataEntity("n1", "Plan", createdAt = 1L, updatedAt = 1L), NoteContent(blocks = blocks.toList()))
        openNote("n1")
    }

    private suspend fun openNote(noteId: String): NoteEditorViewModel {
        // Each unused() slot takes its type from the constructor parameter it fills, so each proxy
        // implements that parameter's interface.
        val vm = NoteEditorViewModel(
            repository, MediaStorageHelper(dir.resolve("media")), unused(), unused(), AudioRecorder(),
            CoroutineScope(Dispatchers.Default), DeviceTableLayoutStore(settings), unused(), unused(),
        )
        vm.loadNote(noteId)
        // The method returns only after loading ends, so callers see the stored blocks rather than
        // an empty list.
        vm.isLoading.first { it == false }
        return vm
    }

    /**
     * Leaves out blocks still held but marked deleted. Blocks without editable text come out as
     * null.
     */
    private fun NoteEditorViewModel.texts() = blocks.value.filter { !it.isDeleted }.map { it.editableTextOrNull() }

    @Test
    fun theUndoButtonIsOnForADatabaseStepAndUndoesIt() = runBlocking<Unit> {
        val vm = editorOf(DatabaseBlock("table", databaseId = "db1"))
        val database = vm.databaseBlockEditor
        // The database's settings must be present before addRow; canUndo starting false shows that
        // loading the note is not itself an undo step.
        withTimeout(10_000) { database.settings.first { it["db1"] != null } }
        assertFalse(vm.canUndo.value)
        database.addRow("table")
        withTimeout(10_000) { vm.canUndo.first { it } }
        vm.undo()
        withTimeout(10_000) { vm.canUndo.first { !it } }
    }

    @Test
    fun theRedoButtonIsOnAfterADatabaseStepIsUndoneAndRedoesIt() = runBlocking<Unit> {
        val vm = editorOf(DatabaseBlock("table", databaseId = "db1"))
        val database = vm.databaseBlockEditor
        withTimeout(10_000) { database.settings.first { it["db1"] != null } }
        database.addRow("table")
        withTimeout(10_000) { vm.canUndo.first { it } }
        // Nothing has been undone yet, so there is nothing to redo.
        assertFalse(vm.canRedo.value)
        vm.undo()
        withTimeout(10_000) { vm.canRedo.first { it } }
        vm.redo()
        withTimeout(10_000) { vm.canRedo.first { !it } }
        // After the redo, the added row is an undoable step again.
        withTimeout(10_000) { vm.canUndo.first { it } }
    }

    @Test
    fun aCoverGivenInARowsOwnNoteShowsOnTheOpenDatabase() = runBlocking<Unit> {
        val database = editorOf(DatabaseBlock("table", databaseId = "db1")).databaseBlockEditor
        withTimeout(10_000) { database.settings.first { it["db1"] != null } }
        // Sharing the row flow eagerly from an empty list records every change from now on, so the
        // waits below can see the new row.
        val shown = database.rowsOf(database.host.findDatabaseBlock("table")!!)
            .stateIn(CoroutineScope(Dispatchers.Default), SharingStarted.Eagerly, emptyList())
        database.addRow("table")
        val row = withTimeout(10_000) { shown.first { it.size == 1 } }.single()

        // The row opened as a note beside the table gets a cover.
        val rowNote = openNote(row.noteId)
        // The three bytes are just file content for the picker to take; only the path matters.
        val picture = dir.resolve("cover.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        rowNote.handleCoverImagePicked(picture.absolutePath)
        withTimeout(10_000) { rowNote.coverImagePath.first { it != null } }
        // The flush writes the cover to storage. The comparison uses the editor's stored path, not
        // the picked file's path, because the editor decides what path it keeps.
        rowNote.flushPendingSave()
        withTimeout(10_000) { shown.first { it.single().coverImagePath == rowNote.coverImagePath.value } }
    }

    @Test
    fun aNoteHoldingOnlyADatabaseExportsItsRowsAsATableOfTheShownColumnsToMarkdownAndPdf() = runBlocking<Unit> {
        val status = DatabaseColumnTarget.Property(PropertyType.STATUS)
        val tags = DatabaseColumnTarget.Property(PropertyType.TAGS)
        // Tags is hidden in the only view, so both exports must show only the Notes column and
        // Status.
        val view = DatabaseView("t", hiddenColumnKeys = listOf(tags.columnKey))
        val vm = editorOf(DatabaseBlock("table", databaseId = "db1", columns = listOf(status, tags), views = listOf(view)))
        val editor = vm.databaseBlockEditor
        withTimeout(10_000) { editor.settings.first { it["db1"] != null } }
        val shown = editor.rowsOf(editor.host.findDatabaseBlock("table")!!).stateIn(scope, SharingStarted.Eagerly, emptyList())
        editor.addRow("table")
        val row = withTimeout(10_000) { shown.first { it.size == 1 } }.single()
        editor.renameRow("table", row.noteId, "Fern")
        editor.finishTyping()
        withTimeout(10_000) { shown.first { it.single().title == "Fern" } }
        // The status column takes its value through updateTags, with "Water" as its single value.
        editor.updateTags(editor.host.findDatabaseBlock("table")!!, row, status, listOf("Water"))
        withTimeout(10_000) { shown.first { it.single().cellText(status) == "Water" } }
        // The note title becomes a level 1 heading, followed by a blank line and the table. The
        // row's title fills the Notes column.
        assertEquals("# Plan\n\n| Notes | Status |\n| --- | --- |\n| Fern | Water |", vm.generateMarkdownExport())
        var pdfTexts: List<String?> = emptyList()
        // The lambda captures the blocks handed to the PDF writer. The title is passed separately,
        // so the single block holds just the table with no heading.
        handleDownloadPdf({ _, _, blocks -> pdfTexts = blocks.map { it.editableTextOrNull() } }, vm, mutableStateOf("Plan"))
        assertEquals(listOf("| Notes | Status |\n| --- | --- |\n| Fern | Water |"), pdfTexts)
    }

    @Test
    fun aLinkedNoteExportsWithItsTitle() = runBlocking<Unit> {
        repository.saveNote(NoteMetadataEntity("n2", "Ideas", createdAt = 1L, updatedAt = 1L), NoteContent(blocks = emptyList()))
        val vm = editorOf(LinkedNoteBlock("l1", linkedNoteId = "n2"))
        assertEquals("# Plan\n\n[Ideas](fendato://note/n2)", vm.generateMarkdownExport())
    }

    @Test
    fun aSlashCommandRemovesItsQueryAndTurnsTheBlockIntoAHeadingAndADividerGoesBelowIt() {
        val vm = editorOf(TextBlock("b1", "Goals"))
        vm.setFocusedBlock("b1")
        // The text now ends with the typed query "/h1"; clearing it brings the text back to
        // "Goals".
        vm.updateBlockText("b1", "Goals/h1")
        // What the slash menu runs for "Heading 1": clear the typed query, then change the type.
        vm.clearActiveSlashQuery()
        vm.changeFocusedBlockType("h1")
        val block = vm.blocks.value.single()
        assertTrue(block is HeadingBlock)
        assertEquals("Goals", block.text)
        // A divider holds no text: picked in a block with text it goes below it.
        vm.changeFocusedBlockType("divider_solid")
        assertEquals("Goals", (vm.blocks.value[0] as HeadingBlock).text)
        assertTrue(vm.blocks.value[1] is SolidDividerBlock)
    }

    @Test
    fun propertiesPickedInTheSlashMenuBecomePropertyBlocks() = runBlocking<Unit> {
        val vm = editorOf(TextBlock("b1", "Trip"))
        vm.setFocusedBlock("b1")
        // The custom property is created in the active space. Its label reaches the block only
        // asynchronously, so the test waits for it, while the tags block's type is read at once.
        val budget = repository.createCustomPropertyInSpace(spaces.currentActiveSpaceId(), "Budget", PropertyValueType.NUMBER)
        // insertNewMediaBlock returns the id of the block it inserted.
        val tags = vm.insertNewMediaBlock(propertyInsertKey(PropertyType.TAGS))
        val custom = vm.insertNewMediaBlock(customPropertyInsertKey(budget.propertyId))
        assertEquals(PropertyType.TAGS, (vm.blocks.value.first { it.id == tags } as PropertyBlock).propertyType)
        val shown = withTimeout(10_000) { vm.blocks.first { (it.firstOrNull { b -> b.id == custom } as? PropertyBlock)?.customLabel == "Budget" } }
        assertEquals(PropertyValueType.NUMBER, (shown.first { it.id == custom } as PropertyBlock).customValueType)
    }

    @Test
    fun typingAHashAndASpaceMakesAHeading() {
        val vm = editorOf(TextBlock("b1", "#"))
        // A space typed after "#" leaves "# " with the cursor at 2. The helper returns null when
        // no shortcut applies, and then !! fails the test.
        val shortcut = markdownShortcutAfterTyping("#", "# ", 2)!!
        // applyMarkdownShortcut returns true when it has changed the block.
        assertTrue(vm.applyMarkdownShortcut("b1", "# ", shortcut))
        assertTrue(vm.blocks.value.single() is HeadingBlock)
    }

    @Test
    fun keysTypedBeforeTheFieldShowsAHeadingGoAfterTheDroppedMarker() {
        val vm = editorOf(TextBlock("b1", "#"))
        val shortcut = markdownShortcutAfterTyping("#", "# ", 2)!!
        vm.applyMarkdownShortcut("b1", "# ", shortcut)
        // The field has not recomposed yet: "T" lands in its own copy, which still reads "# ".
        val typed = typedAfterShortcut(TextFieldValue("# ", TextRange(2)), shortcut, TextFieldValue("# T", TextRange(3)))!!
        vm.updateBlockText("b1", typed.text)
        // Dropping the 2-character marker "# " shifts the result: "# T" with the cursor at 3
        // becomes "T" with the cursor at 1.
        assertEquals(TextFieldValue("T", TextRange(1)), typed)
        assertEquals("T", (vm.blocks.value.single() as HeadingBlock).text)
    }

    @Test
    fun enterInTheTitleGoesIntoTheFirstBlockOrANewOneAboveADivider() {
        val vm = editorOf(TextBlock("b1", "Goals"))
        // focusBody is what Enter in the title calls: focus goes to the first block when that
        // block holds text.
        vm.focusBody()
        assertEquals("b1", vm.focusRequest.value?.id)

        // A divider holds no text, so a new empty text block is inserted above it and gets the
        // focus.
        val divided = editorOf(SolidDividerBlock("d1"), TextBlock("b2", "Later"))
        divided.focusBody()
        val first = divided.blocks.value.first()
        assertTrue(first is TextBlock && first.text.isEmpty())
        assertEquals(first.id, divided.focusRequest.value?.id)
    }

    @OptIn(InternalComposeUiApi::class) // to make the key events the window would send
    @Test
    fun keysOverASelectionAcrossBlocksIndentAndReplaceIt() {
        val vm = editorOf(TextBlock("a", "ab"), TextBlock("b", "cd"))
        // vm is wrapped with empty state holders and no-op callbacks, giving the commands
        // something to dispatch to.
        val actions = NoteEditorActions(
            vm, mutableStateOf(null), mutableStateOf(null), mutableStateOf(false), mutableStateOf(false), mutableStateOf(false),
            {}, {}, {}, { _, _ -> }, {}, mutableStateOf(emptyList()), mutableStateOf(null), mutableStateOf(null),
        )
        // The selection needs the blocks in document order to know which ones lie between its
        // ends.
        val selection = CrossBlockSelectionState().apply { blockIdsInOrder = listOf("a", "b") }
        // The value is read again from vm on every access, so the commands always see the blocks
        // as they stand after each edit.
        val blocks = object : State<List<NoteBlock>> { override val value get() = vm.blocks.value }
        val commands = CrossBlockCommands(
            selection, unused(), mutableStateOf(actions), blocks, mutableStateOf(emptyList()),
            mutableStateOf(null), mutableStateOf(null), mutableStateOf(null), mutableStateOf(null),
        )
        // From offset 1 in "ab" to offset 1 in "cd": the selection covers "b", then the block
        // break, then "c".
        selection.startAt(BlockTextPosition("a", 1))
        selection.extendTo(BlockTextPosition("b", 1))

        // Tab indents every block the selection touches, so both end at level 1.
        assertTrue(handleCrossBlockSelectionKey(KeyEvent(Key.Tab, KeyEventType.KeyDown, '\t'.code), selection, commands))
        assertEquals(listOf(1, 1), vm.blocks.value.map { it.indentationLevel })
        // Typing x replaces the selected text, so "a" + "x" + "d" joins into one block, "axd", and
        // the selection ends.
        assertTrue(handleCrossBlockSelectionKey(KeyEvent(Key.X, KeyEventType.KeyDown, 'x'.code), selection, commands))
        assertEquals(listOf("axd"), vm.texts())
        assertFalse(selection.isActive)
    }

    @Test
    fun pastedMarkdownBecomesBlocksAndExportsBack() {
        val vm = editorOf(TextBlock("b1", ""))
        // The heading and bullet syntax become block types. The ** and * markers become inline
        // spans, so the text keeps only the words, and the export writes the markers back.
        vm.pasteMarkdown("b1", 0, 0, "# Trip\n- **tickets** and *eggs*")
        val shown = vm.blocks.value.filter { !it.isDeleted }
        assertTrue(shown[0] is HeadingBlock)
        assertTrue(shown[1] is BulletedListBlock)
        assertEquals(listOf("Trip", "tickets and eggs"), vm.texts())
        val markdown = runBlocking { vm.generateMarkdownExport() }
        assertTrue("# Trip" in markdown && "- **tickets** and *eggs*" in markdown, markdown)
    }

    @Test
    fun selectedBlocksMoveUpAndAreDeleted() {
        val vm = editorOf(TextBlock("a", "one"), TextBlock("b", "two"), TextBlock("c", "three"))
        vm.setSelection(setOf("c"))
        // Moving the selected block c up puts it before b.
        vm.moveSelectedBlocks(up = true)
        assertEquals(listOf("one", "three", "two"), vm.texts())
        // The block deleted is still c, which stays selected after the move; the selection is then
        // emptied.
        vm.deleteSelectedBlocks()
        assertEquals(listOf("one", "two"), vm.texts())
        assertEquals(emptySet(), vm.selectedBlockIds.value)
    }

    @Test
    fun copyingASelectionAcrossBlocksTakesOnlyTheSelectedText() {
        val vm = editorOf(TextBlock("a", "second"), TextBlock("b", "item one"))
        // From offset 2 of "second" to offset 4 of "item one", so the copied texts are "cond" and
        // "item".
        val range = CrossBlockTextRange(BlockTextPosition("a", 2), BlockTextPosition("b", 4))
        // What the copy command does: the editor's blocks in the range, then cut to its offsets.
        val copied = blocksCutToRange(vm.blocksToCopy(range, vm.blocks.value), range)
        assertEquals(listOf("cond", "item"), copied.map { it.editableTextOrNull() })
    }

    @Test
    fun boldFromTheFormatMenuCoversOnlyTheSelectedWords() {
        val vm = editorOf(TextBlock("b1", "buy fresh milk"))
        vm.setFocusedBlock("b1")
        // What the format menu does: it puts back the selection seen at the right click, then toggles.
        GlobalEditorState.currentSelection = TextRange(4, 9)
        // With the range 4 until 9, bold covers just "fresh".
        vm.toggleFormat("bold")
        // GlobalEditorState is shared by all tests, so its selection is reset after use.
        GlobalEditorState.currentSelection = TextRange.Zero
        assertEquals(listOf(InlineSpan(4, 9, bold = true)), vm.blocks.value.single().inlineSpansOrEmpty())
    }

    @Test
    fun unboldingOneWordOfABoldLineKeepsTheRestBold() {
        val vm = editorOf(TextBlock("b1", "buy fresh milk", listOf(InlineSpan(0, 14, bold = true))))
        vm.setFocusedBlock("b1")
        GlobalEditorState.currentSelection = TextRange(4, 9)
        vm.toggleFormat("bold")
        GlobalEditorState.currentSelection = TextRange.Zero
        // Unbolding 4 until 9 inside a span covering 0 until 14 leaves two bold spans, 0 until 4
        // and 9 until 14.
        assertEquals(listOf(0 until 4, 9 until 14), vm.blocks.value.single().inlineSpansOrEmpty().filter { it.bold }.map { it.start until it.end })
    }

    @Test
    fun anotherHighlightColourRecoloursTheHighlight() {
        val vm = editorOf(TextBlock("b1", "buy fresh milk", listOf(InlineSpan(0, 14, highlight = true, highlightColorName = "yellow"))))
        vm.setFocusedBlock("b1")
        GlobalEditorState.currentSelection = TextRange.Zero
        // The colour follows the colon in the format name. With an empty selection, the existing
        // highlight must end up blue, with no second highlight span left.
        vm.toggleFormat("highlight:blue")
        assertEquals(listOf("blue"), vm.blocks.value.single().inlineSpansOrEmpty().filter { it.highlight }.map { it.highlightColorName })
    }

    @Test
    fun aCalloutsNewStyleAndTextAreSaved() = runBlocking {
        val vm = editorOf(CalloutBlock("c1", "Mind the step"))
        vm.updateCalloutStyle("c1", CalloutType.WARNING, isFoldable = true)
        vm.updateBlockText("c1", "Mind the steps")
        // The flush writes the style change and the text change together.
        vm.flushPendingSave()

        // The caches are cleared so that the following read goes to what was saved, not to what
        // the repository still holds in memory.
        repository.clearCaches()
        val saved = repository.getNoteContent("n1")!!.blocks.single() as CalloutBlock
        assertEquals(Triple(CalloutType.WARNING, true, "Mind the steps"), Triple(saved.calloutType, saved.isFoldable, saved.text))
    }

    @Test
    fun aDatePropertysEndDateAndTimesAreSaved() = runBlocking {
        val vm = editorOf(PropertyBlock("p1", propertyType = PropertyType.DATE))
        // The range sets both an end date and both times, and all four must survive the reload
        // unchanged.
        val range = PropertyDateRange(LocalDate(2026, 3, 5), LocalDate(2026, 3, 7), LocalTime(9, 0), LocalTime(17, 30))
        vm.updatePropertyDate("p1", range)
        vm.flushPendingSave()

        repository.clearCaches()
        assertEquals(range, (repository.getNoteContent("n1")!!.blocks.single() as PropertyBlock).dateRange)
    }

    @Test
    fun undoBringsBackTheTextAndRedoAppliesItAgain() {
        val vm = editorOf(TextBlock("b1", "draft"))
        // Changing the text is one undo step; undo restores "draft" and redo restores "final".
        vm.updateBlockText("b1", "final")
        vm.undo()
        assertEquals(listOf("draft"), vm.texts())
        vm.redo()
        assertEquals(listOf("final"), vm.texts())
    }

    @Test
    fun downloadingAPdfHandsOverTheTitleAndTheShownBlocks() = runBlocking {
        val vm = editorOf(TextBlock("b1", "Pack (light)"), TextBlock("b2", "gone"))
        vm.updateBlockText("b2", "Book train")
        var exported: Triple<String, String, List<String?>>? = null
        handleDownloadPdf({ name, title, blocks -> exported = Triple(name, title, blocks.map { it.editableTextOrNull() }) }, vm, mutableStateOf("Plan: May"))
        // Each of ':' and ' ' in "Plan: May" becomes '_', giving "Plan__May". The title is passed
        // unchanged, and the blocks carry b2's updated text.
        assertEquals(Triple("Plan__May.pdf", "Plan: May", listOf("Pack (light)", "Book train")), exported)
        // The bytes are read as ISO-8859-1, so each byte maps to one character. PDF string
        // literals escape parentheses with a backslash, which gives "(Pack \(light\)) Tj".
        val pdf = ByteArrayOutputStream().also { writeTextPdf(it, "Plan: May", listOf("Pack (light)")) }.toString(Charsets.ISO_8859_1)
        assertTrue(pdf.startsWith("%PDF-1.4") && "(Pack \\(light\\)) Tj" in pdf && pdf.endsWith("%%EOF\n"), pdf)
    }

    // The open editor follows changes made outside it: a rename in the sidebar, a note changed by sync.
    @Test
    fun aNoteRenamedInTheSidebarShowsItsNewNameInTheOpenEditorAndKeepsIt() = runBlocking {
        val vm = editorOf(TextBlock("b1", "Pack"))
        // As NoteScreen follows the stored metadata of the note it shows.
        scope.launch { flow { emitNoteMetadata("n1", repository) }.collect(MetadataCollector(vm)) }
        // This home view model stands in for the sidebar, on the same repository and database.
        val home = HomeViewModel(
            repository, settings, spaces, FavoriteNoteOrderStore(settings, spaces),
            DefaultTemplateSeeder(repository, spaces, settings), RepeatingTemplateRowCreator(db.noteDao(), db.blockDao(), repository),
        )

        home.renameNote("n1", "Lisbon")
        withTimeout(10_000) { vm.noteTitle.first { it == "Lisbon" } }
        vm.updateBlockText("b1", "Pack light")
        // The editor saves after its body changes; the check below shows that this save keeps
        // "Lisbon" and does not write back the old title.
        vm.flushPendingSave()

        assertEquals("Lisbon", repository.getNoteById("n1")!!.title)
        // The sidebar's lists end before the test's files go.
        home.viewModelScope.coroutineContext.job.cancelAndJoin()
    }

    @Test
    fun aNoteChangedBySyncReloadsInTheOpenEditor() = runBlocking {
        val vm = editorOf(TextBlock("b1", "Pack"))
        // UNDISPATCHED runs the launch body straight away up to its first suspension, so
        // collection has started before the event below is emitted.
        scope.launch(start = CoroutineStart.UNDISPATCHED) { SyncEventBus.events.collect(NoteSyncCollector(vm, repository)) }

        // What applying a change from another device leaves in storage, then tells the open screens.
        val stored = repository.getNoteById("n1")!!
        // Storage gets a new title, a later updatedAt, and an added block b2 that the open editor
        // has not seen.
        repository.saveNote(stored.copy(title = "Plan (phone)", updatedAt = 2L), NoteContent(blocks = listOf(TextBlock("b1", "Pack"), TextBlock("b2", "Tickets", updatedAt = 2L))))
        // Only the note id and its space go on the bus; the editor has to reload everything else
        // from storage.
        SyncEventBus.emitSyncCompleted("n1", stored.spaceId)

        withTimeout(10_000) { vm.blocks.first { blocks -> blocks.map { it.editableTextOrNull() } == listOf("Pack", "Tickets") } }
        assertEquals("Plan (phone)", vm.noteTitle.value)
    }
}
