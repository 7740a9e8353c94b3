package com.fendato.presentation.home.overview

import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.getDatabaseBuilder
import com.fendato.data.local.room.getRoomDatabase
import com.fendato.domain.repository.testNoteRepository
import com.fendato.domain.space.ActiveSpaceStore
import com.fendato.domain.util.media.MediaStorageHelper
import com.fendato.presentation.home.overview.documents.DocumentsViewModel
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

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
        val picked = dir.resolve("report.txt").apply { writeText("quarterly numbers") }

        viewModel.createNewDocumentWithFile(picked.absolutePath)

        val groups = withTimeout(10_000) { viewModel.groupedBlocks.first { it.isNotEmpty() } }
        val document = groups.single().blocks.single()
        assertEquals("report.txt", document.fileName)
        assertEquals("quarterly numbers", media.resolve(document.localFilePath!!).readText())
    }
}
