package com.fendato.presentation.shared.editor.blockViews.movie

import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.model.MovieBlock
import com.fendato.domain.model.MovieDetails
import com.fendato.domain.model.MovieSearchResult
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.WatchState
import com.fendato.domain.model.WatchlistBlock
import com.fendato.domain.model.WatchlistView
import com.fendato.domain.model.WatchlistViewSettings
import com.fendato.domain.model.titleKey
import com.fendato.domain.model.withDeleted
import com.fendato.domain.movie.MovieTitleSource
import com.fendato.domain.movie.idsOfBlocksShowingTitle
import com.fendato.domain.movie.newViewWithLayout
import com.fendato.domain.movie.titleKeyOfBlock
import com.fendato.domain.movie.viewsInOrderOf
import com.fendato.domain.movie.withViewAdded
import com.fendato.domain.movie.withViewAddedAfter
import com.fendato.domain.movie.withViewChanged
import com.fendato.domain.movie.withViewRemoved
import com.fendato.domain.movie.withWatchStateOnAllCopiesOf
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.table.DeviceTableLayoutStore
import com.fendato.domain.util.media.WebImageFetcher
import com.fendato.domain.util.sync.SyncCoordinator
import java.util.concurrent.CancellationException
import kotlin.uuid.Uuid
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

/**
 * View logic for watchlist blocks: their titles, their views and the watch
 * states shared with other notes.
 */
