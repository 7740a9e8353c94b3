/*
 * Holds the home screen state as flows. Selection, the search and template queries, expansion and
 * the overview counts are MutableStateFlows set by the actions below. Sort settings, the sorted
 * tree, favourites and templates are derived from settings and repository flows through combine
 * and stateIn. treeRows is rebuilt whenever folders, notes, sort, expansion or the query change.
 * Write actions run on Dispatchers.IO in viewModelScope and go through the repository without
 * editing the derived lists here. Of this state, only expansion is saved to settings here, as
 * JSON.
 */
package com.fendato.presentation.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.entity.FolderEntity
import com.fendato.data.local.room.entity.NoteKind
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.database.RepeatingTemplateRowCreator
import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.withId
import com.fendato.domain.repository.FavoriteNoteOrderStore
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.space.ActiveSpaceStore
import com.fendato.domain.template.DefaultTemplateSeeder
import com.fendato.domain.util.sync.SyncCoordinator
import com.fendato.presentation.home.overview.OverviewSection
import com.fendato.presentation.shared.components.movedToTrashMessage
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * The notes tree, favourites, templates and overview counts of the home screen and the desktop
 * sidebar, with the actions on them.
 */
class HomeViewModel(
    val repository: NoteRepository,
    private val settingsManager: SettingsManager,
    internal val activeSpaceStore: ActiveSpaceStore,
    private val favoriteNoteOrderStore: FavoriteNoteOrderStore,
    val templateSeeder: DefaultTemplateSeeder,
    val repeatingTemplateRowCreator: RepeatingTemplateRowCreator,
) : ViewModel() {
    internal val _selectedFolderId = MutableStateFlow<String?>(null)
    /**
     * Toggled one id at a time and read by deleteSelectedItems; clearSelection empties it together
     * with the folder set.
     */
    internal val _selectedNoteIds = MutableStateFlow<Set<String>>(emptySet())
    val selectedNoteIds: StateFlow<Set<String>> = _selectedNoteIds.asStateFlow()
    internal val _selectedFolderIds = MutableStateFlow<Set<String>>(emptySet())
    val selectedFolderIds: StateFlow<Set<String>> = _selectedFolderIds.asStateFlow()
    internal val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    /**
     * The four counts are set from init through collector objects that are handed this view model.
     */
    internal val _bookmarksCount = MutableStateFlow(0)
    val bookmarksCount: StateFlow<Int> = _bookmarksCount.asStateFlow()
    internal val _documentsCount = MutableStateFlow(0)
    val documentsCount: StateFlow<Int> = _documentsCount.asStateFlow()
    internal val _imagesCount = MutableStateFlow(0)
    val imagesCount: StateFlow<Int> = _imagesCount.asStateFlow()
    internal val _remindersCount = MutableStateFlow(0)
    val remindersCount: StateFlow<Int> = _remindersCount.asStateFlow()

    /**
     * Read once from the settings JSON at construction; toggleFolderExpansion writes every later
     * change back.
     */
    private val _expandedFolderIds = MutableStateFlow(decodeExpandedFolderIds(settingsManager.getExpandedFolderIdsJson()))
    val expandedFolderIds: StateFlow<Set<String>> = _expandedFolderIds.asStateFlow()

    private val _templateSearchQuery = MutableStateFlow("")
    val templateSearchQuery: StateFlow<String> = _templateSearchQuery.asStateFlow()

    /**
     * Eagerly shared from construction, so sortedTree sorts by LAST_EDITED, DESCENDING until the
     * settings flows emit.
     */
    val sortType: StateFlow<SortType> = SortTypeFlow(settingsManager.homeSortTypeFlow)
        .stateIn(viewModelScope, SharingStarted.Eagerly, SortType.LAST_EDITED)
    val sortOrder: StateFlow<SortOrder> = SortOrderFlow(settingsManager.homeSortOrderFlow)
        .stateIn(viewModelScope, SharingStarted.Eagerly, SortOrder.DESCENDING)

    val visibleOverviewSections: StateFlow<List<OverviewSection>> = VisibleSectionsFlow(settingsManager.visibleOverviewSectionsFlow)
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Folders and notes are sorted separately. SortedTree.rows keeps that order within each
     * parent, with folders before notes.
     */
    private val sortedTree = combine(repository.getAllFolders(), repository.getAllNotes(), sortType, sortOrder) { folders, notes, type, order ->
        SortedTree(folders.sortedWith(folderComparator(type, order)), notes.sortedWith(noteComparator(type, order)))
    }

    /** The rows of the notes tree: open folders show their children; a search shows matching notes only. */
    val treeRows: StateFlow<List<HomeItem>> = combine(sortedTree, _expandedFolderIds, _searchQuery) { tree, expanded, query ->
        if (query.isNotBlank()) {
            // A non-blank query ignores folders and expansion: every note whose title contains the
            // query, in any case, is listed at level 0, including notes in collapsed folders.
            // "plan" matches "Weekly Plan"; a query of only spaces shows the tree.
            tree.notes.filter { it.title.contains(query, ignoreCase = true) }.map { HomeItem.Note(it) }
        } else {
            tree.rows(expanded)
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * Only notes with isFavorite set, in the order held by the active favourite order store.
     */
    val favoriteNotes: StateFlow<List<NoteMetadataEntity>> =
        combine(repository.getAllNotes(), favoriteNoteOrderStore.activeOrder) { notes, order ->
            orderFavoriteNotes(notes.filter { it.isFavorite }, order)
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * Templates filtered by the template search query, which onTemplatesMenuOpened resets to
     * empty.
     */
    val templates: StateFlow<List<NoteMetadataEntity>> =
        combine(repository.getAllTemplates(), _templateSearchQuery, ::filterTemplates)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    init {
        // Kept collected so the sidebar opens on loaded lists.
        viewModelScope.launch { collectHomeList(treeRows) }
        viewModelScope.launch { collectHomeList(favoriteNotes) }
        viewModelScope.launch { collectHomeList(templates) }
        viewModelScope.launch { activeSpaceStore.activeSpaceId.collect(SearchQueryCollector(this@HomeViewModel)) }
        viewModelScope.launch { repository.getAllBookmarksFlow().map { it.size }.collect(BookmarksCountCollector(this@HomeViewModel)) }
        viewModelScope.launch { repository.getAllDocumentsFlow().map { it.size }.collect(DocumentsCountCollector(this@HomeViewModel)) }
        viewModelScope.launch { repository.getAllImagesFlow().map { it.size }.collect(ImagesCountCollector(this@HomeViewModel)) }
        viewModelScope.launch {
            // Counts tasks that have a reminder and are not checked: three tasks with reminders,
            // one of them checked, give 2.
            repository.getAllTasksFlow().map { tasks -> tasks.count { it.reminderTimestamp != null && !it.isChecked } }
                .collect(RemindersCountCollector(this@HomeViewModel))
        }
        // Started once per view model, off the main thread.
        viewModelScope.launch(Dispatchers.IO) { HomeViewModelMaintenance(this@HomeViewModel, null).run() }
    }

    // ── Sorting and search ───────────────────────────────────────────────────
    fun setSortType(type: SortType) = settingsManager.saveHomeSortType(type.name)

    fun setSortOrder(order: SortOrder) = settingsManager.saveHomeSortOrder(order.name)

    fun setSearchQuery(query: String) {
        _searchQuery.value = query
    }

    // ── Expansion and selection ──────────────────────────────────────────────
    fun toggleFolderExpansion(folderId: String) {
        // A new set is built rather than changing the old one, so the StateFlow sees a different
        // value and emits. Each toggle is also saved.
        val expanded = _expandedFolderIds.value.let { if (folderId in it) it - folderId else it + folderId }
        _expandedFolderIds.value = expanded
        settingsManager.saveExpandedFolderIdsJson(encodeExpandedFolderIds(expanded))
    }

    fun toggleNoteSelection(noteId: String) {
        _selectedNoteIds.value = _selectedNoteIds.value.let { if (noteId in it) it - noteId else it + noteId }
    }

    fun toggleFolderSelection(folderId: String) {
        _selectedFolderIds.value = _selectedFolderIds.value.let { if (folderId in it) it - folderId else it + folderId }
    }

    fun clearSelection() {
        _selectedNoteIds.value = emptySet()
        _selectedFolderIds.value = emptySet()
    }

    // ── Creating ─────────────────────────────────────────────────────────────
    /** Makes an empty note in [parentId] (null: the root) and opens the folder it sits in. */
    fun createNoteInParent(
        parentId: String?,
        navigateToNoteScreen: Boolean,
        kind: NoteKind = NoteKind.NOTE,
        title: String = "",
        onNoteCreated: (String) -> Unit = {},
    ) {
        // Expands the parent only when it is closed, since toggleFolderExpansion would close an
        // open one.
        if (parentId != null && parentId !in _expandedFolderIds.value) toggleFolderExpansion(parentId)
        viewModelScope.launch(Dispatchers.IO) {
            // onNoteCreated is reached only when navigateToNoteScreen is true.
            createNoteInParentBody(title, parentId, kind) { if (navigateToNoteScreen) onNoteCreated(it) }
        }
    }

    fun createFolderInParent(parentId: String?, name: String, expandParent: Boolean) {
        if (expandParent && parentId != null && parentId !in _expandedFolderIds.value) toggleFolderExpansion(parentId)
        viewModelScope.launch(Dispatchers.IO) {
            // A random UUID id and the creation time; the folder goes into the current active
            // space.
            val folder = FolderEntity(UUID.randomUUID().toString(), name, parentId, System.currentTimeMillis())
            repository.insertFolderInSpace(activeSpaceStore.currentActiveSpaceId(), folder)
        }
    }

    // ── Templates ────────────────────────────────────────────────────────────
    fun onTemplatesMenuOpened() {
        _templateSearchQuery.value = ""
    }

    fun updateTemplateSearchQuery(query: String) {
        _templateSearchQuery.value = query
    }

    /** A new note in [targetFolderId] with the template's title, icon, kind and blocks. */
    fun createNoteFromTemplate(
        templateId: String,
        targetFolderId: String?,
        navigateToNoteScreen: Boolean,
        onNoteCreated: (String) -> Unit = {},
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // A missing template does nothing; a template without content gives a note with no
            // blocks.
            val template = repository.getNoteById(templateId) ?: return@launch
            val blocks = repository.getNoteContent(templateId)?.blocks.orEmpty()
            val now = System.currentTimeMillis()
            val newNoteId = UUID.randomUUID().toString()
            // The note goes into the active space, not the template's, under targetFolderId (null:
            // the root).
            val metadata = NoteMetadataEntity(
                newNoteId, template.title, template.icon, targetFolderId,
                createdAt = now, updatedAt = now, kind = template.kind, spaceId = activeSpaceStore.currentActiveSpaceId(),
            )
            // Fresh block ids, so the note's blocks are not the template's rows.
            repository.saveNote(metadata, NoteContent(blocks = blocks.map { it.withId(UUID.randomUUID().toString()) }))
            // The callback runs on Main, and only when navigating.
            if (navigateToNoteScreen) withContext(Dispatchers.Main) { notifyNoteFromTemplateCreated(onNoteCreated, newNoteId) }
        }
    }

    fun saveAsTemplate(title: String, content: NoteContent, onTemplateCreated: (String) -> Unit = {}) {
        viewModelScope.launch(Dispatchers.IO) { saveAsTemplateLogic(title, content, onTemplateCreated) }
    }

    fun deleteTemplate(templateId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val template = repository.getNoteById(templateId) ?: return@launch
            repository.deleteNote(templateId, template.filePath)
        }
    }

    // ── Renaming, favourites ─────────────────────────────────────────────────
    fun renameNote(noteId: String, newTitle: String, onDone: () -> Unit = {}) {
        viewModelScope.launch(Dispatchers.IO) {
            val note = repository.getNoteById(noteId) ?: return@launch
            // A note without stored content is saved with no blocks. updatedAt and titleUpdatedAt
            // get the same time.
            val content = repository.getNoteContent(noteId) ?: NoteContent(blocks = emptyList())
            val now = System.currentTimeMillis()
            repository.saveNote(note.copy(title = newTitle, updatedAt = now, titleUpdatedAt = now), content)
            withContext(Dispatchers.Main) { renameNoteDone(onDone) }
        }
    }

    fun renameFolder(folderId: String, newName: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // A one-shot snapshot of all folders. The folder stays in its own space, not the
            // active one.
            val folder = repository.getAllFolders().first().find { it.folderId == folderId } ?: return@launch
            repository.insertFolderInSpace(folder.spaceId, folder.copy(name = newName))
        }
    }

    fun setNotesFavorite(noteIds: Collection<String>, isFavorite: Boolean, onDone: () -> Unit = {}) {
        viewModelScope.launch(Dispatchers.IO) { setNotesFavoriteLogic(noteIds, isFavorite, onDone) }
    }

    /** Moves [noteId] before or after [targetNoteId] in the favourites shown as [currentOrder]. */
    fun reorderFavoriteNotes(noteId: String, targetNoteId: String, insertBefore: Boolean, currentOrder: List<String>) {
        // Worked example: for [A, B, C, D], moving D before B removes D to give [A, B, C], finds B
        // at 1 and inserts there, giving [A, D, B, C]; after B it would be index 2, giving [A, B,
        // D, C]. If the target is not in the list, nothing is saved. This runs on the caller's
        // thread.
        if (noteId == targetNoteId) return
        val order = currentOrder.toMutableList().apply { remove(noteId) }
        val targetIndex = order.indexOf(targetNoteId)
        if (targetIndex == -1) return
        order.add(if (insertBefore) targetIndex else targetIndex + 1, noteId)
        favoriteNoteOrderStore.setOrder(order)
    }

    // ── Trash ────────────────────────────────────────────────────────────────
    fun trashNote(noteId: String, onDone: () -> Unit = {}) {
        viewModelScope.launch(Dispatchers.IO) {
            // A missing note returns quietly. An exception while reading or saving is printed and
            // the failure toast is shown instead of onDone.
            try {
                val note = repository.getNoteById(noteId) ?: return@launch
                val content = repository.getNoteContent(noteId) ?: NoteContent(blocks = emptyList())
                val now = System.currentTimeMillis()
                // Trashing keeps the note and stamps trashedAt and updatedAt with the same time.
                repository.saveNote(note.copy(updatedAt = now, trashedAt = now), content)
                val message = movedToTrashMessage(note.title)
                withContext(Dispatchers.Main) { showTrashNoteDone(message, onDone) }
            } catch (e: Exception) {
                e.printStackTrace()
                showCouldNotMoveToTrashToast()
            }
        }
    }

    fun trashFolder(folderId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // The shared SyncCoordinator.mutex is held for the whole recursion, so its other
            // holders wait until every level is done; all levels share one timestamp.
            SyncCoordinator.mutex.withLock { trashFolderContentsRecursively(folderId, System.currentTimeMillis()) }
        }
    }

    /** Trashes the selected notes and folders, then ends the selection. */
    fun deleteSelectedItems() {
        // Both sets are taken before clearSelection, so the IO job works on the selection as it
        // was.
        val notes = _selectedNoteIds.value
        val folders = _selectedFolderIds.value
        clearSelection()
        viewModelScope.launch(Dispatchers.IO) { deleteSelectedItems(notes, folders, System.currentTimeMillis()) }
    }

    /** Trashes the notes of [folderId] and of its subfolders, and deletes the folders. */
    internal suspend fun trashFolderContentsRecursively(folderId: String, now: Long) {
        // Per level, the folder's notes are trashed first, then each child folder is handled the
        // same way, and the folder itself is deleted last, so the deepest folders go first.
        repository.getNotesInFolder(folderId).first().forEach { note ->
            val content = repository.getNoteContent(note.noteId) ?: NoteContent(blocks = emptyList())
            repository.saveNote(note.copy(updatedAt = now, trashedAt = now), content)
        }
        repository.getAllFolders().first().filter { it.parentFolderId == folderId }.forEach {
            trashFolderContentsRecursively(it.folderId, now)
        }
        repository.deleteFolder(folderId)
    }

    // ── Moving by drag ───────────────────────────────────────────────────────
    /** Drops row [draggedKey] into the folder row [targetKey] (null: the root), or before or after it. */
    fun dropRow(draggedKey: String, targetKey: String?, position: DropInsertPosition) {
        // Dropping a row on itself does nothing.
        if (draggedKey == targetKey) return
        viewModelScope.launch(Dispatchers.IO) {
            when {
                // A null target moves the row to the root. INSIDE moves it only onto a folder;
                // INSIDE on a note, and BEFORE or AFTER, reorder against the keys of the rows
                // shown at that moment.
                targetKey == null -> reparentRow(draggedKey, null)
                position == DropInsertPosition.INSIDE && HomeItemKey.isFolder(targetKey) ->
                    reparentRow(draggedKey, HomeItemKey.idOf(targetKey))
                else -> reorderItemsLogic(treeRows.value.map { it.key }, draggedKey, targetKey, position == DropInsertPosition.BEFORE)
            }
        }
    }

    /**
     * A RowParent with a null id means the root; a null result means the key has no known prefix
     * or its row is gone.
     */
    internal suspend fun findRowParent(key: String): RowParent? = when {
        HomeItemKey.isNote(key) -> repository.getNoteById(HomeItemKey.idOf(key))?.let { RowParent(it.folderId) }
        HomeItemKey.isFolder(key) -> repository.getAllFolders().first()
            .find { it.folderId == HomeItemKey.idOf(key) }?.let { RowParent(it.parentFolderId) }
        else -> null
    }

    /** Moves a row under [parentFolderId]; false when the row is gone or a folder would land in itself. */
    internal suspend fun reparentRow(key: String, parentFolderId: String?): Boolean {
        val id = HomeItemKey.idOf(key)
        val now = System.currentTimeMillis()
        if (HomeItemKey.isNote(key)) {
            val note = repository.getNoteById(id) ?: return false
            val content = repository.getNoteContent(id) ?: NoteContent(blocks = emptyList())
            repository.saveNote(note.copy(folderId = parentFolderId, folderUpdatedAt = now, updatedAt = now), content)
            return true
        }
        val folders = repository.getAllFolders().first().associateBy { it.folderId }
        val folder = folders[id] ?: return false
        // Walks up from the new parent to the root. Moving A into C, where C's parent is B and B's
        // parent is A, reaches A and returns false. A missing folder ends the walk.
        var ancestor = parentFolderId
        while (ancestor != null) {
            if (ancestor == id) return false
            ancestor = folders[ancestor]?.parentFolderId
        }
        // The folder stays in its own space.
        repository.insertFolderInSpace(folder.spaceId, folder.copy(parentFolderId = parentFolderId, updatedAt = now))
        return true
    }

    /** Stores [orderedKeys] as the manual order of their rows and sorts the tree by it. */
    internal suspend fun persistManualOrder(orderedKeys: List<String>) {
        // Folders are read once as a map, while notes are fetched one by one. Positions count from
        // 1, and a missing note is skipped without shifting the others: [f1, missing n2, n3] gives
        // f1 1 and n3 3. The sort type then switches to MANUAL through the settings.
        val folders = repository.getAllFolders().first().associateBy { it.folderId }
        orderedKeys.forEachIndexed { index, key ->
            val id = HomeItemKey.idOf(key)
            if (HomeItemKey.isFolder(key)) {
                folders[id]?.let { repository.insertFolderInSpace(it.spaceId, it.copy(sortOrder = index + 1)) }
            } else {
                val note = repository.getNoteById(id) ?: return@forEachIndexed
                val content = repository.getNoteContent(id) ?: NoteContent(blocks = emptyList())
                repository.saveNote(note.copy(sortOrder = index + 1), content)
            }
        }
        setSortType(SortType.MANUAL)
    }

    private class SortedTree(val folders: List<FolderEntity>, val notes: List<NoteMetadataEntity>) {
        /**
         * Depth first from the root: each parent's folders, each followed by its own children when
         * expanded, then that parent's notes. With root folder F expanded holding subfolder G and
         * note N, the rows are F (0), G (1), N (1), then the root's notes at 0.
         */
        fun rows(expanded: Set<String>): List<HomeItem> {
            val folderIds = folders.mapTo(HashSet()) { it.folderId }
            // A parent that is gone puts its children at the root.
            val childFolders = folders.groupBy { it.parentFolderId?.takeIf(folderIds::contains) }
            val childNotes = notes.groupBy { it.folderId?.takeIf(folderIds::contains) }
            val rows = mutableListOf<HomeItem>()
            fun addChildren(parentId: String?, level: Int) {
                childFolders[parentId].orEmpty().forEach { folder ->
                    rows += HomeItem.Folder(folder, level)
                    if (folder.folderId in expanded) addChildren(folder.folderId, level + 1)
                }
                childNotes[parentId].orEmpty().forEach { rows += HomeItem.Note(it, level) }
            }
            addChildren(null, 0)
            return rows
        }
    }

    /**
     * MANUAL uses the same comparator whatever the order; every other type has a separate class
     * for each direction.
     */
    private fun noteComparator(type: SortType, order: SortOrder): Comparator<NoteMetadataEntity> {
        val ascending = order == SortOrder.ASCENDING
        return when (type) {
            SortType.LAST_EDITED -> if (ascending) NoteUpdatedAtComparator() else HomeViewModelApplyNoteSortByUpdatedAt()
            SortType.CREATED -> if (ascending) NoteCreatedAtComparator() else HomeViewModelApplyNoteSortByCreatedAt()
            SortType.TITLE -> if (ascending) NoteTitleComparator() else HomeViewModelApplyNoteSortByTitle()
            SortType.MANUAL -> NoteSortOrderComparator()
        }
    }

    /**
     * Same shape as noteComparator: MANUAL ignores the order, and the other types pick an
     * ascending or descending class.
     */
    private fun folderComparator(type: SortType, order: SortOrder): Comparator<FolderEntity> {
        val ascending = order == SortOrder.ASCENDING
        return when (type) {
            SortType.LAST_EDITED -> if (ascending) FolderLastEditedComparator() else FolderLastEditedDescendingComparator()
            SortType.CREATED -> if (ascending) FolderCreatedAtComparator() else FolderCreatedAtDescendingComparator()
            SortType.TITLE -> if (ascending) FolderNameComparator() else FolderNameDescendingComparator()
            SortType.MANUAL -> FolderSortOrderComparator()
        }
    }
}
