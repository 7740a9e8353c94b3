/*
 * Tests that ImagesViewModel copies a picked picture into the media folder and lists it. The
 * active space is switched away from the default first, so the listing must follow that space. The
 * database, settings and media all live in a temporary folder.
 */
package com.fendato.presentation.home.overview

import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.getDatabaseBuilder
import com.fendato.data.local.room.getRoomDatabase
import com.fendato.domain.repository.testNoteRepository
import com.fendato.domain.space.ActiveSpaceStore
import com.fendato.domain.util.media.MediaStorageHelper
import com.fendato.presentation.home.overview.images.ImagesViewModel
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class ImagesViewModelTest {
    private val dir = Files.createTempDirectory("fendato_images_").toFile()

    @AfterTest
    fun deleteFiles() {
        dir.deleteRecursively()
    }

    @Test
    fun addedPictureIsCopiedIntoMediaAndListedInTheActiveSpace() = runBlocking {
        val db = getRoomDatabase(getDatabaseBuilder(dir.resolve("notes.db").absolutePath))
        val spaces = ActiveSpaceStore(SettingsManager(dir.resolve("settings.properties")))
        // The Inbox the picture goes into is made in the space that is active, where the list looks.
        spaces.setActiveSpace("imported")
        val media = dir.resolve("media").apply { mkdirs() }
        val viewModel = ImagesViewModel(testNoteRepository(db, spaces), spaces, MediaStorageHelper(media))
        // Three bytes are written, so a size of 3 in the copy shows the whole file came across.
        val picked = dir.resolve("beach.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }

        viewModel.createNewImageWithFile(picked.absolutePath)

        // Waits up to ten seconds for the first non-empty grouping, which has one group holding
        // one image.
        val groups = withTimeout(10_000) { viewModel.groupedBlocks.first { it.isNotEmpty() } }
        val image = groups.single().blocks.single()
        // The copy is read through its localFilePath resolved against the media folder.
        assertEquals(3, media.resolve(image.localFilePath!!).readBytes().size)
    }
}
