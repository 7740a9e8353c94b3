/*
 * Tests DatabaseBlockEditor against a real Room database in a temporary directory. Three
 * repository writes are wrapped so a test can hold them at chosen moments through two channels.
 * Each test first calls start, which saves the note that holds the block and waits until the
 * shared settings for "db1" appear. The test then drives editor calls and polls with until,
 * because writes run asynchronously on the scope. Second editors over the same repository show
 * whether rows, settings and properties live in the stored database note rather than in one
 * editor. Teardown cancels the scope and waits for it to finish before closing the database.
 */
package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.test.waitUntilExactlyOneExists
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.data.local.room.getDatabaseBuilder
import com.fendato.data.local.room.getRoomDatabase
import com.fendato.domain.database.DatabaseRowChange
import com.fendato.domain.database.FormulaValue
import com.fendato.domain.database.HistoryDirection
import com.fendato.domain.database.RepeatingTemplateSchedule
import com.fendato.domain.database.localNow
import com.fendato.domain.database.repeatStartingNow
import com.fendato.domain.model.DatabaseRepeatFrequency
import com.fendato.domain.database.activeView
import com.fendato.domain.database.textFor
import com.fendato.domain.database.visibleColumnsInTableOrder
import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DatabaseCalculation
import com.fendato.domain.model.DatabaseCellStyle
import com.fendato.domain.model.DatabaseColumnTarget
import com.fendato.domain.model.DatabaseCustomProperty
import com.fendato.domain.model.DatabaseFilterCondition
import com.fendato.domain.model.DatabaseNumberFormat
import com.fendato.domain.model.DatabaseNumberStyle
import com.fendato.domain.model.DatabaseSort
import com.fendato.domain.model.DatabaseViewType
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.PropertyType
import com.fendato.domain.model.PropertyValueType
import com.fendato.domain.model.TextAlignment
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.repository.testNoteRepository
import com.fendato.domain.space.ActiveSpaceStore
import com.fendato.domain.table.DeviceTableLayoutStore
import com.fendato.domain.util.media.MediaStorageHelper
import com.fendato.domain.util.voice.AudioRecorder
import com.fendato.presentation.home.note.NoteEditorViewModel
import com.fendato.presentation.properties.PropertiesViewModel
import java.lang.reflect.Proxy
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.datetime.LocalDate

class DatabaseBlockEditorTest {
    private val dir = Files.createTempDirectory("fendato_db_").toFile()
    /**
     * SupervisorJob keeps one failing write from cancelling the other children. The whole scope is
     * cancelled in close.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val space = "00000000-0000-0000-0000-000000000001"
    private val status = DatabaseColumnTarget.Property(PropertyType.STATUS)
    private val db = getRoomDatabase(getDatabaseBuilder(dir.resolve("notes.db").absolutePath))
    private val settings = SettingsManager(dir.resolve("settings.properties"))
    private val repository = testNoteRepository(db, ActiveSpaceStore(settings))
    /**
     * The block starts with the status column as its only column.
     */
    private val block = DatabaseBlock("block", databaseId = "db1", title = "Tasks", columns = listOf(status))
    /**
     * The block list given to the editor as its note's content.
     */
    private val blocks = MutableStateFlow<List<NoteBlock>>(listOf(block))
    // While a test sets this, each settings write waits for one element from it (closing it lets all through).
    @Volatile private var settingsWritesLetThrough: Channel<Unit>? = null
    // While a test sets this, each row rename or undo/redo row write first sends on it, then waits until it is closed.
    @Volatile private var rowWritesHeld: Channel<Unit>? = null
    /**
     * All repository calls go to the real repository. Only the three overrides below add their
     * hold points, and each reads the volatile field once when it is called.
     */
    private val editor = DatabaseBlockEditor(object : NoteRepository by repository {
        override suspend fun changeDatabaseSettings(databaseId: String, change: (DatabaseBlock) -> DatabaseBlock?): Boolean {
            // receiveCatching returns when an element arrives or when the channel is closed, so
            // closing the channel releases every waiting write and every later one.
            settingsWritesLetThrough?.receiveCatching()
            return repository.changeDatabaseSettings(databaseId, change)
        }
        override suspend fun renameDatabaseRow(rowNoteId: String, title: String): DatabaseRowChange.Title? {
            // The send tells the test that a write has started. receiveCatching then keeps the
            // write waiting until the channel is closed.
            rowWritesHeld?.let { it.send(Unit); it.receiveCatching() }
            return repository.renameDatabaseRow(rowNoteId, title)
        }
        override suspend fun applyDatabaseRowChanges(changes: List<DatabaseRowChange>, direction: HistoryDirection) {
            rowWritesHeld?.let { it.send(Unit); it.receiveCatching() }
            repository.applyDatabaseRowChanges(changes, direction)
        }
    }, scope, blocks)

