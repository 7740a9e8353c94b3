/*
 * Runs the Markdown folder importer end to end against a real Room database, a settings file and a
 * media folder in a temporary directory, then reads the notes back through the note repository.
 * Each test writes Markdown files, reads the folder with ImportFolderReader and starts the import
 * for a fixed space. It then waits on the progress flow for Finished or Stopped. The cases cover
 * stopping mid-import and before the first step, quote and HTML parsing, inline images, and a
 * folder whose notes link to each other and embed an image.
 */
package com.fendato.domain.importer

import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.getDatabaseBuilder
import com.fendato.data.local.room.getRoomDatabase
import com.fendato.domain.canvas.CanvasRepositoryImpl
import com.fendato.domain.model.CalloutBlock
import com.fendato.domain.model.CalloutType
import com.fendato.domain.model.ImageBlock
import com.fendato.domain.model.QuoteBlock
import com.fendato.domain.model.TextBlock
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.reminders.ReminderRescheduler
import com.fendato.domain.reminders.ReminderScheduler
import com.fendato.domain.repository.testNoteRepository
import com.fendato.domain.space.ActiveSpaceStore
import com.fendato.domain.util.media.MediaInfo
import com.fendato.domain.util.media.MediaStorageHelper
import com.fendato.domain.util.media.WebImageFetcher
import java.nio.file.Files
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class MarkdownFolderImportTest {
    /**
     * Created when the test instance is made and removed by deleteFiles after each test, so each
     * test's database, settings and media stay apart.
     */
    private val dir = Files.createTempDirectory("fendato_import_").toFile()
    private val space = "00000000-0000-0000-0000-000000000001"

    @AfterTest
    fun deleteFiles() {
        dir.deleteRecursively()
    }

    /**
     * Builds the importer on a fresh database file under dir. The default web image fetcher
     * returns null for every URL, and reminders go to a scheduler that does nothing. The
     * repository is returned as well so tests can read what was imported.
     */
    private fun newImporter(
        webImages: WebImageFetcher = object : WebImageFetcher { override suspend fun fetchIntoMedia(urlStr: String): MediaInfo? = null },
        scope: CoroutineScope = CoroutineScope(Dispatchers.IO),
    ): Pair<MarkdownNotesImporter, NoteRepository> {
        val db = getRoomDatabase(getDatabaseBuilder(dir.resolve("notes.db").absolutePath))
        val spaces = ActiveSpaceStore(SettingsManager(dir.resolve("settings.properties")))
        val notes = testNoteRepository(db, spaces)
        val reminders = object : ReminderScheduler {
            override fun schedule(blockId: String, noteTitle: String, text: String, timestamp: Long) = Unit
            override fun cancel(blockId: String) = Unit
        }
        return MarkdownNotesImporter(
            notes,
            CanvasRepositoryImpl(db.canvasDao(), db.noteDao()),
            MediaStorageHelper(dir.resolve("media").apply { mkdirs() }),
            webImages,
            ReminderRescheduler(db.calendarTaskDao(), db.calendarEventExceptionDao(), db.noteDao(), reminders),
            scope,
        ) to notes
    }

    @Test
    fun stoppedImportReportsStoppedAndLeavesNoNotes() = runBlocking {
        val vault = dir.resolve("Many").apply { mkdirs() }
        // Each note waits on its web image as on a slow network, so the stop lands mid-import.
        repeat(50) { vault.resolve("N$it.md").writeText("![](https://example.com/$it.png)\n") }
        // Each fetch waits 200 ms, so the 50 notes take much longer than the wait for the first
        // handled note.
        val (importer, notes) = newImporter(object : WebImageFetcher {
            override suspend fun fetchIntoMedia(urlStr: String): MediaInfo? {
                delay(200)
                return null
            }
        })

        importer.startImport(ImportFolderReader().readPickedFolder(vault.absolutePath), space)
        // The stop comes only after at least one note is handled, so the test checks that notes
        // already written are removed and not merely that pending ones are skipped.
        withTimeout(30_000) { importer.progress.first { it is ImportProgress.Importing && it.handledNoteCount > 0 } }
        importer.stopImport()
        withTimeout(30_000) { importer.progress.first { it == ImportProgress.Stopped } }
        // No note may remain in any space after the stop.
        assertEquals(emptyList(), notes.getAllNotesAcrossSpaces().map { it.title })
    }

    @Test
    fun twoLineQuoteImportsWithoutTheSecondLinesMarker() = runBlocking {
        val vault = dir.resolve("Quotes").apply { mkdirs() }
        // Expects the second line's marker removed, the two lines joined by a newline, and the
        // bold markers turned into one span over the word quote.
        vault.resolve("Quote.md").writeText("> Multi quote one\n> Multi **quote** two\n")
        val (importer, notes) = newImporter()

        importer.startImport(ImportFolderReader().readPickedFolder(vault.absolutePath), space)
        withTimeout(30_000) { importer.progress.first { it is ImportProgress.Finished } }

        val note = notes.getAllNotesAcrossSpaces().single { it.title == "Quote" }
        val quote = notes.getNoteContent(note.noteId)!!.blocks.filterIsInstance<QuoteBlock>().single()
        assertEquals("Multi quote one\nMulti quote two", quote.text)
        assertEquals(listOf("quote"), quote.inlineSpans.map { quote.text.substring(it.start, it.end) })
    }

    @Test
    fun quoteOfTwoParagraphsKeepsThemApart() = runBlocking {
        val vault = dir.resolve("Paragraphs").apply { mkdirs() }
        // The bare marker line separates two paragraphs; the quote keeps them on separate lines,
        // with no empty line between them.
        vault.resolve("Quote.md").writeText("> First part\n>\n> Second part\n")
        val (importer, notes) = newImporter()

        importer.startImport(ImportFolderReader().readPickedFolder(vault.absolutePath), space)
        withTimeout(30_000) { importer.progress.first { it is ImportProgress.Finished } }

        val note = notes.getAllNotesAcrossSpaces().single { it.title == "Quote" }
        assertEquals("First part\nSecond part", notes.getNoteContent(note.noteId)!!.blocks.filterIsInstance<QuoteBlock>().single().text)
    }

    @Test
    fun htmlTextBeforeAnImageStaysBeforeIt() = runBlocking {
        val vault = dir.resolve("Html").apply { mkdirs() }
        // Expects the paragraph text as a text block placed before the image block, in the same
        // order as in the HTML.
        vault.resolve("Page.md").writeText("<div>\n<p>Intro</p>\n<img src=\"pic.png\">\n</div>\n")
        vault.resolve("pic.png").writeBytes(byteArrayOf(1, 2, 3))
        val (importer, notes) = newImporter()

        importer.startImport(ImportFolderReader().readPickedFolder(vault.absolutePath), space)
        withTimeout(30_000) { importer.progress.first { it is ImportProgress.Finished } }

        val note = notes.getAllNotesAcrossSpaces().single { it.title == "Page" }
        val blocks = notes.getNoteContent(note.noteId)!!.blocks.filter { it is TextBlock || it is ImageBlock }
        assertEquals(listOf("Intro", "image"), blocks.map { if (it is TextBlock) it.text else "image" })
    }

    @Test
    fun textAfterAnInlineImageIsKept() = runBlocking {
        val vault = dir.resolve("Inline").apply { mkdirs() }
        // The image splits the line: the text before and after it become separate text blocks
        // around the image, trimmed of the surrounding spaces.
        vault.resolve("Pic.md").writeText("Before ![pic](pic.png) after\n")
        vault.resolve("pic.png").writeBytes(byteArrayOf(1, 2, 3))
        val (importer, notes) = newImporter()

        importer.startImport(ImportFolderReader().readPickedFolder(vault.absolutePath), space)
        withTimeout(30_000) { importer.progress.first { it is ImportProgress.Finished } }

        val note = notes.getAllNotesAcrossSpaces().single { it.title == "Pic" }
        val blocks = notes.getNoteContent(note.noteId)!!.blocks.filter { it is TextBlock || it is ImageBlock }
        assertEquals(listOf("Before", "image", "after"), blocks.map { if (it is TextBlock) it.text else "image" })
    }

    @Test
    fun importStoppedBeforeItsFirstStepStillEndsStopped() = runBlocking {
        val vault = dir.resolve("Soon").apply { mkdirs() }
        vault.resolve("A.md").writeText("a\n")
        // The import's one thread is busy until the stop has been asked for.
        val thread = Executors.newSingleThreadExecutor()
        val busy = CountDownLatch(1)
        thread.execute { busy.await() }
        val (importer, _) = newImporter(scope = CoroutineScope(thread.asCoroutineDispatcher()))

        importer.startImport(ImportFolderReader().readPickedFolder(vault.absolutePath), space)
        importer.stopImport()
        busy.countDown()
        withTimeout(30_000) { importer.progress.first { it == ImportProgress.Stopped } }
        // Releases the executor thread created for this test.
        thread.shutdown()
    }

    @Test
    fun folderOfNotesImportsWithLinksBetweenThemAndTheirImage() = runBlocking {
        val vault = dir.resolve("Vault").apply { mkdirs() }
        // Index holds an aliased wiki link, a relative Markdown link to the same note in sub, an
        // embedded image, a tagged task, and a tip callout with bold, mark and a wiki link.
        vault.resolve("Index.md").writeText("# Index\n\nSee [[Other|the other note]] and [again](sub/Other.md).\n\n![[pic.png]]\n\n- [x] done task #home\n\n> [!tip] Use **bold**, ==mark== and [[Other]]\n")
        vault.resolve("sub").mkdirs()
        vault.resolve("sub/Other.md").writeText("Plain **bold** text\n")
        vault.resolve("pic.png").writeBytes(byteArrayOf(1, 2, 3))

        val (importer, notes) = newImporter()

        importer.startImport(ImportFolderReader().readPickedFolder(vault.absolutePath), space)
        val finished = withTimeout(30_000) { importer.progress.first { it is ImportProgress.Finished } } as ImportProgress.Finished
        // Two Markdown files give two notes; the image file is not counted as a note.
        assertEquals(2, finished.result.importedNoteCount)
        assertEquals(emptyList(), finished.result.failedNames)

        val all = notes.getAllNotesAcrossSpaces()
        val other = assertNotNull(all.firstOrNull { it.title == "Other" })
        val index = assertNotNull(all.firstOrNull { it.title == "Index" })
        val blocks = notes.getNoteContent(index.noteId)!!.blocks
        val linkText = blocks.filterIsInstance<TextBlock>().first().text
        // Both the wiki link and the relative path resolve to the other note's id, and each keeps
        // its shown text.
        assertEquals("See [the other note](fendato://note/${other.noteId}) and [again](fendato://note/${other.noteId}).", linkText)
        val callout = blocks.filterIsInstance<CalloutBlock>().single()
        assertEquals(CalloutType.TIP, callout.calloutType)
        // The callout header is dropped, the formatting markers become spans, and the plain wiki
        // link takes the note title as its text.
        assertEquals("Use bold, mark and [Other](fendato://note/${other.noteId})", callout.text)
        assertEquals(listOf("bold", "mark"), callout.inlineSpans.map { callout.text.substring(it.start, it.end) })
        val image = blocks.filterIsInstance<ImageBlock>().single()
        // The embedded image is copied into the media folder with its bytes unchanged.
        assertTrue(dir.resolve("media").resolve(image.localFilePath!!).readBytes().contentEquals(byteArrayOf(1, 2, 3)))
        // The other note's bold markers become a single span that covers the word bold.
        assertEquals("bold", notes.getNoteContent(other.noteId)!!.blocks.filterIsInstance<TextBlock>().single().let { it.text.substring(it.inlineSpans.single().start, it.inlineSpans.single().end) })
    }
}