class WatchlistBlockEditor(
    private val repository: NoteRepository,
    private val titleSource: MovieTitleSource,
    private val webImageFetcher: WebImageFetcher,
    private val appScope: CoroutineScope,
    private val deviceTableLayoutStore: DeviceTableLayoutStore,
    /** Change one watchlist block's data by its id. */
    private val changeWatchlistBlock: (blockId: String, change: (WatchlistBlock) -> WatchlistBlock) -> Unit,
) {
    private val movieEditorsByWatchlistId = mutableMapOf<String, MovieBlockEditor>()

    /** Watchlist ids with a title currently being added — guards against double adds. */
    private val _addingToWatchlistIds = MutableStateFlow<Set<String>>(emptySet())
    val addingToWatchlistIds: StateFlow<Set<String>> = _addingToWatchlistIds.asStateFlow()

    /**
     * The id of the most recently added title, so the view can flag it as just
     * added. Cleared by [forgetLastAddedTitle].
     */
    private val _lastAddedBlockId = MutableStateFlow<String?>(null)
    val lastAddedBlockId: StateFlow<String?> = _lastAddedBlockId.asStateFlow()

    /** Searches the title source for the picker. */
    suspend fun search(query: String): List<MovieSearchResult> = titleSource.search(query)

    /**
     * Fired-and-forgotten warm-up of the picker's title source with an empty
     * search; failures are ignored.
     */
    fun loadSuggestionsEarly() {
        appScope.launch { runCatching { titleSource.search("") } }
    }

    /**
     * The titles of one watchlist, kept live against its saved block list.
     */
    fun titlesOf(watchlistNoteId: String): Flow<List<MovieBlock>> =
        repository.observeNoteContent(watchlistNoteId)
            .onStart { repository.getNoteContent(watchlistNoteId) }
            .map { content ->
                content?.blocks
                    .orEmpty()
                    .filterIsInstance<MovieBlock>()
                    .filter { !it.isDeleted && it.details != null }
            }

    /** A movie-block editor scoped to one watchlist's titles. */
    fun movieEditorFor(watchlistNoteId: String): MovieBlockEditor =
        movieEditorsByWatchlistId.getOrPut(watchlistNoteId) {
            // One editor is kept per watchlist id and reused for every later call. Entries are
            // never removed from the map.
            MovieBlockEditor(titleSource, webImageFetcher, appScope, hostFor(watchlistNoteId))
        }

    /** Rename one watchlist block. */
    fun rename(blockId: String, title: String) {
        changeWatchlistBlock(blockId) { it.copy(title = title) }
    }

    /** Show one view for this block — stored on this device only. */
    fun showView(blockId: String, viewId: String) {
        // This is not written to the shared block, so other devices keep their own active view.
        deviceTableLayoutStore.setActiveViewId(blockId, viewId)
    }

    /** Reorder this block's views — stored on this device only. */
    fun reorderViews(blockId: String, viewIds: List<String>) {
        deviceTableLayoutStore.setViewOrder(blockId, viewIds)
    }

    /** Add a new view of the given layout. It is stored on the shared block and shown on this device. */
    fun addView(block: WatchlistBlock, layout: WatchlistView) {
        val newView = block.newViewWithLayout(layout, Uuid.random().toString())
        // The order is read from this device's layout before the block changes, so the new view's
        // id can be appended to it.
        val viewIdsHere = block.viewsInOrderOf(deviceTableLayoutStore.currentLayoutOf(block.id)).map { it.id }
        changeWatchlistBlock(block.id) { it.withViewAdded(newView) }
        // The new view goes last in this device's order, and the next line makes it the active
        // view.
        deviceTableLayoutStore.setViewOrder(block.id, viewIdsHere + newView.id)
        deviceTableLayoutStore.setActiveViewId(block.id, newView.id)
    }

    /** Duplicate a view as a copy placed just after it, and shown on this device. */
    fun duplicateView(block: WatchlistBlock, view: WatchlistViewSettings) {
        // For example, a view named "Plot" is copied as "Plot copy".
        val copy = view.copy(id = Uuid.random().toString(), name = "${view.name} copy")
        val viewIdsHere = block.viewsInOrderOf(deviceTableLayoutStore.currentLayoutOf(block.id)).map { it.id }
        // If the view isn't in this device's order, indexOf gives -1 and the copy is inserted
        // first.
        val originalIndex = viewIdsHere.indexOf(view.id)
        val viewIdsWithCopy = viewIdsHere.toMutableList().apply { add(originalIndex + 1, copy.id) }
        changeWatchlistBlock(block.id) { it.withViewAddedAfter(copy, view.id) }
        deviceTableLayoutStore.setViewOrder(block.id, viewIdsWithCopy)
        deviceTableLayoutStore.setActiveViewId(block.id, copy.id)
    }

    /** Remove a view from the shared block. */
    fun removeView(blockId: String, viewId: String) {
        changeWatchlistBlock(blockId) { it.withViewRemoved(viewId) }
    }

    /** Change one view's display settings on the shared block. */
    fun changeView(blockId: String, viewId: String, change: (WatchlistViewSettings) -> WatchlistViewSettings) {
        changeWatchlistBlock(blockId) { it.withViewChanged(viewId, change) }
    }

    /** Forget the last-added title so no stale "highlight" leaks into a later edit. */
    fun forgetLastAddedTitle() {
        // This only clears the highlight and leaves the saved titles untouched.
        _lastAddedBlockId.value = null
    }

    /**
     * Add a picked title to a watchlist. Reads the watchlist's current titles
     * when the add completes, so rapid adds can't race. A watch state for the
     * same title elsewhere in this space is picked up automatically. Ignored
     * while another title is being added to the same watchlist.
     */
    fun addTitle(watchlistNoteId: String, result: MovieSearchResult) {
        if (watchlistNoteId in _addingToWatchlistIds.value) return
        // The id is marked before the coroutine starts, so a repeat tap that arrives while the add
        // is running is ignored.
        _addingToWatchlistIds.update { it + watchlistNoteId }
        appScope.launch {
            try {
                // A new watchlist block names a page note nobody has made yet; the first added
                // title makes it, as a sub note, so the titles have somewhere to be saved.
                ensureWatchlistNote(watchlistNoteId)
                // Fetch the chosen title's details and images before saving it.
                titleSource.loadDetailsWithImages(result.tmdbId, result.kind, webImageFetcher) { details ->
                    val linkedState = newestWatchState(watchlistNoteId, details)
                    val now = System.currentTimeMillis()
                    val newTitle = MovieBlock(id = Uuid.random().toString(), updatedAt = now)
                        .withChosenTitle(details, linkedState, now)
                    // Mark this title as just-added so the view can highlight it.
                    _lastAddedBlockId.value = newTitle.id
                    // The new title goes at the end. The edit's timestamp is unused because the
                    // title already carries its own.
                    changeTitles(watchlistNoteId) { blocks, _ -> blocks + newTitle }
                }
            } finally {
                // This runs on success, failure or cancellation, so the watchlist never stays
                // locked against further adds.
                _addingToWatchlistIds.update { it - watchlistNoteId }
            }
        }
    }

    /** Make the watchlist's page note, empty, when it does not exist yet. */
    private suspend fun ensureWatchlistNote(watchlistNoteId: String) {
        SyncCoordinator.mutex.withLock {
            if (repository.getNoteById(watchlistNoteId) != null) return@withLock
            val now = System.currentTimeMillis()
            repository.saveNote(
                NoteMetadataEntity(
                    noteId = watchlistNoteId, title = "", icon = null, folderId = null, isDaily = false,
                    dateString = null, createdAt = now, updatedAt = now, filePath = "", isSubNote = true,
                ),
                NoteContent(blocks = emptyList()),
            )
        }
    }

    /** Drop a title from one watchlist. */
    fun removeTitle(watchlistNoteId: String, blockId: String) {
        removeTitles(watchlistNoteId, setOf(blockId))
    }

    /**
     * Drop several titles from one watchlist at once. Reads the watchlist's
     * current titles when the edit completes, so a bulk remove can't clobber
     * other changes that landed meanwhile.
     */
    fun removeTitles(watchlistNoteId: String, blockIds: Set<String>) {
        appScope.launch {
            changeTitles(watchlistNoteId) { blocks, now ->
                blocks.map { block ->
                    if (block.id in blockIds) block.withDeleted(true, now) else block
                }
            }
        }
    }

    /** State hooks for one watchlist's titles. */
    private fun hostFor(watchlistNoteId: String) = object : MovieBlockHost {
        override fun changeMovieBlock(blockId: String, change: (MovieBlock) -> MovieBlock) {
            appScope.launch {
                changeTitles(watchlistNoteId) { blocks, now ->
                    blocks.map { block ->
                        if (block.id != blockId || block !is MovieBlock) block
                        else change(block).copy(updatedAt = now)
                    }
                }
            }
        }

        override fun applyWatchStateToTitle(blockId: String, state: WatchState) {
            // Keep every copy of this title in the watchlist in step, then
            // share the state with other notes' movie blocks for the same title.
            appScope.launch {
                changeTitles(watchlistNoteId) { blocks, now ->
                    blocks.withWatchStateOnAllCopiesOf(blockId, state, now)
                }
                // This runs after changeTitles has released the mutex, so it rereads the saved
                // blocks, including the copies just updated.
                shareWatchStateWithOtherNotes(watchlistNoteId, blockId, state)
            }
        }

        override suspend fun newestWatchStateInThisSpace(details: MovieDetails): WatchState? =
            newestWatchState(watchlistNoteId, details)
    }

    /** Propagate a watch state to other notes' movie blocks for one title. */
    private suspend fun shareWatchStateWithOtherNotes(watchlistNoteId: String, blockId: String, state: WatchState) {
        val blocks = repository.getNoteContent(watchlistNoteId)?.blocks.orEmpty()
        // A block with no title key has nothing to share, so this returns quietly. The same
        // happens when the note is missing.
        val titleKey = blocks.titleKeyOfBlock(blockId) ?: return
        val spaceId = repository.getNoteById(watchlistNoteId)?.spaceId ?: return
        // This uses the same mutex as changeTitles, so sharing never interleaves with a title
        // edit.
        SyncCoordinator.mutex.withLock {
            repository.shareWatchStateWithOtherNotes(
                spaceId = spaceId, titleKey = titleKey, state = state,
                exceptBlockIds = blocks.idsOfBlocksShowingTitle(titleKey),
            )
        }
    }

    /** The newest watch state among same-space movie blocks with this title. */
    private suspend fun newestWatchState(watchlistNoteId: String, details: MovieDetails): WatchState? {
        // If the note is missing, there is no space, so no state is linked.
        val spaceId = repository.getNoteById(watchlistNoteId)?.spaceId ?: return null
        return repository.findNewestWatchState(spaceId, details.titleKey())
    }

    /**
     * Reads the watchlist's current titles and applies [change] to produce the
     * new list, so rapid concurrent edits (e.g. any field save, bulk remove)
     * can't clobber each other.
     */
    private suspend fun changeTitles(
        watchlistNoteId: String,
        change: (List<NoteBlock>, timestamp: Long) -> List<NoteBlock>,
    ) {
        try {
            // The read, the change and the save all happen under the shared sync mutex, so each
            // concurrent edit starts from the previous one's saved blocks instead of a stale copy.
            SyncCoordinator.mutex.withLock {
                // If the watchlist note no longer exists, the edit is dropped silently.
                val metadata = repository.getNoteById(watchlistNoteId) ?: return@withLock
                val content = repository.getNoteContent(watchlistNoteId)
                val blocks = content?.blocks.orEmpty()
                val updated = change(blocks, System.currentTimeMillis())
                // Nothing is saved when the change leaves the list equal, for example when
                // removeTitles names ids that aren't in the watchlist.
                if (updated != blocks) {
                    repository.saveNote(metadata, NoteContent(blocks = updated))
                }
            }
        } catch (cancelled: CancellationException) {
            // Cancellation is rethrown so the generic catch below does not swallow coroutine
            // cancellation.
            throw cancelled
        } catch (error: Exception) {
            // A failed edit must not crash the editor.
            error.printStackTrace()
        }
    }
}