    @AfterTest
    fun close() {
        // Writes still running end before the database closes.
        runBlocking { scope.coroutineContext.job.cancelAndJoin() }
        db.close()
        dir.deleteRecursively()
    }

    /**
     * The check is polled every 20 ms. withTimeout fails the test after ten seconds.
     */
    private suspend fun until(check: suspend () -> Boolean) = withTimeout(10_000) { while (!check()) delay(20) }
    /**
     * The !! fails the test if the editor has no block with this id.
     */
    private fun shown() = editor.host.findDatabaseBlock("block")!!
    /**
     * This takes a single snapshot of the rows and does not follow later changes.
     */
    private suspend fun rows() = editor.rowsOf(shown()).first()

    // The note holding the block is saved, so the database note with the shared settings is made.
    private suspend fun start() {
        repository.saveNoteInSpace(space, NoteMetadataEntity("n1", "Note", null, null, false, null, 1L, 1L, ""), NoteContent(blocks = blocks.value))
        // Settings are keyed by database id and appear once the saved note has been read back.
        until { editor.settings.value["db1"] != null }
    }

    @Test
    fun rowsAreAddedRenamedEditedDuplicatedDeletedAndUndone() = runBlocking {
        start()
        editor.addRow("block")
        // Both conditions are awaited because the new row's id is also handed out as the row to
        // focus.
        until { rows().size == 1 && editor.rowToFocus.value != null }
        val row = rows().single()
        assertEquals(row.noteId, editor.rowToFocus.value)

        editor.renameRow("block", row.noteId, "Buy milk")
        // finishTyping writes the buffered rename at once instead of after the typing delay.
        editor.finishTyping()
        until { rows().single().title == "Buy milk" }

        editor.updateTags(shown(), row, status, listOf("Doing"))
        until { rows().single().cell(status)?.tags == listOf("Doing") }
        // A tag typed into a cell joins the column's saved options.
        until { editor.savedTagsOf("STATUS").first().map { it.name } == listOf("Doing") }
        editor.updateCheck(shown(), rows().single(), DatabaseColumnTarget.Property(PropertyType.STATUS), true)
        until { rows().single().cell(status)?.isChecked == true }

        editor.duplicateRow("block", shown().activeView().id, listOf(row.noteId), row.noteId)
        until { rows().size == 2 }
        assertEquals(listOf("Buy milk", "Buy milk"), rows().map { it.title })

        editor.deleteRow(row.noteId)
        until { rows().size == 1 }
        // Undo brings the deleted row back; undo again takes the copy away.
        assertTrue(editor.undo())
        until { rows().size == 2 }
        assertTrue(editor.undo())
        until { rows().size == 1 }
        // The row that remains is the original, not its copy.
        assertEquals(row.noteId, rows().single().noteId)
    }

    @Test
    fun textTypedWhileTheLastTypingIsBeingWrittenIsAllSaved() = runBlocking {
        start()
        repeat(2) { editor.addRow("block") }
        until { rows().size == 2 }
        val (a, b) = rows()
        // The channel has no buffer, so the next row write waits at its send until the test
        // receives.
        val held = Channel<Unit>().also { rowWritesHeld = it }
        editor.renameRow("block", a.noteId, "Milk")
        // The delayed write has taken "Milk" from the buffer; typing on restarts the delay.
        held.receive()
        // The field is cleared before the second rename, so "Eggs" is not held. Closing the
        // channel then releases the first write.
        rowWritesHeld = null
        editor.renameRow("block", b.noteId, "Eggs")
        held.close()
        // Comparing as a set avoids depending on row order.
        until { rows().map { it.title }.toSet() == setOf("Milk", "Eggs") }
    }

