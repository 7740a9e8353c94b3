/*
 * Keeps the image blocks from the repository's image flow grouped by month, newest first, for the
 * grid, and turns a picked picture into a new image block in the Inbox note. Grouping happens on
 * every emission, and stateIn with Eagerly collects from creation, holding an empty list until the
 * first result. When no MediaStorageHelper is passed in, the view model creates its own.
 */
package com.fendato.presentation.home.overview.images

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fendato.domain.model.ImageBlock
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.space.ActiveSpaceStore
import com.fendato.domain.util.media.MediaStorageHelper
import com.fendato.presentation.home.overview.appendToInbox
import com.fendato.presentation.home.overview.monthYearOf
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** The images of the active space grouped by month, newest first, and adding a picture to the Inbox note. */
class ImagesViewModel(
    private val repository: NoteRepository,
    private val activeSpaceStore: ActiveSpaceStore,
    private val mediaStorageHelper: MediaStorageHelper = MediaStorageHelper(),
) : ViewModel() {
    /**
     * Sorting by descending creation time before groupBy puts the newest month first and the
     * newest image at the front of each group; that first image's time becomes the group time.
     * Example: times 300, 200, 100, with 100 in an earlier month, give [300, 200] with time 300,
     * then [100].
     */
    val groupedBlocks: StateFlow<List<ImageGroup>> = repository.getAllImagesFlow().map { images ->
        images.sortedByDescending { it.noteCreatedAt }.groupBy { monthYearOf(it.noteCreatedAt) }.map { (monthYear, entities) ->
            ImageGroup(monthYear, entities.first().noteCreatedAt, entities.map { ImageBlock(it.blockId, it.localFilePath, it.sourceUrl) })
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** Copies the picture at [filePath] into the media folder and appends it to the Inbox note. */
    fun createNewImageWithFile(filePath: String) {
        // File reading and copying run on the IO dispatcher.
        viewModelScope.launch(Dispatchers.IO) {
            val file = File(filePath.removePrefix("file://"))
            // A name the guess does not recognise is stored with the wildcard image type.
            val mimeType = java.net.URLConnection.guessContentTypeFromName(file.name) ?: "image/*"
            // A null save result ends the launch quietly, and no block is appended.
            val media = mediaStorageHelper.saveStreamToInternalStorage({ file.inputStream() }, file.extension, mimeType) ?: return@launch
            // The new block gets only a fresh id and the saved copy's file name; the original file
            // name is not kept.
            val block = ImageBlock(UUID.randomUUID().toString(), media.localFileName)
            // Appended under the sync mutex; a missing Inbox note is created in the current active
            // space.
            repository.appendToInbox(block, activeSpaceStore.currentActiveSpaceId())
        }
    }
}
