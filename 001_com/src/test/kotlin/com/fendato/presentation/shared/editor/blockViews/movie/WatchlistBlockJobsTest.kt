/*
 * Builds a full NoteEditorViewModel over a Room database in a temporary directory and checks the
 * watchlist and movie blocks it inserts from the slash menu. The checks cover adding a found
 * title, choosing a movie's title, adding, renaming and removing views, and filtering and sorting
 * the open view. The title source answers from two titles, and image fetches always give null.
 * Dependencies the tests must not reach are proxies that throw, and view layouts are read back
 * through the same DeviceTableLayoutStore the view model holds.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.data.local.room.getDatabaseBuilder
import com.fendato.data.local.room.getRoomDatabase
import com.fendato.domain.model.MovieBlock
import com.fendato.domain.model.MovieDetails
import com.fendato.domain.model.MovieKind
import com.fendato.domain.model.MovieSearchResult
import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.TextBlock
import com.fendato.domain.model.WatchlistBlock
import com.fendato.domain.model.WatchlistFilterField
import com.fendato.domain.model.WatchlistSortKey
import com.fendato.domain.model.WatchlistView
import com.fendato.domain.movie.MovieTitleSource
import com.fendato.domain.movie.openViewOn
import com.fendato.domain.movie.shownIn
import com.fendato.domain.movie.viewsInOrderOf
import com.fendato.domain.repository.testNoteRepository
import com.fendato.domain.space.ActiveSpaceStore
import com.fendato.domain.table.DeviceTableLayoutStore
import com.fendato.domain.util.media.MediaStorageHelper
import com.fendato.domain.util.media.WebImageFetcher
import com.fendato.domain.util.voice.AudioRecorder
import com.fendato.presentation.home.note.NoteEditorViewModel
import java.lang.reflect.Proxy
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

/** Watchlist and movie blocks as a note's editor makes them: insert, add, views, filter, sort. */
class WatchlistBlockJobsTest {
    private val dir = Files.createTempDirectory("fendato_watchlist_jobs_").toFile()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val settings = SettingsManager(dir.resolve("settings.properties"))
    /**
     * The same store instance goes to the view model and is read by the tests, so the open view
     * the editor picks is the one the checks see.
     */
    private val layouts = DeviceTableLayoutStore(settings)
    private val repository = testNoteRepository(getRoomDatabase(getDatabaseBuilder(dir.resolve("notes.db").absolutePath)), ActiveSpaceStore(settings))

    private val catalogue = listOf(
        MovieDetails(tmdbId = 7, kind = MovieKind.MOVIE, title = "Arrival", yearText = "2016"),
        MovieDetails(tmdbId = 8, kind = MovieKind.SHOW, title = "Dark", yearText = "2017"),
    )
    private val titleSource = object : MovieTitleSource {
        override suspend fun search(query: String) = catalogue.filter { it.title.contains(query, ignoreCase = true) }
            .map { MovieSearchResult(it.tmdbId, it.kind, it.title, it.yearText) }
        override suspend fun loadDetails(tmdbId: Long, kind: MovieKind, mayReuseRecentCopy: Boolean) =
            catalogue.find { it.tmdbId == tmdbId && it.kind == kind }
        override suspend fun loadPerson(personId: Long) = null
        override suspend fun loadSeasonEpisodes(showId: Long, seasonNumber: Int) = null
        override suspend fun loadTitleExtras(tmdbId: Long, kind: MovieKind) = null
    }
    private val images = object : WebImageFetcher {
        // No fetch ever yields media.
        override suspend fun fetchIntoMedia(urlStr: String) = null
    }

    @AfterTest
    fun close() {
        // Cancels the editor's jobs on this scope without waiting for them, then removes the
        // directory.
        scope.cancel()
        dir.deleteRecursively()
    }