    @Test
    fun anUndoRunningWhenTheHistoryIsClearedLeavesNothingToRedo() = runBlocking {
        start()
        editor.addRow("block")
        until { rows().size == 1 }
        editor.renameRow("block", rows().single().noteId, "Milk")
        editor.finishTyping()
        until { rows().single().title == "Milk" }
        val held = Channel<Unit>().also { rowWritesHeld = it }
        // The undo runs concurrently and stops inside its row write.
        val undo = async { editor.undo() }
        // The undo is writing its step back when another note opens in the editor.
        held.receive()
        editor.host.clearHistory()
        held.close()
        undo.await()
        // Once it finishes, the held undo must not leave a redo step in the history that was
        // cleared while it ran.
        assertFalse(editor.host.canRedo.value)
    }

    @Test
    fun settingsAreSharedWrittenAndUndone() = runBlocking {
        start()
        editor.addView("block", DatabaseViewType.BOARD)
        until { shown().activeView().type == DatabaseViewType.BOARD }
        val board = shown().activeView().id
        // The padded name is expected back as "Plan", trimmed.
        editor.renameView("block", board, " Plan ")
        editor.addNewProperty("block", "Cost", PropertyValueType.NUMBER, filterViewId = board)
        until { shown().customProperties.size == 1 && shown().activeView().name == "Plan" }
        val cost = DatabaseColumnTarget.CustomProperty(shown().customProperties.single().id)
        editor.setCalculation("block", cost, DatabaseCalculation.SUM)
        editor.setSorts("block", board, listOf(DatabaseSort(cost, isDescending = true)))
        editor.addFilter("block", board, status)
        // The three settings changes were sent without waiting between them, so the test waits for
        // all of them together.
        until { shown().activeView().filters.size == 1 && shown().calculations.isNotEmpty() && shown().activeView().sorts.isNotEmpty() }
        assertEquals(DatabaseCalculation.SUM, shown().calculations.values.single())

        // Written to the database note: a second editor over the same note sees the same settings.
        val other = DatabaseBlockEditor(repository, scope, MutableStateFlow(listOf(block.copy(id = "other"))))
        // The two views are the starting one and the board.
        until { other.settings.value["db1"]?.views?.size == 2 }
        // Taking the status column away leaves only the new property, so adding it also added its
        // column.
        assertEquals(listOf(cost), other.settings.value["db1"]!!.columns - status)

        editor.removeFilter("block", board, shown().activeView().filters.single().id)
        until { shown().activeView().filters.isEmpty() }
        editor.undo()
        until { shown().activeView().filters.size == 1 }

        // Locking does not stop the board from being deleted below.
        editor.setLocked("block", true)
        until { shown().isLocked }
        editor.deleteView("block", board)
        until { shown().views.size == 1 }
        editor.deleteView("block", shown().views.single().id)
        // The last remaining view is expected to stay. The fixed pause gives a write, if one is
        // made, time to land before the count is checked.
        delay(200)
        assertEquals(1, shown().views.size)
    }

    @Test
    fun aStyleChosenForARowIsStoredWithTheDatabase() = runBlocking {
        start()
        val style = DatabaseCellStyle(textColorName = "red", backgroundColorName = "yellow", alignment = TextAlignment.CENTER)
        // The three maps are passed positionally, and the style sits in the second one, under a
        // row id.
        editor.setStyles("block", emptyMap(), mapOf("row1" to style), emptyMap())
        // Read back from the database note by a second editor.
        val other = DatabaseBlockEditor(repository, scope, MutableStateFlow(listOf(block.copy(id = "other"))))
        until { other.settings.value["db1"]?.rowStyles == mapOf("row1" to style) }
    }

