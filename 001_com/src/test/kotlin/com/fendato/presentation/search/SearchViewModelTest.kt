/*
 * Runs the search view model against a real note repository with a people repository that always
 * reports no one. Notes are saved through the repository. The test calls onQueryChange, waits on
 * the results flow, and checks which note or daily note each result points at. It also checks the
 * text the result shows as matched. One view model and database are built per test instance, and
 * deleteFiles removes only the directory.
 */
package com.fendato.presentation.search

import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.data.local.room.getDatabaseBuilder
import com.fendato.data.local.room.getRoomDatabase
import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.TextBlock
import com.fendato.domain.people.PeopleRepository
import com.fendato.domain.people.PersonWithDetails
import com.fendato.domain.repository.testNoteRepository
import com.fendato.domain.space.ActiveSpaceStore
import java.lang.reflect.Proxy
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class SearchViewModelTest {
    private val dir = Files.createTempDirectory("fendato_search_").toFile()

    private val db = getRoomDatabase(getDatabaseBuilder(dir.resolve("notes.db").absolutePath))
    private val settings = SettingsManager(dir.resolve("settings.properties"))
    private val spaces = ActiveSpaceStore(settings)
    private val repository = testNoteRepository(db, spaces)
    // Only the people list is read, and no person exists.
    private val people = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PeopleRepository::class.java)) { _, _, _ ->
        flowOf(emptyList<PersonWithDetails>())
    } as PeopleRepository
    /**
     * Built once per test instance from the fields above, so every test starts with an empty
     * query.
     */
    private val viewModel = SearchViewModel(repository, people, spaces, settings)

    @AfterTest
    fun deleteFiles() {
        dir.deleteRecursively()
    }

    @Test
    fun queryFindsNoteByItsTextAndClearingEmptiesResults() = runBlocking {
        // Each note has a single text block; the lowercase query below matching "Pack light" shows
        // that matching ignores case.
        repository.saveNote(NoteMetadataEntity("n1", "Lisbon", createdAt = 1L, updatedAt = 2L), NoteContent(blocks = listOf(TextBlock("b1", text = "Pack light"))))
        repository.saveNote(NoteMetadataEntity("n2", "Porto", createdAt = 1L, updatedAt = 2L), NoteContent(blocks = listOf(TextBlock("b2", text = "Wine"))))

        viewModel.onQueryChange("pack")
        val found = withTimeout(10_000) { viewModel.results.first { it.isNotEmpty() } }
        // matchedText is the whole text of the matching block, not only the matched word.
        assertEquals(listOf("n1" to "Pack light"), found.map { it.note.noteId to it.matchedText })

        viewModel.clearQuery()
        withTimeout(10_000) { viewModel.results.first { it.isEmpty() } }
        // clearQuery also resets the query text itself, not only the results.
        assertEquals("", viewModel.query.value)
    }

    @Test
    fun aWordWrittenOnlyInADailyNoteStaysListedAndOpensItsDay() = runBlocking {
        // The word lies past the stored preview, so only the full search can find it.
        repository.saveDailyNote("2026-12-14", NoteContent(blocks = listOf(TextBlock("b1", text = "x".repeat(160)), TextBlock("b2", text = "Ferry at nine"))))

        viewModel.onQueryChange("ferry")
        val found = withTimeout(10_000) { viewModel.results.first { it.isNotEmpty() } }
        // A daily note's result carries the day key to open in dailyDateToOpen, with the matching
        // block's text beside it.
        assertEquals(listOf("2026-12-14" to "Ferry at nine"), found.map { it.dailyDateToOpen to it.matchedText })
    }

    @Test
    fun aWordPastTheFirst150CharactersOfALongLineIsFoundWithTheLineShown() = runBlocking {
        // Each repeat is 59 characters, so four make 236, and "paid" starts at character 265 of
        // the line, well past the first 150.
        val line = "Groceries, coffee with Anna, a long call about the budget, ".repeat(4) + "and the electricity bill got paid"
        repository.saveDailyNote("2026-12-16", NoteContent(blocks = listOf(TextBlock("b1", text = line))))

        viewModel.onQueryChange("paid")
        val found = withTimeout(10_000) { viewModel.results.first { it.isNotEmpty() } }
        // The whole long line comes back as matchedText, not a cut excerpt around the word.
        assertEquals(listOf("2026-12-16" to line), found.map { it.dailyDateToOpen to it.matchedText })
    }
}
