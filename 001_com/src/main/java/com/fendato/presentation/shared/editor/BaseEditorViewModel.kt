package com.fendato.presentation.shared.editor

import androidx.lifecycle.ViewModel
import com.fendato.domain.model.BookmarkBlock
import com.fendato.domain.model.DocumentBlock
import com.fendato.domain.model.ImageBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.WatchState
import com.fendato.domain.movie.idsOfBlocksShowingTitle
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.util.media.MediaInfo
import com.fendato.domain.util.network.HtmlMetadataFetcher
import com.fendato.domain.util.sync.SyncCoordinator
import kotlinx.coroutines.sync.withLock

abstract class BaseEditorViewModel(
    protected val repository: NoteRepository
) : ViewModel() {

    private suspend fun handleDocumentPicked(blockId: String, mediaInfo: MediaInfo) {
        val currentTs = System.currentTimeMillis()
        // A block of any other type keeps all its fields, including updatedAt.
        modifyBlocks { list ->
            mapBlockById(list, blockId) { block -> if (block is DocumentBlock) block.copy(localFilePath = mediaInfo.localFileName, fileName = mediaInfo.originalName, mimeType = mediaInfo.mimeType, fileSizeString = mediaInfo.formattedSize, updatedAt = currentTs) else block }
        }
        scheduleAutosave()
    }

    private suspend fun handleImagePicked(blockId: String, mediaInfo: MediaInfo) {
        val currentTs = System.currentTimeMillis()
        modifyBlocks { list ->
            mapBlockById(list, blockId) { block -> if (block is ImageBlock) block.copy(localFilePath = mediaInfo.localFileName, updatedAt = currentTs) else block }
        }
        scheduleAutosave()
    }

    private suspend fun handleUrlSubmit(url: String, blockId: String) {
        val metadata = HtmlMetadataFetcher.fetchMetadata(url)
        // Taken after the fetch, so updatedAt marks when the metadata arrived, not when the URL
        // was submitted.
        val finalTs = System.currentTimeMillis()
        modifyBlocks { list ->
            mapBlockById(list, blockId) { block -> if (block is BookmarkBlock) block.copy(title = metadata.title, description = metadata.description, previewImageUrl = metadata.imageUrl, updatedAt = finalTs) else block }
        }
        scheduleAutosave()
    }

    // Shares the watch state with every other note in this space that shows the same title.
    private suspend fun applyWatchStateToTitle(
        titleKey: String, state: WatchState, blocksNow: List<NoteBlock>
    ) {
        // A note without a space shares nothing; the call returns quietly.
        val sid = spaceIdOfThisNote() ?: return
        // Holding the shared sync mutex keeps the id lookup and the repository write together, so
        // no other holder of the same lock runs between them.
        SyncCoordinator.mutex.withLock {
            val allIds = blocksNow.idsOfBlocksShowingTitle(titleKey)
            repository.shareWatchStateWithOtherNotes(sid, titleKey, state, allIds)
        }
    }
}
