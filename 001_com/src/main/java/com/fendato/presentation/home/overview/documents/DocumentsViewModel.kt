/*
 * Keeps the document blocks from the repository's document flow grouped by month for the screen,
 * and turns a picked file into a new document block in the Inbox note. Each emission is sorted
 * newest note first, grouped by monthYearOf of the note's creation time and mapped to
 * DocumentGroup values. stateIn with Eagerly starts collecting when the view model is created and
 * holds an empty list until the first emission.
 */
package com.fendato.presentation.home.overview.documents

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fendato.domain.model.DocumentBlock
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

/** The documents of the active space grouped by month, and adding a file to the Inbox note. */
class DocumentsViewModel(
    private val repository: NoteRepository,
    private val activeSpaceStore: ActiveSpaceStore,
    private val mediaStorageHelper: MediaStorageHelper,
) : ViewModel() {
    /**
     * groupBy keeps keys in first-seen order, so after the descending sort the groups run newest
     * month first and each group's first entity has its latest creation time, used as the group
     * time. Example: creation times 300 and 200 in one month and 100 in an earlier month give
     * groups [300, 200] then [100], the first with time 300.
     */
    val groupedBlocks: StateFlow<List<DocumentGroup>> = repository.getAllDocumentsFlow().map { documents ->
        documents.sortedByDescending { it.noteCreatedAt }.groupBy { monthYearOf(it.noteCreatedAt) }.map { (monthYear, entities) ->
            DocumentGroup(
                monthYear,
                entities.first().noteCreatedAt,
                entities.map { DocumentBlock(it.blockId, it.localFilePath, it.fileName, it.mimeType, it.fileSizeString) },
            )
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** Copies the file at [filePath] into the media folder and appends it to the Inbox note. */
    fun createNewDocumentWithFile(filePath: String) {
        // File reading and copying run on the IO dispatcher, away from the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            val file = File(filePath.removePrefix("file://"))
            // The type is guessed from the file name alone; a name with no known extension falls
            // back to a generic binary type.
            val mimeType = java.net.URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"
            // The input stream is opened by the helper through the lambda; a null result ends the
            // launch quietly and adds no block.
            val media = mediaStorageHelper.saveStreamToInternalStorage({ file.inputStream() }, file.extension, mimeType) ?: return@launch
            // The block points at the saved copy's file name, keeps the original name for display
            // and takes the MIME type and size from the saved media.
            val block = DocumentBlock(UUID.randomUUID().toString(), media.localFileName, file.name, media.mimeType, media.formattedSize)
            // appendToInbox holds the sync mutex and creates the Inbox note in the current active
            // space when none exists.
            repository.appendToInbox(block, activeSpaceStore.currentActiveSpaceId())
        }
    }
}
