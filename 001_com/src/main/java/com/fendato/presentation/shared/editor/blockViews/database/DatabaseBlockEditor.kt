package com.fendato.presentation.shared.editor.blockViews.database

import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.data.local.room.entity.PropertyTagEntity
import com.fendato.domain.database.DatabaseRow
import com.fendato.domain.database.withFormulaResults
import com.fendato.domain.model.getTagPoolKey
import com.fendato.domain.database.DatabaseRowChange
import com.fendato.domain.database.DatabaseSettingsChange
import com.fendato.domain.database.allViews
import com.fendato.domain.database.databaseNoteId
import com.fendato.domain.database.isCellOf
import com.fendato.domain.database.newDatabaseFilter
import com.fendato.domain.database.rowMatches
import com.fendato.domain.database.titleMatchingFilters
import com.fendato.domain.database.todayInThisTimeZone
import com.fendato.domain.database.withCellsMatchingFilters
import com.fendato.domain.database.withEditsFrom
import com.fendato.domain.database.withViewChanged
import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DatabaseCalculation
import com.fendato.domain.model.DatabaseCellStyle
import com.fendato.domain.model.DatabaseColorRule
import com.fendato.domain.model.DatabaseColumnTarget
import com.fendato.domain.model.DatabaseCustomProperty
import com.fendato.domain.model.DatabaseFilter
import com.fendato.domain.model.DatabaseSort
import com.fendato.domain.model.DatabaseTemplateRepeat
import com.fendato.domain.model.DatabaseView
import com.fendato.domain.model.DatabaseViewType
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.PropertyBlock
import com.fendato.domain.model.PropertyDateRange
import com.fendato.domain.model.PropertyValueType
import com.fendato.domain.model.columnKey
import com.fendato.domain.model.numberOrNull
import com.fendato.domain.model.valueTypeOf
import com.fendato.domain.model.withDateRange
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.util.sync.NoteSyncEvent
import com.fendato.domain.util.sync.SyncEventBus
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** How long typing in a cell or title may pause before the text is written. */
private const val TEXT_WRITE_DELAY_MS = 500L

/**
 * The logic of an editor's database blocks: their shared settings (kept live against the
 * database notes, edits written a moment later), their rows (notes of the database) and the
 * undo history of both, through [host].
 */