    @Test
    fun aNewPropertyIsSharedInTheSpaceAndItsTagsAreKeptForAnotherDatabase() = runBlocking {
        start()
        editor.addNewProperty("block", "Mood", PropertyValueType.TAGS)
        until { shown().customProperties.size == 1 }
        val mood = shown().customProperties.single()
        // PropertiesViewModel reads the space's custom properties from the same repository.
        val properties = PropertiesViewModel(repository, scope)
        until { properties.customProperties.value.map { it.propertyId } == listOf(mood.id) }

        // A second database takes the space's property in and fills it.
        val second = DatabaseBlock("block2", databaseId = "db2", title = "Journal")
        val secondEditor = DatabaseBlockEditor(repository, scope, MutableStateFlow(listOf(second)))
        // The second database's note is saved after its editor exists, and the wait below sees its
        // settings arrive.
        repository.saveNoteInSpace(space, NoteMetadataEntity("n2", "Other", null, null, false, null, 1L, 1L, ""), NoteContent(blocks = listOf(second)))
        until { secondEditor.settings.value["db2"] != null }
        // single requires the space to hold exactly one custom property at this point.
        val shared = repository.getCustomProperties().first().single()
        secondEditor.addSharedProperty("block2", DatabaseCustomProperty(shared.propertyId, shared.name, shared.valueType))
        // The added property must equal the first database's property in every field.
        until { secondEditor.host.findDatabaseBlock("block2")!!.customProperties == listOf(mood) }
        secondEditor.addRow("block2")
        // A lambda, so each use reads the block as it is at that moment.
        val database2 = { secondEditor.host.findDatabaseBlock("block2")!! }
        until { secondEditor.rowsOf(database2()).first().size == 1 }
        val column = DatabaseColumnTarget.CustomProperty(mood.id)
        secondEditor.updateTags(database2(), secondEditor.rowsOf(database2()).first().single(), column, listOf("Calm"))
        // The Properties screen lists the tag under the shared property.
        until { properties.tagsByProperty.value[mood.id]?.map { it.name } == listOf("Calm") }
    }

    @Test
    fun anOpenTableShowsRowsAddedInAnotherPane() = runBlocking {
        start()
        // Unlike rows, this collects eagerly on the scope, so open.value keeps following later
        // changes.
        val open = editor.rowsOf(shown()).stateIn(scope, SharingStarted.Eagerly, emptyList())
        val otherPane = DatabaseBlockEditor(repository, scope, MutableStateFlow(listOf(block.copy(id = "other"))))
        until { otherPane.settings.value["db1"] != null }
        // The row is added through the other pane's block, yet it must reach the first editor's
        // collected rows.
        otherPane.addRow("other")
        until { open.value.size == 1 }
    }

