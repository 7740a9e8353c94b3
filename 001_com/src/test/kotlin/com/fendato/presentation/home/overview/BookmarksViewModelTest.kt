/*
 * Tests BookmarksViewModel against a local HTTP server and a Room database in a temporary folder.
 * The server serves a titled page at /page and answers 503 with no body at /down. The first test
 * adds a URL and waits for the bookmark list to show the page's title, then checks which note was
 * created. The second test seeds a bookmark whose fetch fails and checks that nothing about its
 * note changes. Every view model created is recorded, so teardown can cancel its scope before the
 * database closes.
 */
package com.fendato.presentation.home.overview

import androidx.lifecycle.viewModelScope
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.data.local.room.getDatabaseBuilder
import com.fendato.data.local.room.getRoomDatabase
import com.fendato.domain.model.BookmarkBlock
import com.fendato.domain.model.NoteContent
import com.fendato.domain.repository.testNoteRepository
import com.fendato.domain.space.ActiveSpaceStore
import com.fendato.presentation.home.overview.bookmarks.BookmarksViewModel
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.nio.file.Files
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class BookmarksViewModelTest {
    private val dir = Files.createTempDirectory("fendato_bookmarks_").toFile()
    /**
     * Released when /down is asked for, so the second test knows the fetch happened before it
     * checks that nothing was saved.
     */
    private val downAsked = CountDownLatch(1)
    // A page served from this machine stands for the site the user names.
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/page") { exchange ->
            val body = "<html><head><title>Harbour walks</title></head></html>".toByteArray()
            // The content length is the exact byte count of the body.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        // A page that cannot be read, as when the machine is offline.
        createContext("/down") { exchange ->
            downAsked.countDown()
            // A length of -1 tells HttpServer that no response body follows.
            exchange.sendResponseHeaders(503, -1)
            exchange.close()
        }
        start()
    }

    private val db = getRoomDatabase(getDatabaseBuilder(dir.resolve("notes.db").absolutePath))

    private val viewModels = mutableListOf<BookmarksViewModel>()

    @AfterTest
    fun stop() {
        // The lists and page fetches the view models started end before the database closes (a
        // query on a closed database crashes the JVM) and before its files go.
        runBlocking { viewModels.forEach { it.viewModelScope.coroutineContext.job.cancelAndJoin() } }
        db.close()
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0)
        dir.deleteRecursively()
    }

    @Test
    fun addedUrlLandsInTheInboxWithThePageTitle() = runBlocking {
        val settings = SettingsManager(dir.resolve("settings.properties"))
        val spaces = ActiveSpaceStore(settings)
        val repository = testNoteRepository(db, spaces)
        // Registered so teardown can cancel the view model's work.
        val viewModel = BookmarksViewModel(repository, spaces).also(viewModels::add)
        val url = "http://127.0.0.1:${server.address.port}/page"

        viewModel.addBookmark(url)

        val groups = withTimeout(20_000) {
            // Waits up to twenty seconds for any block to carry the title fetched from the page.
            viewModel.groupedBlocks.first { groups -> groups.flatMap { it.blocks }.any { it.title == "Harbour walks" } }
        }
        // Exactly one bookmark exists, and it holds the URL as it was given.
        assertEquals(listOf(url), groups.flatMap { it.blocks }.map { it.url })
        // Adding a bookmark with no notes present created a single note titled "Inbox".
        assertEquals(listOf("Inbox"), repository.getAllNotes().first().map { it.title })
    }

    @Test
    fun pageThatCannotBeReadLeavesItsNoteUnsaved() = runBlocking {
        val settings = SettingsManager(dir.resolve("settings.properties"))
        val spaces = ActiveSpaceStore(settings)
        val repository = testNoteRepository(db, spaces)
        // updatedAt is 1000 here, which the later check uses to show the note was never saved
        // again.
        val note = NoteMetadataEntity(noteId = "inbox", title = "Inbox", filePath = "note_inbox.json", createdAt = 1_000L, updatedAt = 1_000L)
        val url = "http://127.0.0.1:${server.address.port}/down"
        repository.saveNote(note, NoteContent(blocks = listOf(BookmarkBlock(id = "b1", url = url, title = "Loading preview..."))))

        // No method is called: the view model fetches the seeded bookmark's page on its own when
        // it is created.
        BookmarksViewModel(repository, spaces).also(viewModels::add)

        assertTrue(downAsked.await(20, TimeUnit.SECONDS))
        // A save would follow the failed fetch at once; a moment later the note is as it was.
        delay(2_000)
        // Both the note's timestamp and the bookmark's placeholder title are exactly as they were
        // seeded.
        assertEquals(1_000L, repository.getNoteById("inbox")?.updatedAt)
        assertEquals("Loading preview...", (repository.getNoteContent("inbox")?.blocks?.single() as BookmarkBlock).title)
    }
}
