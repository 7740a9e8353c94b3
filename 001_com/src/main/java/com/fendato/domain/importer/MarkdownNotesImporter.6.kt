package com.fendato.domain.importer

import com.fendato.data.local.room.entity.CanvasNodeType
import com.fendato.domain.canvas.CanvasContent
import com.fendato.domain.importer.canvas.ConvertedCanvas
import com.fendato.domain.util.media.MediaInfo
import com.fendato.domain.util.media.MediaStorageHelper
import com.fendato.domain.util.media.WebImageFetcher
import com.fendato.domain.util.media.mimeTypeForExtension
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.job

class MarkdownNotesImporter(
    private val mediaStorageHelper: MediaStorageHelper,
    private val webImageFetcher: WebImageFetcher,
) {
    private var importJob: Job? = null

    /**
     * What a single import wrote, tracked as it happens.
     */
    private class ItemsCreatedByImport {
        val noteIds = mutableListOf<String>()
        val folderIds = mutableListOf<String>()
        val customPropertyIds = mutableListOf<String>()
        val propertyTagIds = mutableListOf<String>()
        val mediaFileNames = mutableListOf<String>()
    }

    private suspend fun downloadWebImage(
        url: String,
        progressTracker: ImportProgressTracker,
        createdItems: ItemsCreatedByImport,
    ): MediaInfo? {
        progressTracker.attachmentCopying(
            fileName = url.substringBefore('?').substringAfterLast('/').ifBlank { url },
            copiedBytes = 0L,
        )
        val media = webImageFetcher.fetchIntoMedia(url)
        if (media != null) createdItems.mediaFileNames.add(media.localFileName)
        return media
    }

    private suspend fun withCanvasImagesCopied(
        convertedCanvas: ConvertedCanvas,
        failedNames: MutableSet<String>,
        copiedAttachmentFor: suspend (String) -> MediaInfo?,
    ): CanvasContent {
        // If two pending images share a nodeId, the later one wins.
        val imageByNodeId = convertedCanvas.pendingImages.associate { it.nodeId to it.relativePath }
        val nodes = buildList {
            convertedCanvas.content.nodes.forEach { node ->
            val imagePath = imageByNodeId[node.nodeId]
            if (imagePath == null) {
                add(node)
            } else {
                val copied = copiedAttachmentFor(imagePath)
                if (copied == null) {
                    // A failed image is not dropped. It becomes a text node with its file name, so
                    // the canvas keeps its layout.
                    failedNames.add(imagePath)
                    add(
                        node.copy(
                            text = imagePath.substringAfterLast('/'),
                            type = CanvasNodeType.TEXT,
                        ),
                    )
                } else {
                    add(node.copy(imageFileName = copied.localFileName))
                }
            }
            }
        }
        // Node order is unchanged. Only image nodes are replaced.
        return convertedCanvas.content.copy(nodes = nodes)
    }

    private suspend fun copyAttachment(
        file: ImportFile,
        progressTracker: ImportProgressTracker,
        createdItems: ItemsCreatedByImport,
    ): MediaInfo? {
        val fileName = file.relativePath.substringAfterLast('/')
        // "dir/Photo.JPG" gives "jpg". A name without a dot gives "".
        val ext = fileName.substringAfterLast('.', "").lowercase()
        // ensureActive() in the progress callback lets a stopped import
        // cancel the copy midway.
        val job = currentCoroutineContext().job
        val media = finishEvenIfStopped {
            mediaStorageHelper.saveStreamToInternalStorage(
                openInputStream = { file.openStream() },
                fileExtension = ext,
                contentType = mimeTypeForExtension(ext) ?: "application/octet-stream",
                onProgress = { copiedBytes ->
                    job.ensureActive()
                    progressTracker.attachmentCopying(
                        fileName = fileName,
                        copiedBytes = copiedBytes.coerceAtMost(file.sizeBytes),
                    )
                },
            )
        }
        if (media != null) createdItems.mediaFileNames.add(media.localFileName)
        // Reported even when the copy failed, so the progress total still advances past this file.
        progressTracker.attachmentFinished(file.sizeBytes)
        return media
    }
}