    @Test
    fun newRowMatchesTheViewFiltersAndTemplatesMakeRows() = runBlocking {
        start()
        val view = shown().activeView().id
        editor.addFilter("block", view, status)
        until { shown().activeView().filters.isNotEmpty() }
        val filterId = shown().activeView().filters.single().id
        editor.changeFilter("block", view, filterId) { it.copy(condition = DatabaseFilterCondition.IS, tagName = "Todo") }
        editor.addFilter("block", view, DatabaseColumnTarget.NotesTitle)
        until { shown().activeView().filters.size == 2 && shown().activeView().filters.first().tagName == "Todo" }
        val titleFilter = shown().activeView().filters.last().id
        editor.changeFilter("block", view, titleFilter) { it.copy(condition = DatabaseFilterCondition.CONTAINS, text = "Call") }
        until { shown().activeView().filters.last().text == "Call" }
        editor.addRow("block")
        // The wait is for a row whose status cell is set, because the values the filters require
        // are filled in as the row is made.
        until { rows().singleOrNull()?.cell(status) != null }
        val row = rows().single()
        assertEquals(listOf("Todo"), row.cell(status)?.tags)
        // The new row meets both filters: its status tag is the filter's tag, and its title
        // contains the filter's text.
        assertTrue(row.title.contains("Call"))

        var templateId: String? = null
        editor.createTemplate("block") { templateId = it }
        // The callback receives the new template's note id.
        until { templateId != null && editor.databaseTemplates.first().any { it.noteId == templateId } }
        editor.setDefaultTemplate("block", templateId)
        until { shown().defaultTemplateId == templateId }
        editor.addRowFromDefaultTemplate("block")
        until { rows().size == 2 }
        editor.deleteTemplate(templateId!!)
        until { editor.databaseTemplates.first().isEmpty() }
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun aFilterValueTypedAheadOfItsSavesIsStoredAsTyped() = runComposeUiTest {
        // Setup runs blocking before composition, and join waits for the filter to be written.
        runBlocking {
            start()
            editor.addFilter("block", shown().activeView().id, DatabaseColumnTarget.NotesTitle).join()
        }
        var shownText = ""
        setContent {
            // As the block view shows it: the block with its database's live settings.
            val database by remember { editor.blockFlow(block) }.collectAsState(editor.withSettings(block))
            // After each composition, this records the filter text the menu is given.
            SideEffect { shownText = database.activeView().filters.single().text }
            DatabaseFilterMenu(expanded = true, block = database, editor = editor, onDismiss = {})
        }
        val field = onNode(hasSetTextAction())
        // The save of "B" is held, and the keys typed after it wait behind it.
        val writes = Channel<Unit>(Channel.UNLIMITED).also { settingsWritesLetThrough = it }
        field.performTextInput("B")
        // The typed text shows before its write is let through.
        waitUntil(timeoutMillis = 10_000) { shownText == "B" }
        field.performTextInput("a")
        field.performTextInput("s")
        // "B" is written, so "Ba" comes back to the field after "s" was typed.
        writes.trySend(Unit)
        waitUntil(timeoutMillis = 10_000) { shownText == "Ba" }
        waitForIdle() // the field has taken in what came back before the next key
        field.performTextInput("i")
        field.performTextInput("l")
        field.assert(hasText("Basil"))
        // Closing the channel lets every remaining held write through.
        writes.close()
        // Stored as typed and shown back to the field.
        waitUntil(timeoutMillis = 10_000) { editor.unsavedSettings.value.isEmpty() && shownText == "Basil" }
        waitForIdle()
        // A value changed elsewhere still shows: undo takes the last key away.
        runBlocking { editor.undo() }
        // The field now shows "Basi", so it follows values changed from outside and not only its
        // own typing.
        waitUntilExactlyOneExists(hasSetTextAction() and hasText("Basi"), timeoutMillis = 10_000)
    }

    @Test
    fun rowsShownFollowFiltersSortsAndManualOrder() = runBlocking {
        start()
        repeat(3) { editor.addRow("block") }
        until { rows().size == 3 }
        val (a, b, c) = rows()
        // After this, row a has tag "b", row b has tag "a", and row c has none.
        editor.updateTags(shown(), a, status, listOf("b"))
        editor.updateTags(shown(), b, status, listOf("a"))
        until { rows().count { it.cell(status) != null } == 2 }
        val view = shown().activeView()

        // Ascending by status puts the empty value last; descending still keeps it last.
        val ascending = shown().rowsShownIn(view.copy(sorts = listOf(DatabaseSort(status))), rows(), LocalDate(2026, 1, 1))
        assertEquals(listOf(b.noteId, a.noteId, c.noteId), ascending.map { it.noteId })
        val descending = shown().rowsShownIn(view.copy(sorts = listOf(DatabaseSort(status, true))), rows(), LocalDate(2026, 1, 1))
        assertEquals(listOf(a.noteId, b.noteId, c.noteId), descending.map { it.noteId })

        // A dragged row goes after its target in the view's own order.
        editor.moveRow("block", view.id, rows().map { it.noteId }, a.noteId, c.noteId, after = true)
        until { shown().activeView().manualRowOrder.isNotEmpty() }
        assertEquals(listOf(b.noteId, c.noteId, a.noteId), shown().rowsShownIn(shown().activeView(), rows(), LocalDate(2026, 1, 1)).map { it.noteId })
    }

    @Test
    fun aDroppedColumnMovesInTableOrderAndTheTitleColumnToo() = runBlocking {
        start()
        val owner = DatabaseColumnTarget.Property(PropertyType.PEOPLE)
        // After this, the columns are status followed by the people column.
        editor.addColumn("block", owner)
        until { shown().columns.size == 2 }
        editor.moveColumnBefore("block", owner, status)
        // A null target moves the title column to the end.
        editor.moveColumnBefore("block", DatabaseColumnTarget.NotesTitle, null)
        until { shown().visibleColumnsInTableOrder() == listOf(owner, status, DatabaseColumnTarget.NotesTitle) }
    }

    @Test
    fun formulaColumnsAreWorkedOutForEachRowAndShownInTheirFormat() = runBlocking {
        start()
        editor.addNewProperty("block", "Price", PropertyValueType.NUMBER)
        until { shown().customProperties.size == 1 }
        editor.addNewProperty("block", "Total", PropertyValueType.FORMULA)
        until { shown().customProperties.size == 2 }
        // The properties come back in the order they were added, Price then Total.
        val (price, total) = shown().customProperties.map { DatabaseColumnTarget.CustomProperty(it.id) }
        editor.setFormula("block", total, "prop(\"Price\") * 2 + 1")
        editor.setNumberFormat("block", total, DatabaseNumberFormat(DatabaseNumberStyle.US_DOLLAR))
        editor.addRow("block")
        until { rows().size == 1 && shown().formulas.isNotEmpty() && shown().numberFormats.isNotEmpty() }
        // "1,250" is read as 1250, so the formula gives 1250 × 2 + 1 = 2501.
        editor.updateNumber(shown(), rows().single(), price, "1,250")
        until { rows().single().formulaResult(total) == FormulaValue.Number(2501.0) }
        // Number formats are keyed by "custom:" plus the property id. The dollar style turns 2501
        // into "$2,501.00".
        assertEquals("$2,501.00", shown().numberFormats.getValue("custom:${total.propertyId}").textFor(2501.0))
    }

    @Test
    fun aChangedTemplateRepeatWakesTheRepeatingRowCreator() = runBlocking {
        start()
        var templateId: String? = null
        editor.createTemplate("block") { templateId = it }
        until { templateId != null }
        // The creator waits on these changes until its next due time.
        val woken = async(start = CoroutineStart.UNDISPATCHED) { RepeatingTemplateSchedule.changes.first() }
        editor.setTemplateRepeat("block", templateId!!, repeatStartingNow(DatabaseRepeatFrequency.DAILY, emptyList(), null, localNow()))
        withTimeout(10_000) { woken.await() }
        // The repeat setting is also stored in the block's settings under the template id.
        assertTrue(shown().repeatingTemplates.containsKey(templateId))
    }

    /** A collaborator the template's editor never calls. */
    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ -> error("${m.name} not expected") } as T

    @Test
    fun theTemplateMenuShowsANameTypedIntoTheNewTemplate() = runBlocking {
        start()
        // The menu is collected eagerly so that it follows the later title change.
        val menu = editor.databaseTemplates.stateIn(scope, SharingStarted.Eagerly, emptyList())
        var templateId: String? = null
        editor.createTemplate("block") { templateId = it }
        until { templateId != null && menu.value.singleOrNull()?.noteId == templateId }

        // The new template opens in a note editor, where its name is typed.
        val templateEditor = NoteEditorViewModel(
            repository, MediaStorageHelper(dir.resolve("media")), unused(), unused(), AudioRecorder(),
            scope, DeviceTableLayoutStore(settings), unused(), unused(),
        )
        templateEditor.loadNote(templateId!!)
        templateEditor.isLoading.first { it == false }
        templateEditor.updateTitle("Herb template")
        // flushPendingSave writes the title now, without waiting for the save delay.
        templateEditor.flushPendingSave()
        // The menu shows the title typed in the other editor, read back through the repository.
        until { menu.value.single().title == "Herb template" }
    }
}
