package com.fendato.domain.importer

import com.fendato.data.local.room.entity.NoteKind
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.canvas.CanvasContent
import com.fendato.domain.canvas.CanvasRepository
import com.fendato.domain.importer.canvas.ConvertedCanvas
import com.fendato.domain.importer.canvas.ObsidianCanvasConverter
import com.fendato.domain.importer.markdown.ConvertedNote
import com.fendato.domain.importer.markdown.ImportedNoteConverter
import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.generateSnippet
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.util.media.MediaInfo
import java.util.concurrent.CancellationException

class MarkdownNotesImporter(
    private val repository: NoteRepository,
    private val canvasRepository: CanvasRepository,
) {
    private suspend fun importFilesRecordingCreatedItems(
        pickedFiles: PickedImportFiles,
        spaceId: String,
        createdItems: ItemsCreatedByImport,
        onCanvasSaved: (noteId: String, content: CanvasContent) -> Unit,
        onNoteSaved: (metadata: NoteMetadataEntity, content: NoteContent) -> Unit,
    ): ImportResult {
        // One timestamp is shared by every conversion and metadata row, so all items from a single
        // import carry the same import time.
        val now = System.currentTimeMillis()
        val noteFiles = noteFilesOf(pickedFiles)
        val attachmentsByPath = pickedFiles.files
            .filterNot { ImportPaths.isNoteFile(it.relativePath) }
            .associateBy { it.relativePath }

        // Ids are assigned up front, so links and canvas references can point at notes
        // that have not been imported yet when the file that creates them is processed.
        val plannedFiles = noteFiles.map { PlannedNote(it, newImportId()) }
        val (canvasPlans, markdownPlans) = plannedFiles.partition {
            ImportPaths.isCanvasFile(it.file.relativePath)
        }

        // When two picked files share a relative path, links resolve to the first one's id, though
        // each duplicate is still imported under its own id.
        val targets = ImportedLinkTargets(
            plannedFiles.distinctBy { it.file.relativePath }
                .associate { it.file.relativePath to it.noteId },
            attachmentsByPath.keys,
        )

        val failedNames = mutableSetOf<String>()

        // First pass: decode each file and convert it in memory only.
        val convertedNotes = mutableMapOf<String, ConvertedNote>()
        for (plan in markdownPlans) {
            val sourcePath = plan.file.relativePath
            try {
                convertedNotes[plan.noteId] = ImportedNoteConverter.convert(
                    sourcePath,
                    TextFileDecoder.decode(plan.file.readBytes()),
                    targets.resolverFor(sourcePath),
                    now,
                )
            } catch (cancellation: CancellationException) {
                // Cancellation is rethrown so a cancelled import stops instead of being counted as
                // a failed file.
                throw cancellation
            } catch (exception: Exception) {
                failedNames += sourcePath
            }
        }
        // Canvases are converted after the markdown notes so they can show note titles. Notes that
        // failed to convert have no entry here.
        val noteTitlesById = convertedNotes.mapValues { it.value.title }
        val convertedCanvases = mutableMapOf<String, ConvertedCanvas>()
        for (plan in canvasPlans) {
            val sourcePath = plan.file.relativePath
            try {
                convertedCanvases[plan.noteId] = ObsidianCanvasConverter.convert(
                    TextFileDecoder.decode(plan.file.readBytes()),
                    targets.resolverFor(sourcePath),
                    noteTitlesById,
                    now,
                )
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (exception: Exception) {
                failedNames += sourcePath
            }
        }

        val referencedAttachmentPaths =
            convertedNotes.values.flatMap { note -> note.pendingAttachments.map { it.relativePath } }
                .toSet() +
                convertedCanvases.values.flatMap { converted ->
                    converted.pendingImages.map { it.relativePath }
                }
        // Only notes and canvases that converted count as referrers, so attachments used only by a
        // failed file end up here. Sorting keeps the unlinked note's order stable.
        val unlinkedAttachmentPaths = (attachmentsByPath.keys - referencedAttachmentPaths).sorted()

        val totalNoteCount = plannedFiles.size
        val totalBytes =
            plannedFiles.sumOf { workBytesOf(it.file) } + attachmentsByPath.values.sumOf { it.sizeBytes }
        val progressTracker = ImportProgressTracker(totalNoteCount, totalBytes) { progress ->
            reportImportProgress(progress)
        }

        // Folders are created only after the in-memory conversion pass, so a file that fails to
        // decode has not yet written anything.
        val folderIds = createFolders(
            noteFiles = noteFiles,
            spaceId = spaceId,
            now = now,
            failedNames = failedNames,
            createdItems = createdItems,
        )
        // The caches are keyed by source path or URL, so media shared by several notes is copied
        // once and its bytes are reported once. getOrPut treats a null value as absent, so a
        // failed copy is attempted again on the next reference.
        val copiedMediaByPath = mutableMapOf<String, MediaInfo?>()
        val downloadedWebMediaByUrl = mutableMapOf<String, MediaInfo?>()
        val customPropertyIds = mutableMapOf<String, String>()
        var importedNotesOrCanvases = 0

        // Second pass: save each note by itself and report it back right away.
        suspend fun saveConvertedCanvas(
            plan: PlannedNote,
            converted: ConvertedCanvas,
        ) {
            val resolvedCanvas = withCanvasImagesCopied(converted, failedNames) { relativePath ->
                copiedMediaByPath.getOrPut(relativePath) {
                    copyAttachmentToMedia(attachmentsByPath[relativePath]).also { media ->
                        if (media != null) createdItems.mediaFileNames += media.fileName
                        progressTracker.bytesImported(attachmentsByPath[relativePath]?.sizeBytes ?: 0L)
                    }
                }
            }
            val sourcePath = plan.file.relativePath
            val metadata = importedNoteMetadata(
                plan.noteId,
                ImportPaths.noteTitleOf(sourcePath),
                folderIds[ImportPaths.folderOf(sourcePath)],
                fileDateOf(plan.file, now),
                now,
                spaceId,
                kind = NoteKind.CANVAS,
            )
            // The id is recorded before the saves, so a note whose row was written but whose
            // canvas content failed is still listed as created.
            createdItems.noteIds += metadata.noteId
            // The note row is saved before the canvas content.
            repository.saveNoteInSpace(
                spaceId,
                metadata,
                NoteContent(blocks = emptyList()),
            )
            canvasRepository.saveChanges(
                plan.noteId,
                resolvedCanvas,
                false,
            )
            onCanvasSaved(plan.noteId, resolvedCanvas)
            importedNotesOrCanvases++
        }

        suspend fun saveConvertedNote(
            plan: PlannedNote,
            converted: ConvertedNote,
        ) {
            val rawDetails = ImportedProperties.detailsOf(
                converted.frontMatter,
                converted.inlineTags,
            )
            // Property blocks lead the note.
            val resolvedBlocks = propertyBlocksFor(
                rawDetails.properties,
                spaceId,
                now,
                customPropertyIds,
                createdItems,
            ) + withWebImagesDownloaded(
                withAttachmentsCopied(
                    converted.blocks,
                    converted.pendingAttachments,
                    now,
                    failedNames,
                ) { relativePath ->
                    copiedMediaByPath.getOrPut(relativePath) {
                        copyAttachmentToMedia(attachmentsByPath[relativePath]).also { media ->
                            if (media != null) createdItems.mediaFileNames += media.fileName
                            progressTracker.bytesImported(attachmentsByPath[relativePath]?.sizeBytes ?: 0L)
                        }
                    }
                },
                converted.pendingWebImages,
                now,
            ) { url ->
                downloadedWebMediaByUrl.getOrPut(url) {
                    downloadWebImageToMedia(url).also { media ->
                        if (media != null) createdItems.mediaFileNames += media.fileName
                        progressTracker.bytesImported(media?.sizeBytes ?: 0L)
                    }
                }
            }
            val content = NoteContent(blocks = resolvedBlocks)
            val metadata = importedNoteMetadata(
                plan.noteId,
                converted.title,
                folderIds[ImportPaths.folderOf(plan.file.relativePath)],
                rawDetails.createdAt ?: fileDateOf(plan.file, now),
                now,
                spaceId,
                resolvedBlocks.generateSnippet(),
            )
            createdItems.noteIds += metadata.noteId
            repository.saveNoteInSpace(
                spaceId,
                metadata,
                content,
            )
            onNoteSaved(metadata, content)
            importedNotesOrCanvases++
        }

        // Saving follows the picked order. Each plan appears in at most one of the two maps, and a
        // plan that failed conversion is in neither.
        for (plan in plannedFiles) {
            val sourcePath = plan.file.relativePath
            convertedNotes[plan.noteId]?.let { converted ->
                try {
                    saveConvertedNote(plan, converted)
                } catch (cancellation: CancellationException) {
                    throw cancellation
                } catch (exception: Exception) {
                    failedNames += sourcePath
                }
            }
            convertedCanvases[plan.noteId]?.let { converted ->
                try {
                    saveConvertedCanvas(plan, converted)
                } catch (cancellation: CancellationException) {
                    throw cancellation
                } catch (exception: Exception) {
                    failedNames += sourcePath
                }
            }
            // Every plan is reported, including failed ones, so progress reaches the planned
            // total.
            progressTracker.noteHandled(workBytesOf(plan.file))
        }

        // Attachments nobody points at are kept rather than dropped, gathered in one note.
        if (unlinkedAttachmentPaths.isNotEmpty()) {
            try {
                val (blocks, pendingAttachments) = unlinkedAttachmentBlocks(unlinkedAttachmentPaths, now)
                val content = NoteContent(
                    blocks = withAttachmentsCopied(
                        blocks,
                        pendingAttachments,
                        now,
                        failedNames,
                    ) { relativePath ->
                        copiedMediaByPath.getOrPut(relativePath) {
                            copyAttachmentToMedia(attachmentsByPath[relativePath]).also { media ->
                                if (media != null) createdItems.mediaFileNames += media.fileName
                                progressTracker.bytesImported(attachmentsByPath[relativePath]?.sizeBytes ?: 0L)
                            }
                        }
                    },
                )
                // This note gets a fresh id outside the link targets, so no imported file links to
                // it. Without a single shared top folder it has no folder.
                val metadata = importedNoteMetadata(
                    newImportId(),
                    "Unlinked attachments",
                    sharedTopFolderOf(pickedFiles.files)?.let { folderIds[it] },
                    now,
                    now,
                    spaceId,
                    content.blocks.generateSnippet(),
                )
                createdItems.noteIds += metadata.noteId
                repository.saveNoteInSpace(
                    spaceId,
                    metadata,
                    content,
                )
                onNoteSaved(metadata, content)
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (exception: Exception) {
                // This fixed label stands in the failure list in place of a file path.
                failedNames += "Unlinked attachments"
            }
        }

        // Media is counted by distinct successful copies and downloads, not by how many times
        // notes reference them.
        return ImportResult(
            spaceId,
            importedNotesOrCanvases,
            folderIds.size,
            copiedMediaByPath.values.count { it != null } +
                downloadedWebMediaByUrl.values.count { it != null },
            failedNames.toList(),
        )
    }

    /**
     * The caller supplies this object, and it is filled as each item is created. An item is listed
     * even when a later step for it throws.
     */
    class ItemsCreatedByImport {
        val noteIds = mutableListOf<String>()
        val folderIds = mutableListOf<String>()
        val customPropertyIds = mutableListOf<String>()
        val propertyTagIds = mutableListOf<String>()
        val mediaFileNames = mutableListOf<String>()
    }

    private class PlannedNote(
        val file: ImportFile,
        val noteId: String,
    )
}