    /**
     * Returns a java.lang.reflect.Proxy for interface T whose every method throws with that
     * method's name, so any unexpected use fails the test at once. T must be an interface for
     * Proxy to accept it.
     */
    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ -> error("${m.name} not expected") } as T

    private fun noteEditor(): NoteEditorViewModel = runBlocking {
        // Note "n1" starts with one empty text block, t1.
        repository.saveNote(NoteMetadataEntity("n1", "Films", createdAt = 1L, updatedAt = 1L), NoteContent(blocks = listOf(TextBlock("t1", ""))))
        // The two unused() arguments take their interface types from the constructor's parameters.
        val vm = NoteEditorViewModel(
            repository, MediaStorageHelper(dir.resolve("media")), images, unused(), AudioRecorder(),
            scope, layouts, titleSource, unused(),
        )
        vm.loadNote("n1")
        // Suspends until loading ends, so blocks holds the saved note.
        vm.isLoading.first { it == false }
        vm.setFocusedBlock("t1")
        vm
    }

    private suspend fun until(check: suspend () -> Boolean) = withTimeout(10_000) { while (!check()) delay(20) }

    /**
     * single() fails if the note holds no watchlist or more than one.
     */
    private fun NoteEditorViewModel.watchlist() = blocks.value.filterIsInstance<WatchlistBlock>().single()

    @Test
    fun aNewWatchlistFromTheSlashMenuTakesAFoundTitle() = runBlocking {
        val vm = noteEditor()
        // The block type is chosen by the key "watchlist".
        vm.insertNewMediaBlock("watchlist")
        val watchlist = vm.watchlist()
        val editor = vm.watchlistBlockEditor
        // Once the note with the new block is saved, as the editor does on its own after an edit.
        until { repository.getNoteContent("n1")?.blocks.orEmpty().any { it is WatchlistBlock } }
        // The block names a page note that does not exist yet; the first add makes it.
        editor.addTitle(watchlist.watchlistNoteId, editor.search("dark").single())
        // Waits on the titles flow, since the add lands later.
        until { editor.titlesOf(watchlist.watchlistNoteId).first().size == 1 }
        assertEquals("Dark", editor.titlesOf(watchlist.watchlistNoteId).first().single().details?.title)
    }

    @Test
    fun aMovieBlockFromTheSlashMenuShowsTheChosenTitle() = runBlocking {
        val vm = noteEditor()
        // insertNewMediaBlock returns the new block's id, which is used to find the block again.
        val blockId = vm.insertNewMediaBlock("movie")
        vm.movieBlockEditor.chooseTitle(blockId, vm.movieBlockEditor.search("arr").single())
        // Polls until the block in the editor shows the chosen details.
        until { (vm.blocks.value.single { it.id == blockId } as MovieBlock).details?.title == "Arrival" }
    }

    @Test
    fun boardAndGalleryViewsAreAddedRenamedAndRemoved() {
        val vm = noteEditor()
        vm.insertNewMediaBlock("watchlist")
        val editor = vm.watchlistBlockEditor
        editor.rename(vm.watchlist().id, "Weekend")
        // Each call re-reads the block, so every edit starts from the latest copy.
        editor.addView(vm.watchlist(), WatchlistView.BOARD)
        editor.addView(vm.watchlist(), WatchlistView.GALLERY)
        val block = vm.watchlist()
        assertEquals("Weekend", block.title)
        // The view added last is the one shown on this device.
        val gallery = block.openViewOn(layouts.currentLayoutOf(block.id))
        assertEquals(WatchlistView.GALLERY, gallery.layout)
        editor.changeView(block.id, gallery.id) { it.copy(name = "Posters") }
        editor.removeView(block.id, block.viewsInOrderOf(layouts.currentLayoutOf(block.id)).single { it.layout == WatchlistView.BOARD }.id)
        // The list view remains, and names other than "Posters" map to null, so only the renamed
        // view's name is checked.
        assertEquals(
            listOf(WatchlistView.LIST to null, WatchlistView.GALLERY to "Posters"),
            vm.watchlist().viewsInOrderOf(layouts.currentLayoutOf(block.id)).map { it.layout to it.name.takeIf { n -> n == "Posters" } },
        )
    }

    @Test
    fun theOpenViewFiltersAndSortsItsTitles() {
        val vm = noteEditor()
        vm.insertNewMediaBlock("watchlist")
        val editor = vm.watchlistBlockEditor
        // The index decides the kind: 0 Cobalt and 2 Dark are movies, while 1 Arrival and 3 Bright
        // are shows.
        val titles = listOf("Cobalt", "Arrival", "Dark", "Bright").mapIndexed { i, name ->
            MovieBlock("m$i", MovieDetails(tmdbId = i.toLong(), kind = if (i % 2 == 0) MovieKind.MOVIE else MovieKind.SHOW, title = name))
        }
        val view = vm.watchlist().openViewOn(layouts.currentLayoutOf(vm.watchlist().id))
        // Sorts the open view by title in descending order.
        editor.changeView(vm.watchlist().id, view.id) { it.copy(sortKey = WatchlistSortKey.TITLE, sortsDescending = true) }
        // Reads the open view afresh on each call, so every changeView shows in the result.
        fun shown() = titles.shownIn(vm.watchlist().openViewOn(layouts.currentLayoutOf(vm.watchlist().id))).map { it.details!!.title }
        assertEquals(listOf("Dark", "Cobalt", "Bright", "Arrival"), shown())
        // What the filter menu runs for "Type", then picking "Shows".
        addFilter(editor, vm.watchlist(), view, WatchlistFilterField.TYPE)
        // Sets the picks of every filter, here the one Type filter, to the SHOW kind's name.
        editor.changeView(vm.watchlist().id, view.id) { settings ->
            settings.copy(filters = settings.filters.map { it.copy(picks = listOf(MovieKind.SHOW.name)) })
        }
        // Only the shows remain, still in descending title order.
        assertEquals(listOf("Bright", "Arrival"), shown())
    }
}