@OptIn(ExperimentalCoroutinesApi::class)
class DatabaseBlockEditor(
    val repository: NoteRepository,
    private val scope: CoroutineScope,
    blocks: StateFlow<List<NoteBlock>>,
) {
    /** One buffered text edit: a cell's text, or the row's title when [column] is null. */
    data class PendingTextEdit(
        val blockId: String,
        val rowNoteId: String,
        val column: DatabaseColumnTarget?,
        val text: String,
        val typingKey: String,
    )

    val host = DatabaseBlockHost(blocks, this)

    /** Settings edited here and not yet seen back from storage, by database id. */
    internal val unsavedSettings = MutableStateFlow<Map<String, DatabaseBlock>>(emptyMap())

    /** Databases whose title was written, so their notes are indexed again. */
    internal val databaseIdsWithRenamesToIndex: MutableSet<String> = java.util.Collections.synchronizedSet(LinkedHashSet())

    internal val _historyStepsApplied = MutableStateFlow(0)

    /** Raised by every undo or redo; cells showing text start over from the stored value. */
    val historyStepsApplied: StateFlow<Int> = _historyStepsApplied.asStateFlow()

    // Raised each time a row is written here, so the rows are read again.
    private val rowsVersion = MutableStateFlow(0)

    private val _rowToFocus = MutableStateFlow<String?>(null)

    /** The new row whose title takes the focus, until [clearRowToFocus]. */
    val rowToFocus: StateFlow<String?> = _rowToFocus.asStateFlow()

    private val shownDatabaseIds = ShownIdsFlow(blocks.map { list -> list.filterIsInstance<DatabaseBlock>() })
        .distinctUntilChanged()

    /** The saved settings of every database a block of this editor shows. */
    private val savedSettings: StateFlow<Map<String, DatabaseBlock>> = shownDatabaseIds
        .transformLatest { ids -> SettingsFlatMapTransform(this@DatabaseBlockEditor).transform(this, ids) }
        .stateIn(scope, SharingStarted.Eagerly, emptyMap())

    /** The live settings by database id: an unsaved edit over the saved value. */
    val settings: StateFlow<Map<String, DatabaseBlock>> = combine(savedSettings, unsavedSettings) { saved, unsaved ->
        saved + unsaved
    }.stateIn(scope, SharingStarted.Eagerly, emptyMap())

    init {
        // An unsaved edit that storage now holds is let go, so later changes from elsewhere show.
        scope.launch {
            savedSettings.collect { saved ->
                unsavedSettings.update { unsaved ->
                    unsaved.filter { (id, live) -> saved[id]?.let { withEditsFrom(it, live, 0L) === it } != true }
                }
            }
        }
    }

    private val pendingTextEdits = mutableMapOf<Pair<String, String?>, PendingTextEdit>()
    private var textWriteJob: Job? = null
    private var typingSession = 0
    private val writeMutex = Mutex()

    /** [block] with its database's live settings; its own id and note fields stay. */
    fun withSettings(block: DatabaseBlock): DatabaseBlock {
        // Read from the sources, so an edit right after another builds on it.
        val shared = unsavedSettings.value[block.databaseId] ?: savedSettings.value[block.databaseId] ?: return block
        return shared.copy(id = block.id, isLinkedDatabase = block.isLinkedDatabase, isDeleted = block.isDeleted, updatedAt = block.updatedAt)
    }

    /** [block] kept up with its database's live settings. */
    fun blockFlow(block: DatabaseBlock): Flow<DatabaseBlock> = settings.map { withSettings(block) }.distinctUntilChanged()

    // ── Rows ────────────────────────────────────────────────────────────────

    /**
     * The rows of [database] (not trashed; templates and the database's own note left out), read
     * again after each write here and each note change told on [SyncEventBus].
     */
    fun rowsOf(database: DatabaseBlock): Flow<List<DatabaseRow>> = merge(rowsVersion, SyncEventBus.events.filterIsInstance<NoteSyncEvent.NoteChanged>()).mapLatest {
        repository.getDatabaseRowNotes(database.databaseId)
            .filter { it.trashedAt == null && !it.isDatabaseTemplate && it.noteId != databaseNoteId(database.databaseId) }
            .sortedBy { it.createdAt }
            .map { note -> rowOf(note, database) }
    }

    private suspend fun rowOf(note: NoteMetadataEntity, database: DatabaseBlock): DatabaseRow {
        val cells = repository.getNoteContent(note.noteId)?.blocks.orEmpty()
            .filterIsInstance<PropertyBlock>().filter { !it.isDeleted }
        val cellsByColumn = database.columns.mapNotNull { column ->
            cells.firstOrNull { it.isCellOf(column) }?.let { column to it }
        }.toMap()
        // Person cells show the names of the person notes that are still there.
        val personNamesById = cellsByColumn.values.flatMap { it.personNoteIds }.distinct().mapNotNull { personNoteId ->
            repository.getNoteById(personNoteId)?.takeIf { it.trashedAt == null }?.let { personNoteId to it.title }
        }.toMap()
        return database.withFormulaResults(
            DatabaseRow(note.noteId, note.title, note.createdAt, cellsByColumn, note.icon, note.coverImagePath, personNamesById = personNamesById),
            todayInThisTimeZone(),
        )
    }

    fun rememberRowWasWritten(rowNoteId: String) {
        rowsVersion.update { it + 1 }
        // Other screens showing this database (another pane) read its rows again too.
        SyncEventBus.emitSyncCompleted(rowNoteId)
    }

    /** The templates of the databases this editor shows, newest first, read again as [rowsOf] is. */
    val databaseTemplates: Flow<List<NoteMetadataEntity>> = combine(shownDatabaseIds, merge(rowsVersion, SyncEventBus.events.filterIsInstance<NoteSyncEvent.NoteChanged>())) { ids, _ -> ids }
        .mapLatest { ids ->
            ids.flatMap { repository.getDatabaseRowNotes(it) }
                .filter { it.isDatabaseTemplate && it.trashedAt == null }
                .sortedByDescending { it.updatedAt }
        }

    /** The saved tags of the tag pool [tagPoolKey]. */
    fun savedTagsOf(tagPoolKey: String): Flow<List<PropertyTagEntity>> =
        repository.allPropertyTags.map { tags -> tags.filter { it.propertyKey == tagPoolKey && !it.isDeleted } }

    /** Adds an empty row to [blockId]'s database whose cells and title pass the active view's filters. */
    fun addRow(blockId: String) = launchEdit { generation ->
        val database = host.findDatabaseBlock(blockId) ?: return@launchEdit
        val databaseNote = repository.getNoteById(databaseNoteId(database.databaseId)) ?: return@launchEdit
        val rowNoteId = UUID.randomUUID().toString()
        val now = System.currentTimeMillis()
        repository.saveNoteInSpace(
            databaseNote.spaceId,
            NoteMetadataEntity(
                noteId = rowNoteId, title = database.titleMatchingFilters(""), icon = null, folderId = null,
                isDaily = false, dateString = null, createdAt = now, updatedAt = now, filePath = "",
                isSubNote = true, databaseId = database.databaseId,
            ),
            NoteContent(blocks = emptyList<NoteBlock>().withCellsMatchingFilters(database, rowNoteId, now, todayInThisTimeZone())),
        )
        placeNewRow(blockId, rowNoteId, generation)
    }

    /** Adds a row made from template [templateNoteId], or an empty row when it is null. */
    fun addRowFromTemplate(blockId: String, templateNoteId: String?) {
        if (templateNoteId == null) {
            addRow(blockId)
            return
        }
        launchEdit { generation ->
            val database = host.findDatabaseBlock(blockId) ?: return@launchEdit
            val rowNoteId = repository.createDatabaseRowFromTemplate(database.databaseId, templateNoteId) ?: return@launchEdit
            placeNewRow(blockId, rowNoteId, generation)
        }
    }

    /** Adds a row from the database's default template, or an empty one. */
    fun addRowFromDefaultTemplate(blockId: String) =
        addRowFromTemplate(blockId, host.findDatabaseBlock(blockId)?.defaultTemplateId)

    private fun placeNewRow(blockId: String, rowNoteId: String, generation: Int) {
        rememberRowWasWritten(rowNoteId)
        _rowToFocus.value = rowNoteId
        host.recordDatabaseRowStep(listOf(DatabaseRowChange.RowPresence(rowNoteId, wasInTable = false, isInTable = true)), null, generation)
    }

    fun clearRowToFocus() {
        _rowToFocus.value = null
    }

    fun renameRow(blockId: String, rowNoteId: String, title: String) =
        bufferText(PendingTextEdit(blockId, rowNoteId, null, title, typingKeyOf(rowNoteId, null)))

    /** Writes what was typed, then opens the row's note. */
    fun openRow(rowNoteId: String, onOpenRow: (String) -> Unit) {
        scope.launch {
            flushTextEdits()
            onOpenRow(rowNoteId)
        }
    }

    fun duplicateRow(blockId: String, viewId: String, shownRowIds: List<String>, rowNoteId: String) =
        launchEdit { DatabaseBlockEditorDuplicateRows(listOf(rowNoteId), this, blockId, viewId, shownRowIds)(it) }

    fun duplicateRows(blockId: String, viewId: String, shownRowIds: List<String>, rowNoteIds: List<String>) =
        launchEdit { DatabaseBlockEditorDuplicateRows(rowNoteIds, this, blockId, viewId, shownRowIds)(it) }

    fun deleteRow(rowNoteId: String) = deleteRows(listOf(rowNoteId))

    fun deleteRows(rowNoteIds: List<String>) = launchEdit { DatabaseBlockEditorDeleteRows(rowNoteIds, this)(it) }

    // ── Cells ───────────────────────────────────────────────────────────────

    fun updateText(database: DatabaseBlock, row: DatabaseRow, column: DatabaseColumnTarget, text: String) =
        bufferText(PendingTextEdit(database.id, row.noteId, column, text, typingKeyOf(row.noteId, column)))

    /** A number as typed; separators are taken out when it reads as a number. */
    fun updateNumber(database: DatabaseBlock, row: DatabaseRow, column: DatabaseColumnTarget, text: String) {
        val number = PropertyBlock("", text = text).numberOrNull()
        val stored = number?.let { com.fendato.domain.database.formulaNumberText(it) } ?: text.trim()
        updateCell(database.id, row.noteId, column) { it.copy(text = stored) }
    }

    fun updateDate(database: DatabaseBlock, row: DatabaseRow, column: DatabaseColumnTarget, range: PropertyDateRange) =
        updateCellDate(database.id, row.noteId, column, range)

    fun updateCellDate(blockId: String, rowNoteId: String, column: DatabaseColumnTarget, range: PropertyDateRange) =
        updateCell(blockId, rowNoteId, column) { it.withDateRange(range) }

    /** Sets the cell's tags; names the column's tag pool lacks are saved to it, in the database's space. */
    fun updateTags(database: DatabaseBlock, row: DatabaseRow, column: DatabaseColumnTarget, tags: List<*>): kotlinx.coroutines.Job {
        val names = tags.map(Any?::toString)
        getTagPoolKey(column)?.let { poolKey ->
            scope.launch {
                val databaseNote = repository.getNoteById(databaseNoteId(database.databaseId)) ?: return@launch
                repository.createPropertyTagsInSpace(databaseNote.spaceId, poolKey, names)
            }
        }
        return updateCell(database.id, row.noteId, column) { it.copy(tags = names) }
    }

    fun updateCheck(database: DatabaseBlock, row: DatabaseRow, column: DatabaseColumnTarget, checked: Boolean) =
        updateCell(database.id, row.noteId, column) { it.copy(isChecked = checked) }

    fun updatePeople(database: DatabaseBlock, row: DatabaseRow, column: DatabaseColumnTarget, personNoteIds: List<*>) =
        updateCell(database.id, row.noteId, column) { it.copy(personNoteIds = personNoteIds.map(Any?::toString)) }

    private fun updateCell(blockId: String, rowNoteId: String, column: DatabaseColumnTarget, edit: (PropertyBlock) -> PropertyBlock) =
        launchEdit { generation ->
            val database = host.findDatabaseBlock(blockId) ?: return@launchEdit
            val change = repository.updateDatabaseCell(database, rowNoteId, column, edit) ?: return@launchEdit
            rememberRowWasWritten(rowNoteId)
            host.recordDatabaseRowStep(listOf(change), null, generation)
        }

    private fun typingKeyOf(rowNoteId: String, column: DatabaseColumnTarget?) =
        "$typingSession/$rowNoteId/${column?.columnKey}"

    private fun bufferText(edit: PendingTextEdit) {
        synchronized(pendingTextEdits) { pendingTextEdits[edit.rowNoteId to edit.column?.columnKey] = edit }
        textWriteJob?.cancel()
        textWriteJob = scope.launch {
            delay(TEXT_WRITE_DELAY_MS)
            withContext(NonCancellable) { flushTextEdits() }
        }
    }

    /** Writes the buffered text now; the next typing makes a new undo step. */
    fun finishTyping() {
        typingSession++
        scope.launch { flushTextEdits() }
    }

    fun onCellFocusLost() = finishTyping()

    /** Writes every buffered text edit and unsaved setting. */
    suspend fun flushTextEdits() {
        val edits = synchronized(pendingTextEdits) { pendingTextEdits.values.toList().also { pendingTextEdits.clear() } }
        val generation = host.historyGeneration
        writeMutex.withLock {
            if (edits.isNotEmpty()) writeTextEditsNow(edits, generation)
            writeSettingsNow(unsavedSettings.value.keys.toList())
            indexRenamedDatabases()
        }
    }

    private suspend fun indexRenamedDatabases() {
        val ids = synchronized(databaseIdsWithRenamesToIndex) { databaseIdsWithRenamesToIndex.toList().also { databaseIdsWithRenamesToIndex.clear() } }
        for (id in ids) {
            val noteId = databaseNoteId(id)
            val note = repository.getNoteById(noteId) ?: continue
            repository.indexNote(note, repository.getNoteContent(noteId) ?: continue)
        }
    }

    // ── Settings ────────────────────────────────────────────────────────────

    /**
     * Sets [blockId]'s database settings to [change] of the live ones and writes them; returns the
     * change, or null when the block is gone or nothing changed. Runs inside an edit, which holds
     * the write lock.
     */
    internal suspend fun changeSettingsNow(blockId: String, change: (DatabaseBlock) -> DatabaseBlock): DatabaseSettingsChange? {
        val before = host.findDatabaseBlock(blockId) ?: return null
        val after = change(before)
        if (after == before) return null
        unsavedSettings.update { it + (before.databaseId to after) }
        writeSettingsNow(listOf(before.databaseId))
        indexRenamedDatabases()
        return DatabaseSettingsChange(before.databaseId, before, after)
    }

    private fun changeSettings(blockId: String, change: (DatabaseBlock) -> DatabaseBlock) = launchEdit { generation ->
        changeSettingsNow(blockId, change)?.let { host.recordSettingsStep(it, generation) }
    }

    fun changeView(blockId: String, viewId: String, change: (DatabaseView) -> DatabaseView) =
        changeSettings(blockId) { withViewChanged(it, viewId, change) }

    fun setViewShowsIcon(blockId: String, viewId: String, shows: Boolean) =
        changeView(blockId, viewId) { it.copy(showsIcon = shows) }

    fun setViewShowsCoverImage(blockId: String, viewId: String, shows: Boolean) =
        changeView(blockId, viewId) { it.copy(showsCoverImage = shows) }

    fun setViewCardSize(blockId: String, viewId: String, size: com.fendato.domain.model.DatabaseCardSize) =
        changeView(blockId, viewId) { it.copy(cardSize = size) }

    fun setSorts(blockId: String, viewId: String, sorts: List<DatabaseSort>) =
        changeView(blockId, viewId) { it.copy(sorts = sorts) }

    /** Moves [rowNoteId] next to [nextToRowId] in the view's own order of [shownRowIds]. */
    fun moveRow(blockId: String, viewId: String, shownRowIds: List<String>, rowNoteId: String, nextToRowId: String, after: Boolean) =
        changeView(blockId, viewId) { view ->
            val order = (view.manualRowOrder.filter { it in shownRowIds } + shownRowIds.filter { it !in view.manualRowOrder })
                .toMutableList().apply { remove(rowNoteId) }
            val at = order.indexOf(nextToRowId).takeIf { it >= 0 } ?: order.size
            order.add(if (after) (at + 1).coerceAtMost(order.size) else at, rowNoteId)
            view.copy(manualRowOrder = order)
        }

    fun setColumnShown(blockId: String, viewId: String, column: DatabaseColumnTarget, shown: Boolean) =
        changeView(blockId, viewId) { view ->
            val key = column.columnKey
            view.copy(hiddenColumnKeys = if (shown) view.hiddenColumnKeys - key else (view.hiddenColumnKeys - key) + key)
        }

    fun setShowsRowCount(blockId: String, shows: Boolean) = changeSettings(blockId) { it.copy(showsRowCount = shows) }

    fun setLocked(blockId: String, locked: Boolean) = changeSettings(blockId) { it.copy(isLocked = locked) }

    fun rename(blockId: String, title: String) = changeSettings(blockId) { it.copy(title = title) }

    /** Moves [column], the notes title too, before [beforeColumn] in table order, or to the end when that is null. */
    fun moveColumnBefore(blockId: String, column: DatabaseColumnTarget, beforeColumn: DatabaseColumnTarget?) = changeSettings(blockId) { database ->
        val titleAt = database.columns.indexOfFirst { it.columnKey == database.notesColumnAfterKey } + 1
        val rest = database.columns.toMutableList().apply { add(titleAt, DatabaseColumnTarget.NotesTitle) } - column
        val at = rest.indexOf(beforeColumn).takeIf { it >= 0 } ?: rest.size
        val order = rest.subList(0, at) + column + rest.subList(at, rest.size)
        val titleAfter = order.getOrNull(order.indexOf(DatabaseColumnTarget.NotesTitle) - 1)
        database.copy(columns = order - DatabaseColumnTarget.NotesTitle, notesColumnAfterKey = titleAfter?.columnKey)
    }

    fun setColumnWidth(blockId: String, column: DatabaseColumnTarget, width: Int) =
        changeSettings(blockId) { it.copy(columnWidths = it.columnWidths + (column.columnKey to width)) }

    /** Adds [column] to the block if missing and shows it in view [filterViewId]. */
    fun addColumn(blockId: String, column: DatabaseColumnTarget, filterViewId: String? = null) =
        changeSettings(blockId) { database -> database.withColumnShown(column, filterViewId) }

    /** Adds a property another database defines, then its column. */
    fun addSharedProperty(blockId: String, property: DatabaseCustomProperty, filterViewId: String? = null) =
        changeSettings(blockId) { database -> database.withSharedProperty(property, filterViewId) }

    /**
     * Defines a new property named [name] of [valueType] as a custom property of the database's
     * space, so other databases can take it in too, and adds its column.
     */
    fun addNewProperty(blockId: String, name: String, valueType: PropertyValueType, filterViewId: String? = null) = launchEdit { generation ->
        val database = host.findDatabaseBlock(blockId) ?: return@launchEdit
        val databaseNote = repository.getNoteById(databaseNoteId(database.databaseId)) ?: return@launchEdit
        val property = repository.createCustomPropertyInSpace(databaseNote.spaceId, name, valueType)
        changeSettingsNow(blockId) { it.withSharedProperty(DatabaseCustomProperty(property.propertyId, property.name, property.valueType), filterViewId) }
            ?.let { host.recordSettingsStep(it, generation) }
    }

    fun deleteProperty(blockId: String, propertyId: String) = launchEdit { generation ->
        val database = host.findDatabaseBlock(blockId) ?: return@launchEdit
        deleteProperty(generation, propertyId, database, blockId)
    }

    fun setFormula(blockId: String, column: DatabaseColumnTarget, formula: String?) =
        changeSettings(blockId) { database ->
            val key = column.columnKey
            database.copy(formulas = if (formula.isNullOrBlank()) database.formulas - key else database.formulas + (key to formula))
        }

    fun setNumberFormat(blockId: String, column: DatabaseColumnTarget, format: com.fendato.domain.model.DatabaseNumberFormat?) =
        changeSettings(blockId) { database ->
            val key = column.columnKey
            database.copy(numberFormats = if (format == null) database.numberFormats - key else database.numberFormats + (key to format))
        }

    fun setCalculation(blockId: String, target: DatabaseColumnTarget, calculation: DatabaseCalculation?) =
        changeSettings(blockId) { database ->
            val key = target.columnKey
            database.copy(calculations = if (calculation == null) database.calculations - key else database.calculations + (key to calculation))
        }

    fun addFilter(blockId: String, viewId: String, target: DatabaseColumnTarget) = changeSettings(blockId) { database ->
        val filter = newDatabaseFilter(UUID.randomUUID().toString(), target, database.valueTypeOf(target) ?: PropertyValueType.TEXT)
        withViewChanged(database, viewId) { it.copy(filters = it.filters + filter) }
    }

    fun changeFilter(blockId: String, viewId: String, filterId: String, change: (DatabaseFilter) -> DatabaseFilter) =
        changeView(blockId, viewId) { view -> view.copy(filters = view.filters.map { if (it.id == filterId) change(it) else it }) }

    fun removeFilter(blockId: String, viewId: String, filterId: String) =
        changeView(blockId, viewId) { view -> view.copy(filters = view.filters.filter { it.id != filterId }) }

    fun addColorRule(blockId: String, column: DatabaseColumnTarget) = changeSettings(blockId) { database ->
        val condition = newDatabaseFilter(UUID.randomUUID().toString(), column, database.valueTypeOf(column) ?: PropertyValueType.TEXT)
        database.copy(colorRules = database.colorRules + DatabaseColorRule(UUID.randomUUID().toString(), condition))
    }

    fun changeColorRule(blockId: String, ruleId: String, change: (DatabaseColorRule) -> DatabaseColorRule) =
        changeSettings(blockId) { database -> database.copy(colorRules = database.colorRules.map { if (it.id == ruleId) change(it) else it }) }

    fun removeColorRule(blockId: String, ruleId: String) =
        changeSettings(blockId) { database -> database.copy(colorRules = database.colorRules.filter { it.id != ruleId }) }

    /** Sets the cell, row and column styles of [blockId]'s database, all three together, as the simple table sets its own. */
    fun setStyles(blockId: String, cellStyles: Map<String, DatabaseCellStyle>, rowStyles: Map<String, DatabaseCellStyle>, columnStyles: Map<String, DatabaseCellStyle>) =
        changeSettings(blockId) { it.copy(cellStyles = cellStyles, rowStyles = rowStyles, columnStyles = columnStyles) }

    // ── Views ───────────────────────────────────────────────────────────────

    fun showView(blockId: String, viewId: String) = changeSettings(blockId) { it.copy(activeViewId = viewId) }

    fun addView(blockId: String, type: DatabaseViewType) = changeSettings(blockId) { database ->
        val view = DatabaseView(id = UUID.randomUUID().toString(), name = type.label, type = type)
        database.copy(views = database.allViews() + view, activeViewId = view.id)
    }

    fun renameView(blockId: String, viewId: String, name: String) = changeView(blockId, viewId) { it.copy(name = name.trim()) }

    /** Deletes a view; the last one stays. */
    fun deleteView(blockId: String, viewId: String) = changeSettings(blockId) { database ->
        val views = database.allViews()
        if (views.size <= 1) database
        else database.copy(
            views = views.filter { it.id != viewId },
            activeViewId = database.activeViewId.takeIf { it != viewId },
        )
    }

    /** Moves view [viewId] before [beforeViewId], or to the end when that is null. */
    fun moveViewBefore(blockId: String, viewId: String, beforeViewId: String?) = changeSettings(blockId) { database ->
        val views = database.allViews()
        val moved = views.find { it.id == viewId } ?: return@changeSettings database
        val rest = views - moved
        val at = rest.indexOfFirst { it.id == beforeViewId }.takeIf { it >= 0 } ?: rest.size
        database.copy(views = rest.subList(0, at) + moved + rest.subList(at, rest.size))
    }

    // ── Templates ───────────────────────────────────────────────────────────

    fun setDefaultTemplate(blockId: String, templateNoteId: String?) =
        changeSettings(blockId) { it.copy(defaultTemplateId = templateNoteId) }

    fun setTemplateRepeat(blockId: String, templateNoteId: String, repeat: DatabaseTemplateRepeat?) =
        changeSettings(blockId) { database ->
            database.copy(
                repeatingTemplates = if (repeat == null) database.repeatingTemplates - templateNoteId
                else database.repeatingTemplates + (templateNoteId to repeat),
            )
        }.also { it.invokeOnCompletion { com.fendato.domain.database.RepeatingTemplateSchedule.notifyChanged() } }

    /** Creates a template of [blockId]'s database and hands its note id to [onCreated]. */
    fun createTemplate(blockId: String, onCreated: (String) -> Unit) = scope.launch {
        val database = host.findDatabaseBlock(blockId) ?: return@launch
        createTemplate(database, onCreated)
        rememberRowWasWritten(database.databaseId)
    }

    /** Moves a template to the trash. */
    fun deleteTemplate(templateNoteId: String) = scope.launch {
        val note = repository.getNoteById(templateNoteId) ?: return@launch
        val now = System.currentTimeMillis()
        repository.saveNote(note.copy(trashedAt = now, updatedAt = now), repository.getNoteContent(templateNoteId) ?: NoteContent(blocks = emptyList()))
        rememberRowWasWritten(templateNoteId)
    }

    // ── History ─────────────────────────────────────────────────────────────

    suspend fun undo(): Boolean {
        flushTextEdits()
        return host.undo()
    }

    suspend fun redo(): Boolean = host.redo()

    private fun launchEdit(edit: suspend (historyGeneration: Int) -> Unit) = scope.launch {
        val generation = host.historyGeneration
        writeMutex.withLock { edit(generation) }
    }
}

