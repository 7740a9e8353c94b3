/*
 * Drives WatchlistBlockEditor against a Room database and a settings file in a temporary
 * directory. Its title source answers from a two-entry list, and its image fetcher fails for one
 * address. Editor writes run on the shared scope, so the test polls the titles flow with until
 * rather than reading right after each call. The close step cancels and joins that scope before it
 * closes the database and deletes the directory.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.data.local.room.getDatabaseBuilder
import com.fendato.data.local.room.getRoomDatabase
import com.fendato.domain.model.MovieCastMember
import com.fendato.domain.model.MovieDetails
import com.fendato.domain.model.MovieKind
import com.fendato.domain.model.MovieSearchResult
import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.WatchStatus
import com.fendato.domain.model.mediaFilePaths
import com.fendato.domain.movie.MovieTitleSource
import com.fendato.domain.repository.testNoteRepository
import com.fendato.domain.space.ActiveSpaceStore
import com.fendato.domain.table.DeviceTableLayoutStore
import com.fendato.domain.util.media.MediaInfo
import com.fendato.domain.util.media.WebImageFetcher
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job

class WatchlistBlockEditorTest {
    private val dir = Files.createTempDirectory("fendato_watchlist_").toFile()
    /**
     * SupervisorJob keeps one failed editor job from cancelling the others on this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val db = getRoomDatabase(getDatabaseBuilder(dir.resolve("notes.db").absolutePath))
    private val settings = SettingsManager(dir.resolve("settings.properties"))
    private val repository = testNoteRepository(db, ActiveSpaceStore(settings))

    // The title service answers from two titles, as the outside server would.
    private val catalogue = listOf(
        MovieDetails(
            tmdbId = 1, kind = MovieKind.MOVIE, title = "Arrival", yearText = "2016", posterUrl = "http://127.0.0.1/p/arrival.jpg",
            cast = listOf(MovieCastMember("Amy", photoUrl = "http://127.0.0.1/p/amy.jpg"), MovieCastMember("Jeremy", photoUrl = "http://127.0.0.1/p/gone.jpg")),
        ),
        MovieDetails(tmdbId = 2, kind = MovieKind.SHOW, title = "Dark", yearText = "2017"),
    )
    private val titleSource = object : MovieTitleSource {
        // The match is a case-insensitive substring, so "arr" finds only Arrival.
        override suspend fun search(query: String) = catalogue.filter { it.title.contains(query, ignoreCase = true) }
            .map { MovieSearchResult(it.tmdbId, it.kind, it.title, it.yearText) }
        // Both the id and the kind must match, and mayReuseRecentCopy is ignored.
        override suspend fun loadDetails(tmdbId: Long, kind: MovieKind, mayReuseRecentCopy: Boolean) =
            catalogue.find { it.tmdbId == tmdbId && it.kind == kind }
        override suspend fun loadPerson(personId: Long) = null
        override suspend fun loadSeasonEpisodes(showId: Long, seasonNumber: Int) = null
        override suspend fun loadTitleExtras(tmdbId: Long, kind: MovieKind) = null
    }
    // Saves each image under "saved-<name>", except gone.jpg, which fails to save.
    private val images = object : WebImageFetcher {
        // For example, ".../p/amy.jpg" gives a MediaInfo named "saved-amy.jpg", while
        // ".../p/gone.jpg" gives null.
        override suspend fun fetchIntoMedia(urlStr: String) = urlStr.substringAfterLast('/').takeIf { it != "gone.jpg" }
            ?.let { MediaInfo("saved-$it", it, "image/jpeg", "1 KB", 1024) }
    }
    /**
     * The trailing two-argument callback does nothing in this test.
     */
    private val editor = WatchlistBlockEditor(repository, titleSource, images, scope, DeviceTableLayoutStore(settings)) { _, _ -> }

    @AfterTest
    fun close() {
        // Writes still running end before the database closes.
        runBlocking { scope.coroutineContext.job.cancelAndJoin() }
        db.close()
        dir.deleteRecursively()
    }

    /**
     * Polls every 20 ms and throws a timeout after 10 seconds if the check never holds.
     */
    private suspend fun until(check: suspend () -> Boolean) = withTimeout(10_000) { while (!check()) delay(20) }

    @Test
    fun titleIsFoundAddedWatchedRatedAndRemoved() = runBlocking {
        // The page note "w1" starts as an empty sub-note, so the test begins from a page with no
        // titles.
        repository.saveNoteInSpace(
            "00000000-0000-0000-0000-000000000001",
            NoteMetadataEntity("w1", "", null, null, false, null, 1L, 1L, "", isSubNote = true),
            NoteContent(blocks = emptyList()),
        )
        // single() fails unless exactly one title matches.
        val found = editor.search("arr").single()
        editor.addTitle("w1", found)
        // The added title shows up in the flow only later, hence the wait.
        until { editor.titlesOf("w1").first().size == 1 }
        val title = editor.titlesOf("w1").first().single()
        assertEquals("Arrival", title.details?.title)
        // lastAddedBlockId now holds the new title's block id.
        assertEquals(title.id, editor.lastAddedBlockId.value)
        // The saved images are the title's files, which the views load and the media cleaner keeps;
        // the one that failed has no file and keeps its address.
        assertEquals(listOf("saved-arrival.jpg", "saved-amy.jpg"), title.mediaFilePaths())
        assertEquals("http://127.0.0.1/p/gone.jpg", title.details?.cast?.last()?.photoUrl)

        val movieEditor = editor.movieEditorFor("w1")
        movieEditor.setWatchStatus(title, WatchStatus.WATCHED)
        until { editor.titlesOf("w1").first().single().watchStatus == WatchStatus.WATCHED }
        // The title is read again, so the rating is set on the copy that already has WATCHED.
        movieEditor.setRating(editor.titlesOf("w1").first().single(), 8)
        until { editor.titlesOf("w1").first().single().ratingHalfStars == 8 }
        // Setting the rating left the earlier watch status in place.
        assertEquals(WatchStatus.WATCHED, editor.titlesOf("w1").first().single().watchStatus)

        editor.removeTitle("w1", title.id)
        // Removal goes by block id and shows as an empty list.
        until { editor.titlesOf("w1").first().isEmpty() }
    }
}
