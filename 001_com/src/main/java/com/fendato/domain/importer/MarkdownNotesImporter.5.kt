package com.fendato.domain.importer

import com.fendato.domain.importer.markdown.PendingAttachment
import com.fendato.domain.importer.markdown.PendingWebImage
import com.fendato.domain.model.BookmarkBlock
import com.fendato.domain.model.DocumentBlock
import com.fendato.domain.model.HeadingBlock
import com.fendato.domain.model.ImageBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.TextBlock
import com.fendato.domain.util.media.MediaInfo

class MarkdownNotesImporter {
    private fun unlinkedAttachmentBlocks(
        attachmentPaths: List<String>,
        now: Long
    ): Pair<List<NoteBlock>, List<PendingAttachment>> {
        val blocks = mutableListOf<NoteBlock>()
        val pending = mutableListOf<PendingAttachment>()
        // groupBy keeps folders in order of first appearance and gathers a folder's files even
        // when they are not adjacent. Root files have an empty folder and get no heading.
        attachmentPaths.groupBy { ImportPaths.folderOf(it) }.forEach { (folder, paths) ->
            if (folder.isNotEmpty()) {
                blocks += HeadingBlock(
                    id = newImportId(), text = folder, level = 2,
                    updatedAt = now
                )
            }
            paths.forEach { path ->
                val id = newImportId()
                blocks += if (ImportPaths.isImageFile(path)) {
                    ImageBlock(id = id, updatedAt = now)
                } else {
                    DocumentBlock(
                        id = id,
                        fileName = path.substringAfterLast('/'),
                        updatedAt = now
                    )
                }
                // Pending entries are keyed by block id, so the copy step can find this block
                // again.
                pending += PendingAttachment(id, path)
            }
        }
        return blocks to pending
    }

    /**
     * A root-level file gives an empty first segment, which yields null. An empty list or more
     * than one top folder also yields null.
     */
    private fun sharedTopFolderOf(files: List<ImportFile>) =
        files.map { it.relativePath.substringBefore('/', "") }
            .toSet()
            .singleOrNull()
            ?.takeIf { it.isNotEmpty() }

    /**
     * Replaces the blocks of [pendingAttachments] with their copied files. An attachment
     * that could not be copied degrades to a plain Text block of the filename; the path
     * is added to [failedNames].
     */
    private suspend fun withAttachmentsCopied(
        blocks: List<NoteBlock>,
        pendingAttachments: List<PendingAttachment>,
        now: Long,
        failedNames: MutableSet<String>,
        copiedAttachmentFor: suspend (String) -> MediaInfo?
    ): List<NoteBlock> {
        val pendingByBlockId = pendingAttachments.associate { it.blockId to it.relativePath }
        return blocks.map { block ->
            val relativePath = pendingByBlockId[block.id] ?: return@map block
            val info = copiedAttachmentFor(relativePath)
            if (info == null) {
                // The full relative path is recorded, while the fallback block shows only the
                // filename.
                failedNames += relativePath
                TextBlock(
                    id = block.id,
                    text = relativePath.substringAfterLast('/'),
                    indentationLevel = block.indentationLevel,
                    updatedAt = now
                )
            } else when (block) {
                is ImageBlock -> block.copy(localFilePath = info.localFileName)
                is DocumentBlock -> block.copy(
                    localFilePath = info.localFileName,
                    mimeType = info.mimeType,
                    fileSizeString = info.formattedSize
                )
                else -> block
            }
        }
    }

    /**
     * Replaces the blocks of [pendingWebImages] with their downloaded images. An image
     * that cannot be fetched degrades to a Bookmark block pointing at the source URL.
     */
    private suspend fun withWebImagesDownloaded(
        blocks: List<NoteBlock>,
        pendingWebImages: List<PendingWebImage>,
        now: Long,
        downloadedImageFor: suspend (String) -> MediaInfo?
    ): List<NoteBlock> {
        val pendingByBlockId = pendingWebImages.associateBy { it.blockId }
        return blocks.map { block ->
            val pending = pendingByBlockId[block.id] ?: return@map block
            val info = downloadedImageFor(pending.url)
            // A successful download still becomes a Bookmark if the block is not an ImageBlock, so
            // the fetched info is dropped.
            if (info != null && block is ImageBlock) {
                // Keep the source URL alongside the downloaded file.
                block.copy(localFilePath = info.localFileName, sourceUrl = pending.url)
            } else {
                // The title stays null when the alt text is blank or just repeats the URL.
                BookmarkBlock(
                    id = block.id,
                    url = pending.url,
                    title = pending.altText.takeIf { it.isNotBlank() && it != pending.url },
                    indentationLevel = block.indentationLevel,
                    updatedAt = now
                )
            }
        }
    }

}
