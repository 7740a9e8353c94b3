/*
 * Tests DocumentsViewModel with a Room database, a space store and a media folder, all under a
 * temporary directory. Adding a picked file copies its bytes into media and lists the file as a
 * document block. Clicking that block in DocumentsScreen hands the open callback a path inside the
 * media folder. Each test builds its own database, and the folder is removed afterwards.
 */
package com.fendato.presentation.home.overview

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.getDatabaseBuilder
import com.fendato.data.local.room.getRoomDatabase
import com.fendato.domain.repository.testNoteRepository
import com.fendato.domain.space.ActiveSpaceStore
import com.fendato.domain.util.media.MediaStorageHelper
import com.fendato.presentation.home.overview.documents.DocumentsScreen
import com.fendato.presentation.home.overview.documents.DocumentsViewModel
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.koin.compose.KoinIsolatedContext
import org.koin.dsl.koinApplication
import org.koin.dsl.module

class DocumentsViewModelTest {
    private val dir = Files.createTempDirectory("fendato_documents_").toFile()

    @AfterTest
    fun deleteFiles() {
        dir.deleteRecursively()
    }

    @Test
    fun addedFileIsCopiedIntoMediaAndListed() = runBlocking {
        val db = getRoomDatabase(getDatabaseBuilder(dir.resolve("notes.db").absolutePath))
        val spaces = ActiveSpaceStore(SettingsManager(dir.resolve("settings.properties")))
        val media = dir.resolve("media").apply { mkdirs() }
        val viewModel = DocumentsViewModel(testNoteRepository(db, spaces), spaces, MediaStorageHelper(media))
        // The picked file lives outside media, so finding its text under media shows that it was
        // copied.
        val picked = dir.resolve("report.txt").apply { writeText("quarterly numbers") }

        viewModel.createNewDocumentWithFile(picked.absolutePath)

        // Waits up to ten seconds for the first non-empty grouping.
        val groups = withTimeout(10_000) { viewModel.groupedBlocks.first { it.isNotEmpty() } }
        // One group holding one block is expected from a single added file.
        val document = groups.single().blocks.single()
        assertEquals("report.txt", document.fileName)
        // The stored localFilePath, resolved against the media folder, must hold the picked file's
        // text.
        assertEquals("quarterly numbers", media.resolve(document.localFilePath!!).readText())
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun clickedDocumentOpensByItsPathInTheMediaFolder() {
        val db = getRoomDatabase(getDatabaseBuilder(dir.resolve("notes.db").absolutePath))
        val spaces = ActiveSpaceStore(SettingsManager(dir.resolve("settings.properties")))
        val media = dir.resolve("media").apply { mkdirs() }
        val viewModel = DocumentsViewModel(testNoteRepository(db, spaces), spaces, MediaStorageHelper(media))
        // The file is added before composing, and the next line waits for the listing.
        viewModel.createNewDocumentWithFile(dir.resolve("report.txt").apply { writeText("quarterly numbers") }.absolutePath)
        // This function does not suspend, so the wait runs inside runBlocking.
        val document = runBlocking { withTimeout(10_000) { viewModel.groupedBlocks.first { it.isNotEmpty() } } }.single().blocks.single()
        var openedPath: String? = null

        runComposeUiTest {
            setContent {
                // An isolated Koin provides a MediaStorageHelper over the same media folder for
                // the screen.
                KoinIsolatedContext(koinApplication { modules(module { single { MediaStorageHelper(media) } }) }) {
                    // The open callback only records the path it was given.
                    DocumentsScreen(onBack = {}, onPickClick = {}, onOpenFile = { path, _ -> openedPath = path }, viewModel = viewModel)
                }
            }
            onNodeWithText("report.txt").performClick()
        }

        // The clicked document opens at the absolute path of its stored file inside media.
        assertEquals(media.resolve(document.localFilePath!!).absolutePath, openedPath)
    }
}