private fun DatabaseBlock.withSharedProperty(property: DatabaseCustomProperty, viewId: String?): DatabaseBlock {
    val withProperty = if (customProperties.any { it.id == property.id }) this
    else copy(customProperties = customProperties + property)
    return withProperty.withColumnShown(DatabaseColumnTarget.CustomProperty(property.id), viewId)
}

private fun DatabaseBlock.withColumnShown(column: DatabaseColumnTarget, viewId: String?): DatabaseBlock {
    val withColumn = if (column in columns) this else copy(columns = columns + column)
    if (viewId == null) return withColumn
    return withViewChanged(withColumn, viewId) { it.copy(hiddenColumnKeys = it.hiddenColumnKeys - column.columnKey) }
}

/**
 * The rows [view] shows: those passing all its filters, ordered by its sorts (later sorts break
 * ties, empty values last) or else by its own row order, rows not in it after, oldest first.
 */
fun DatabaseBlock.rowsShownIn(view: DatabaseView, rows: List<DatabaseRow>, today: kotlinx.datetime.LocalDate): List<DatabaseRow> {
    val passing = rows.filter { row -> view.filters.all { rowMatches(row, it, today) } }
    if (view.sorts.isEmpty()) {
        val position = view.manualRowOrder.withIndex().associate { (index, id) -> id to index }
        return passing.sortedWith(compareBy({ position[it.noteId] ?: Int.MAX_VALUE }, { it.createdAt }))
    }
    val comparator = view.sorts.map { sort -> sortComparator(sort) }.reduce { a, b -> a.then(b) }
    return passing.sortedWith(comparator)
}

private fun DatabaseBlock.sortComparator(sort: DatabaseSort): Comparator<DatabaseRow> {
    val valueType = valueTypeOf(sort.target)
    fun key(row: DatabaseRow): Comparable<*>? {
        if (sort.target == DatabaseColumnTarget.NotesTitle) return row.title.lowercase().ifEmpty { null }
        val cell = row.cell(sort.target) ?: return null
        return when {
            valueType?.holdsDate == true -> cell.date
            valueType?.holdsNumber == true -> cell.numberOrNull()
            valueType?.holdsCheck == true -> cell.isChecked
            else -> row.cellText(sort.target).lowercase().ifEmpty { null }
        }
    }
    return Comparator { a, b ->
        val ka = key(a)
        val kb = key(b)
        when {
            ka == null && kb == null -> 0
            ka == null -> 1
            kb == null -> -1
            else -> {
                @Suppress("UNCHECKED_CAST")
                val order = (ka as Comparable<Any>).compareTo(kb)
                if (sort.isDescending) -order else order
            }
        }
    }
}
