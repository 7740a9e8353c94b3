package com.fendato.domain.importer

import com.fendato.data.local.room.entity.CanvasNodeType
import com.fendato.data.local.room.entity.CustomPropertyEntity
import com.fendato.data.local.room.entity.FolderEntity
import com.fendato.data.local.room.entity.NoteKind
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.canvas.CanvasContent
import com.fendato.domain.canvas.CanvasRepository
import com.fendato.domain.importer.canvas.ConvertedCanvas
import com.fendato.domain.importer.canvas.ObsidianCanvasConverter
import com.fendato.domain.importer.markdown.ConvertedNote
import com.fendato.domain.importer.markdown.ImportedNoteConverter
import com.fendato.domain.importer.markdown.PendingAttachment
import com.fendato.domain.importer.markdown.PendingWebImage
import com.fendato.domain.model.BookmarkBlock
import com.fendato.domain.model.DocumentBlock
import com.fendato.domain.model.HeadingBlock
import com.fendato.domain.model.ImageBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.PropertyBlock
import com.fendato.domain.model.TextBlock
import com.fendato.domain.model.generateSnippet
import com.fendato.domain.reminders.ReminderRescheduler
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.util.media.MediaInfo
import com.fendato.domain.util.media.MediaStorageHelper
import com.fendato.domain.util.media.WebImageFetcher
import com.fendato.domain.util.media.mimeTypeForExtension
import java.util.Locale
import okio.buffer
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Imports picked note, canvas and attachment files into a space as a background job and publishes
 * its state through progress. startImport, stopImport and clearFinishedImport move that state from
 * NotStarted to Importing, then to Stopping and Stopped or to Finished, and back to NotStarted.
 * importFiles can also be called directly; when cancelled, it deletes everything recorded in its
 * ItemsCreatedByImport.
 */
class MarkdownNotesImporter(
    private val repository: NoteRepository,
    private val canvasRepository: CanvasRepository,
    private val mediaStorageHelper: MediaStorageHelper,
    private val webImageFetcher: WebImageFetcher,
    private val reminderRescheduler: ReminderRescheduler,
    private val appScope: CoroutineScope,
) {
    /** Everything a single [importFiles] call wrote, so cancellation can undo it. */
    internal class ItemsCreatedByImport {
        val noteIds: MutableList<String> = mutableListOf() // notes this import created
        val folderIds: MutableList<String> = mutableListOf() // folders this import created
        val customPropertyIds: MutableList<String> = mutableListOf() // custom properties this import created
        val propertyTagIds: MutableList<String> = mutableListOf() // property tags this import created
        val mediaFileNames: MutableList<String> = mutableListOf() // media files copied into app storage
    }

    /**
     * Written by the start, stop and clear methods, by reportImportProgress while the job runs,
     * and by runStartImport when the job ends; progress exposes it read-only.
     */
    private val _progress = MutableStateFlow<ImportProgress>(ImportProgress.NotStarted)
    val progress: StateFlow<ImportProgress> = _progress.asStateFlow()

    /**
     * Job of the most recently started import; stopImport cancels it, and nothing resets it when
     * the job ends.
     */
    private var importJob: Job? = null

    @OptIn(ExperimentalCoroutinesApi::class)
    fun startImport(pickedFiles: PickedImportFiles, spaceId: String) {
        // The total is computed here as well as inside the import, so the first Importing state
        // already shows the right note count, with doneFraction at 0.
        val noteFiles = noteFilesOf(pickedFiles)
        _progress.value = ImportProgress.Importing(
            handledNoteCount = 0,
            totalNoteCount = noteFiles.size,
            doneFraction = 0f,
        )
        // ATOMIC makes the body start even if stopImport cancels the job before it is scheduled.
        // runStartImport therefore still closes the picked files and moves the state from Stopping
        // to Stopped. With a default start, a job cancelled before it ran would skip the body, and
        // Stopping would stay shown.
        importJob = appScope.launch(start = CoroutineStart.ATOMIC) {
            runStartImport(pickedFiles, spaceId)
        }
    }

    fun stopImport() {
        // Only a running import can be stopped; in every other state this returns without doing
        // anything.
        if (_progress.value !is ImportProgress.Importing) return
        // Set before cancelling. reportImportProgress never overwrites a state that is not
        // Importing, so late progress updates from the cancelled job cannot hide the stop.
        _progress.value = ImportProgress.Stopping
        importJob?.cancel()
    }

    fun clearFinishedImport() {
        // Finished carries a result, so it is matched by type, while Stopped is compared by
        // equality. Importing and Stopping are left alone, so a running or stopping import is
        // never reset here.
        if (_progress.value is ImportProgress.Finished || _progress.value == ImportProgress.Stopped) {
            _progress.value = ImportProgress.NotStarted
        }
    }

    /**
     * Imports the picked files into [spaceId]. If the import is cancelled, everything it
     * created so far is deleted before the cancellation is rethrown.
     */
    suspend fun importFiles(
        pickedFiles: PickedImportFiles,
        spaceId: String,
        // Notified for each canvas the import saves; does nothing by default.
        onCanvasSaved: (noteId: String, content: CanvasContent) -> Unit =
            { _, _ -> },
        // Notified for each note the import saves; does nothing by default.
        onNoteSaved: (NoteMetadataEntity, NoteContent) -> Unit =
            { _, _ -> },
    ): ImportResult {
        // Passed to every step below. Each step appends ids and file names as it creates them, so
        // after a cancellation this holds everything that must be undone.
        val createdItems = ItemsCreatedByImport()
        try {
            return importFilesRecordingCreatedItems(
                pickedFiles,
                spaceId,
                createdItems,
                onCanvasSaved,
                onNoteSaved,
            )
        } catch (cancellation: CancellationException) {
            // The job is already cancelled, so in a normal coroutine every suspension inside
            // this would throw again at once — that is what NonCancellable is for.
            withContext(NonCancellable) { deleteCreatedItems(createdItems) }
            // Rethrown after cleanup so the coroutine still ends as cancelled; runStartImport
            // turns it into the Stopped state.
            throw cancellation
        }
    }

    /** Shows a running import's progress; a stop already asked for stays shown. */
    private fun reportImportProgress(progress: ImportProgress.Importing) {
        // update applies the check and the write as one atomic compare-and-set, so a Stopping
        // written concurrently by stopImport is not replaced by a progress value computed before
        // it.
        _progress.update { current -> if (current is ImportProgress.Importing) progress else current }
    }

    /**
     * Pairs a note or canvas file with the id chosen for it before any conversion runs.
     */
    private class PlannedNote(val file: ImportFile, val noteId: String)

    /**
     * Creates one folder per path from ImportPaths.folderPathsHoldingNotes and returns a map from
     * path to folder id. A path whose insert failed is absent from the map and listed in
     * failedNames.
     */
    private suspend fun createFolders(
        noteFiles: List<ImportFile>,
        spaceId: String,
        now: Long,
        failedNames: MutableSet<String>,
        createdItems: ItemsCreatedByImport,
    ): Map<String, String> {
        // Map each folder that holds notes to the id we give it, starting at
        // the top so a folder's id is ready before we make its children.
        val folderIdsByPath = mutableMapOf<String, String>()
        /**
         * Sorting by slash count puts parents before their children, with case-insensitive order
         * within a depth. For example, "b/c", "A/x" and "a" sort to "a", "A/x", "b/c".
         */
        val folderPaths = ImportPaths.folderPathsHoldingNotes(noteFiles.map { it.relativePath })
            .sortedWith(compareBy({ it.count { char -> char == '/' } }, { it.lowercase() }))
        for (folderPath in folderPaths) {
            // A fresh id for each path, even if the insert then fails.
            val folderId = newImportId()
            try {
                // Record the id before the insert, so it is tracked even if the insert throws.
                createdItems.folderIds += folderId
                // If the parent path is missing from the map, because it was not listed or its
                // insert failed, the lookup below gives null and the folder is created at the top
                // level.
                val parentPath = ImportPaths.folderOf(folderPath)
                repository.insertFolderInSpace(
                    spaceId,
                    FolderEntity(
                        folderId = folderId,
                        name = folderPath.substringAfterLast('/'),
                        parentFolderId = folderIdsByPath[parentPath],
                        createdAt = now,
                        spaceId = spaceId,
                    ),
                )
                // Added only after a successful insert, so child folders and notes are never given
                // the id of a folder that was not saved.
                folderIdsByPath[folderPath] = folderId
            } catch (e: CancellationException) {
                // Cancellation must reach importFiles so that cleanup runs; it is not counted as a
                // failed folder.
                throw e
            } catch (_: Exception) {
                // A failed folder does not stop the import; notes inside it are saved with a null
                // folder id.
                failedNames += folderPath
            }
        }
        return folderIdsByPath
    }

    /**
     * Converts every file in memory first, then creates folders, then saves notes and canvases one
     * by one with their attachments, and finally gathers unreferenced attachments into one extra
     * note. Per-file failures go into failedNames instead of aborting. Cancellation is always
     * rethrown.
     */
    private suspend fun importFilesRecordingCreatedItems(
        pickedFiles: PickedImportFiles,
        spaceId: String,
        createdItems: ItemsCreatedByImport,
        onCanvasSaved: (noteId: String, content: CanvasContent) -> Unit,
        onNoteSaved: (metadata: NoteMetadataEntity, content: NoteContent) -> Unit,
    ): ImportResult {
        // One timestamp for the whole run. It is used as updatedAt and as the fallback creation
        // time, so every imported item shares it.
        val now = System.currentTimeMillis()
        val noteFiles = noteFilesOf(pickedFiles)
        // Every picked file that is not a note or canvas counts as an attachment, keyed by path;
        // if two files share a path, the later one wins.
        val attachmentsByPath = pickedFiles.files
            .filterNot { ImportPaths.isNoteFile(it.relativePath) }
            .associateBy { it.relativePath }

        // Ids are assigned up front, so links and canvas references can point at notes
        // that have not been imported yet when the file that creates them is processed.
        val plannedFiles = noteFiles.map { PlannedNote(it, newImportId()) }
        // Markdown and canvas files are converted in separate loops, markdown first, because
        // canvas conversion needs the titles of the converted markdown notes.
        val (canvasPlans, markdownPlans) = plannedFiles.partition {
            ImportPaths.isCanvasFile(it.file.relativePath)
        }

        // When several files share a path, only the first plan's id becomes the link target for
        // that path.
        val targets = ImportedLinkTargets(
            plannedFiles.distinctBy { it.file.relativePath }
                .associate { it.file.relativePath to it.noteId },
            attachmentsByPath.keys,
        )

        // A set, so a path that fails in several steps appears only once in the result.
        val failedNames = mutableSetOf<String>()

        // First pass: decode each file and convert it in memory only.
        val convertedNotes = mutableMapOf<String, ConvertedNote>()
        for (plan in markdownPlans) {
            val sourcePath = plan.file.relativePath
            try {
                // Only notes that convert successfully enter the map, keyed by planned id. A file
                // whose read, decode or conversion throws is skipped in the save pass.
                convertedNotes[plan.noteId] = ImportedNoteConverter.convert(
                    sourcePath,
                    TextFileDecoder.decode(plan.file.readBytes()),
                    targets.resolverFor(sourcePath),
                    now,
                )
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (exception: Exception) {
                failedNames += sourcePath
            }
        }
        // Titles come from conversion, so markdown notes that failed to convert are absent here.
        val noteTitlesById = convertedNotes.mapValues { it.value.title }
        val convertedCanvases = mutableMapOf<String, ConvertedCanvas>()
        for (plan in canvasPlans) {
            val sourcePath = plan.file.relativePath
            try {
                // Same pattern as for markdown: a canvas that fails to read, decode or convert is
                // listed in failedNames and never saved.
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

        // Paths referenced by any converted note or canvas. An attachment referenced only by a
        // file that failed to convert therefore ends up unlinked.
        val referencedAttachmentPaths =
            convertedNotes.values.flatMap { note -> note.pendingAttachments.map { it.relativePath } }
                .toSet() +
                convertedCanvases.values.flatMap { converted ->
                    converted.pendingImages.map { it.relativePath }
                }
        // Sorted so that grouping by folder in unlinkedAttachmentBlocks yields a stable
        // alphabetical order.
        val unlinkedAttachmentPaths = (attachmentsByPath.keys - referencedAttachmentPaths).sorted()

        val totalNoteCount = plannedFiles.size
        // Total work is the size of each note or canvas, counted as at least 1, plus the size of
        // each attachment. Web image downloads add nothing to this total.
        val totalBytes =
            plannedFiles.sumOf { workBytesOf(it.file) } + attachmentsByPath.values.sumOf { it.sizeBytes }
        // Every progress value the tracker computes goes through reportImportProgress, so none is
        // shown once a stop has been asked for.
        val progressTracker = ImportProgressTracker(totalNoteCount, totalBytes) { progress ->
            reportImportProgress(progress)
        }

        // Folders are derived from all note file paths, including those of files that failed to
        // convert.
        val folderIds = createFolders(
            noteFiles = noteFiles,
            spaceId = spaceId,
            now = now,
            failedNames = failedNames,
            createdItems = createdItems,
        )
        // Caches keyed by path and by URL, so an attachment or image used by several notes is
        // copied or downloaded once. getOrPut treats a stored null as absent, so a failed copy or
        // download is tried again the next time it is referenced.
        val copiedMediaByPath = mutableMapOf<String, MediaInfo?>()
        val downloadedWebMediaByUrl = mutableMapOf<String, MediaInfo?>()
        // Keyed by lowercased name and shared by all notes, so each custom property is looked up
        // or created at most once per import.
        val customPropertyIds = mutableMapOf<String, CustomPropertyEntity>()
        // Counts only notes and canvases whose saves all completed.
        var importedNotesOrCanvases = 0

        // Second pass: save each note by itself and report it back right away.
        suspend fun saveConvertedCanvas(
            plan: PlannedNote,
            converted: ConvertedCanvas,
        ) {
            // Images are copied before anything is saved, so a failure while copying leaves no
            // note row for this canvas.
            val resolvedCanvas = withCanvasImagesCopied(converted, failedNames) { relativePath ->
                copiedMediaByPath.getOrPut(relativePath) {
                    // A path with no matching attachment gives null without copying, and the
                    // canvas step treats that as a failed image.
                    attachmentsByPath[relativePath]?.let { copyAttachment(it, progressTracker, createdItems) }
                }
            }
            val sourcePath = plan.file.relativePath
            // Canvases take their title from the file name, use the file date as creation time,
            // and get the default empty snippet.
            val metadata = importedNoteMetadata(
                plan.noteId,
                ImportPaths.noteTitleOf(sourcePath),
                folderIds[ImportPaths.folderOf(sourcePath)],
                fileDateOf(plan.file, now),
                now,
                spaceId,
                kind = NoteKind.CANVAS,
            )
            // Recorded before the save, so a save that throws or is cancelled midway is still
            // cleaned up; deleteCreatedItems skips ids whose note does not exist.
            createdItems.noteIds += metadata.noteId
            // The note row is saved before the canvas content.
            repository.saveNoteInSpace(
                spaceId,
                metadata,
                NoteContent(blocks = emptyList()),
            )
            // Runs only after the note row exists. If it throws, the file is listed as failed and
            // the counter below is not incremented.
            canvasRepository.saveChanges(
                plan.noteId,
                resolvedCanvas,
                false,
            )
            // Reached only when both saves succeeded, so runStartImport indexes only canvases
            // whose content was saved.
            onCanvasSaved(plan.noteId, resolvedCanvas)
            importedNotesOrCanvases++
        }

        suspend fun saveConvertedNote(
            plan: PlannedNote,
            converted: ConvertedNote,
        ) {
            // Splits front matter and inline tags into a list of properties and an optional
            // creation date; the date is used for the metadata below.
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
                        // Same cached lookup as for canvas images. An unknown path yields null,
                        // and the block then degrades to a text block.
                        attachmentsByPath[relativePath]?.let { copyAttachment(it, progressTracker, createdItems) }
                    }
                },
                converted.pendingWebImages,
                now,
            ) { url ->
                downloadedWebMediaByUrl.getOrPut(url) {
                    // Downloads run on the blocks after attachments were copied, and only blocks
                    // listed in pendingWebImages are replaced.
                    downloadWebImage(url, progressTracker, createdItems)
                }
            }
            val content = NoteContent(blocks = resolvedBlocks)
            // The snippet is generated from the final blocks, so it reflects the property blocks
            // and the degraded text or bookmark blocks.
            val metadata = importedNoteMetadata(
                plan.noteId,
                converted.title,
                folderIds[ImportPaths.folderOf(plan.file.relativePath)],
                rawDetails.createdAt ?: fileDateOf(plan.file, now),
                now,
                spaceId,
                resolvedBlocks.generateSnippet(),
            )
            // Recorded before saving for the same reason as canvases: a partial save is still
            // cleaned up.
            createdItems.noteIds += metadata.noteId
            repository.saveNoteInSpace(
                spaceId,
                metadata,
                content,
            )
            // Called only after the save succeeds, so runStartImport indexes only saved notes.
            onNoteSaved(metadata, content)
            importedNotesOrCanvases++
        }

        // Saved in picked order. A plan appears in at most one of the two maps, and in neither if
        // its conversion failed.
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
            // Called for every plan, whether saved or failed, so the handled count reaches
            // totalNoteCount when the loop ends.
            progressTracker.noteHandled(workBytesOf(plan.file))
        }

        // Attachments nobody points at are kept rather than dropped, gathered in one note.
        if (unlinkedAttachmentPaths.isNotEmpty()) {
            try {
                // Each pending attachment pairs a new block id with its path, which lets
                // withAttachmentsCopied fill in the copied files.
                val (blocks, pendingAttachments) = unlinkedAttachmentBlocks(unlinkedAttachmentPaths, now)
                val content = NoteContent(
                    blocks = withAttachmentsCopied(
                        blocks,
                        pendingAttachments,
                        now,
                        failedNames,
                    ) { relativePath ->
                        copiedMediaByPath.getOrPut(relativePath) {
                            attachmentsByPath[relativePath]?.let { copyAttachment(it, progressTracker, createdItems) }
                        }
                    },
                )
                // Placed in the folder created for the single top-level folder that all picked
                // files share. Without such a folder, or if it was not created, the note has no
                // folder. It uses now as its creation time and is not counted in
                // importedNotesOrCanvases.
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
                // A failure here is reported under the note title rather than a file path.
                failedNames += "Unlinked attachments"
            }
        }

        // The media count adds successful copies and downloads. The folder count includes only
        // inserted folders. mutableSetOf keeps insertion order, so failed names are listed in the
        // order they failed.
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
     * Turns the imported properties of a note into property blocks, creating missing custom
     * properties and the property tags of tag-holding values in the repository.
     */
    private suspend fun propertyBlocksFor(
        properties: List<ImportedProperty>,
        spaceId: String,
        now: Long,
        customPropertiesByName: MutableMap<String, CustomPropertyEntity>,
        createdItems: ItemsCreatedByImport
    ): List<NoteBlock> {
        val blocks = mutableListOf<NoteBlock>()

        for (property in properties) {
            val destination = property.destination
            // Each property first becomes an empty block of the right kind, and its value is
            // applied afterwards.
            val emptyBlock: PropertyBlock = when (destination) {
                is PropertyDestination.BuiltIn -> {
                    PropertyBlock(
                        id = newImportId(),
                        propertyType = destination.propertyType,
                        updatedAt = now
                    )
                }

                is PropertyDestination.Custom -> {
                    // Lowercasing with Locale.ROOT makes "Status" and "STATUS" share one cache
                    // entry, whatever the device locale.
                    val normalizedName = destination.name.lowercase(Locale.ROOT)
                    var customProperty = customPropertiesByName[normalizedName]
                    if (customProperty == null) {
                        // The repository lookup uses the name as written. A property found here
                        // already existed, so it is not recorded for deletion.
                        customProperty = repository.findCustomPropertyInSpace(spaceId, destination.name)
                        if (customProperty == null) {
                            // Runs to completion even if the import is stopped meanwhile, so the
                            // repository call is not abandoned halfway and returns the row whose
                            // id is recorded below.
                            customProperty = finishEvenIfStopped {
                                repository.createCustomPropertyInSpace(
                                    spaceId = spaceId,
                                    rawName = destination.name,
                                    valueType = destination.valueType
                                )
                            }
                            // Only newly created properties are recorded, so cleanup never deletes
                            // ones that existed before the import.
                            createdItems.customPropertyIds += customProperty.propertyId
                        }
                        customPropertiesByName[normalizedName] = customProperty
                    }

                    PropertyBlock(
                        id = newImportId(),
                        customPropertyId = customProperty.propertyId,
                        customLabel = customProperty.name,
                        customValueType = customProperty.valueType,
                        updatedAt = now
                    )
                }
            }

            // A null result means the value could not be applied, and the property is dropped
            // without a block.
            val block = emptyBlock.withImportedValue(property.value)
            if (block != null) {
                if (block.valueType.holdsTags) {
                    // Non-cancellable like the custom property creation, so the tag rows come back
                    // and their ids can be recorded for cleanup.
                    val tags = finishEvenIfStopped {
                        repository.createPropertyTagsInSpace(spaceId, block.tagPoolKey, block.tags)
                    }
                    createdItems.propertyTagIds += tags.map { it.tagId }
                }
                blocks += block
            }
        }

        return blocks
    }

    private fun unlinkedAttachmentBlocks(
        attachmentPaths: List<String>,
        now: Long
    ): Pair<List<NoteBlock>, List<PendingAttachment>> {
        val blocks = mutableListOf<NoteBlock>()
        val pending = mutableListOf<PendingAttachment>()
        // groupBy keeps folders in order of first appearance, which the sorted input makes
        // alphabetical; files stay sorted within each folder.
        attachmentPaths.groupBy { ImportPaths.folderOf(it) }.forEach { (folder, paths) ->
            if (folder.isNotEmpty()) {
                // A level-2 heading for each non-empty folder; files whose folder is empty are
                // listed without one.
                blocks += HeadingBlock(
                    id = newImportId(), text = folder, level = 2,
                    updatedAt = now
                )
            }
            paths.forEach { path ->
                val id = newImportId()
                // Image files become image blocks; every other file becomes a document block that
                // shows its file name.
                blocks += if (ImportPaths.isImageFile(path)) {
                    ImageBlock(id = id, updatedAt = now)
                } else {
                    DocumentBlock(
                        id = id,
                        fileName = path.substringAfterLast('/'),
                        updatedAt = now
                    )
                }
                // Uses the block's own id, which is how withAttachmentsCopied finds the block to
                // fill.
                pending += PendingAttachment(id, path)
            }
        }
        return blocks to pending
    }

    /**
     * For example, "Vault/a.md" and "Vault/img/b.png" give {"Vault"}, so the result is "Vault".
     * Adding "c.md" gives {"Vault", ""}, which has no single element, so the result is null. Files
     * that all sit at the root give {""}, which takeIf drops.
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
        // If two pending attachments share a block id, the later one wins.
        val pendingByBlockId = pendingAttachments.associate { it.blockId to it.relativePath }
        return blocks.map { block ->
            val relativePath = pendingByBlockId[block.id] ?: return@map block
            val info = copiedAttachmentFor(relativePath)
            if (info == null) {
                failedNames += relativePath
                // Keeps the block id and indentation, so the note's layout stays intact.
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
            // A downloaded image for a block that is not an image block is not used; that block
            // also becomes a bookmark.
            if (info != null && block is ImageBlock) {
                // Keep the source URL alongside the downloaded file.
                block.copy(localFilePath = info.localFileName, sourceUrl = pending.url)
            } else {
                // The title is the alt text unless the alt text is blank or equal to the URL; for
                // example, an empty alt text gives a null title.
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

    internal suspend fun downloadWebImage(
        url: String,
        progressTracker: ImportProgressTracker,
        createdItems: ItemsCreatedByImport,
    ): MediaInfo? {
        progressTracker.attachmentCopying(
            fileName = url.substringBefore('?').substringAfterLast('/').ifBlank { url },
            copiedBytes = 0L,
        )
        val media = webImageFetcher.fetchIntoMedia(url)
        // Recorded so that cancellation cleanup deletes the downloaded file.
        if (media != null) createdItems.mediaFileNames.add(media.localFileName)
        return media
    }

    private suspend fun withCanvasImagesCopied(
        convertedCanvas: ConvertedCanvas,
        failedNames: MutableSet<String>,
        copiedAttachmentFor: suspend (String) -> MediaInfo?,
    ): CanvasContent {
        // Maps each canvas node id to its image path; nodes not in this map are kept as they are.
        val imageByNodeId = convertedCanvas.pendingImages.associate { it.nodeId to it.relativePath }
        val nodes = buildList {
            convertedCanvas.content.nodes.forEach { node ->
            val imagePath = imageByNodeId[node.nodeId]
            if (imagePath == null) {
                add(node)
            } else {
                // Goes through the shared cache, so an image used by several canvases or notes is
                // copied once.
                val copied = copiedAttachmentFor(imagePath)
                if (copied == null) {
                    failedNames.add(imagePath)
                    // A text node showing the file name replaces the image that could not be
                    // copied.
                    add(
                        node.copy(
                            text = imagePath.substringAfterLast('/'),
                            type = CanvasNodeType.TEXT,
                        ),
                    )
                } else {
                    add(node.copy(imagePath = copied.localFileName))
                }
            }
            }
        }
        // Every other part of the canvas content is kept; only the node list is replaced.
        return convertedCanvas.content.copy(nodes = nodes)
    }

    internal suspend fun copyAttachment(
        file: ImportFile,
        progressTracker: ImportProgressTracker,
        createdItems: ItemsCreatedByImport,
    ): MediaInfo? {
        val fileName = file.relativePath.substringAfterLast('/')
        // For example, "Photo.JPG" gives "jpg", and a name without a dot gives "".
        val ext = fileName.substringAfterLast('.', "").lowercase()
        // ensureActive() in the progress callback lets a stopped import
        // cancel the copy midway.
        val job = currentCoroutineContext().job
        // The job is captured before NonCancellable. Inside NonCancellable the context job never
        // reports cancellation, so only the caller's job lets the progress callback abort the
        // copy.
        val media = finishEvenIfStopped {
            mediaStorageHelper.saveStreamToInternalStorage(
                openInputStream = { file.openSource().buffer().inputStream() },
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
        // Recorded only when a file was actually stored.
        if (media != null) createdItems.mediaFileNames.add(media.localFileName)
        // Reports the full size even when the save returned null, so the byte total still
        // advances.
        progressTracker.attachmentFinished(file.sizeBytes)
        return media
    }

    /**
     * Runs [work] in [NonCancellable], so it finishes even when the caller
     * has already been cancelled.
     */
    private suspend fun <T> finishEvenIfStopped(work: suspend () -> T): T {
        return withContext(NonCancellable) {
            work()
        }
    }

    /**
     * Removes everything recorded in [createdItems]. Each deletion is
     * attempted on its own; a failing one does not stop the rest.
     */
    private suspend fun deleteCreatedItems(createdItems: ItemsCreatedByImport) {
        // Deletes notes first, then folders, then custom properties with their tags, then media
        // files.
        createdItems.noteIds.forEach { noteId ->
            tryDeleting {
                // A recorded id may belong to a note whose save never completed, so only notes
                // that exist are deleted.
                if (repository.getNoteById(noteId) != null) {
                    repository.deleteNote(noteId, "")
                }
            }
        }
        createdItems.folderIds.forEach { folderId ->
            tryDeleting { repository.deleteFolder(folderId) }
        }
        tryDeleting {
            // Called once with both lists, even when they are empty.
            repository.deleteCustomPropertiesAndTags(createdItems.customPropertyIds, createdItems.propertyTagIds)
        }
        createdItems.mediaFileNames.forEach { fileName ->
            tryDeleting { mediaStorageHelper.deleteMediaFile(fileName) }
        }
    }

    /**
     * Being inline lets the lambdas call suspend repository functions. Catching Exception rather
     * than Throwable lets Errors propagate.
     */
    private inline fun tryDeleting(delete: () -> Unit) {
        try {
            delete()
        } catch (_: Exception) {
        }
    }

    /**
     * Builds metadata for notes, canvases and the unlinked-attachments note alike. The snippet
     * defaults to empty, which canvases rely on, and the kind defaults to a regular note.
     */
    private fun importedNoteMetadata(
        noteId: String,
        title: String,
        folderId: String?,
        createdAt: Long,
        now: Long,
        spaceId: String,
        snippet: String = "",
        kind: NoteKind = NoteKind.NOTE) = NoteMetadataEntity(
        noteId,
        title,
        null,
        folderId,
        false,
        null,
        createdAt,
        now,
        "",
        snippet,
        spaceId = spaceId,
        kind = kind)

    /**
     * Runs [action], adding [name] to this set when it throws.
     * Cancellation is rethrown and not counted as a failure.
     */
    private inline fun MutableSet<String>.rememberFailure(name: String, action: () -> Unit) {
        try {
            action()
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (_: Exception) {
            add(name)
        }
    }

    /**
     * Creation date for an imported note: the file's own last-modified time
     * when it is known, otherwise [now]. Future timestamps are clamped to [now].
     */
    private fun fileDateOf(file: ImportFile, now: Long) =
        file.lastModifiedAt?.coerceAtMost(now) ?: now

    /**
     * Work weight of [noteFile]: its byte size, clamped to at least 1.
     */
    private fun workBytesOf(noteFile: ImportFile) = noteFile.sizeBytes.coerceAtLeast(1L)

    /**
     * The files in [pickedFiles] whose relative path [ImportPaths.isNoteFile]
     * accepts.
     */
    private fun noteFilesOf(pickedFiles: PickedImportFiles) =
        pickedFiles.files.filter { ImportPaths.isNoteFile(it.relativePath) }

    /**
     * Runs importFiles for startImport and collects each saved note and canvas through the
     * callbacks, so they can be indexed once the import ends.
     */
    private suspend fun runStartImport(pickedFiles: PickedImportFiles, spaceId: String) {
        val createdNotes = mutableListOf<Pair<NoteMetadataEntity, NoteContent>>()
        val createdCanvases = mutableListOf<Pair<String, CanvasContent>>()
        // On a failure other than cancellation, the items already saved are kept rather than
        // deleted and are counted in the result.
        val result = try {
            // use closes the picked files whether the import finishes, fails or is cancelled.
            pickedFiles.use { files ->
                importFiles(
                    files,
                    spaceId,
                    { noteId, canvasContent -> createdCanvases += noteId to canvasContent },
                ) { metadata, content -> createdNotes += metadata to content }
            }
        } catch (cause: CancellationException) {
            // Cleanup already ran inside importFiles. The state becomes Stopped, and the rethrow
            // ends the job without the finishing step below.
            _progress.value = ImportProgress.Stopped
            throw cause
        } catch (_: Throwable) {
            // Any other failure still reports what was saved before it happened.
            ImportResult(
                spaceId = spaceId,
                importedNoteCount = createdNotes.size + createdCanvases.size,
                createdFolderCount = 0,
                copiedAttachmentCount = 0,
                failedNames = emptyList(),
                stoppedEarly = true,
            )
        }

        // Finishing work must run even if the caller is cancelled meanwhile.
        withContext(NonCancellable) {
            // Reminders are rescheduled and Finished is published before indexing, so the result
            // is shown while indexing continues.
            reminderRescheduler.rescheduleUpcomingReminders()
            _progress.value = ImportProgress.Finished(result)
            // Notes are indexed from the content kept by the callbacks; canvases are indexed from
            // what the repository stored.
            createdNotes.forEach { (metadata, noteContent) -> repository.indexNote(metadata, noteContent) }
            createdCanvases.forEach { (noteId, _) -> repository.indexStoredCanvas(noteId) }
        }
    }
}

private const val UNKNOWN_MIME_TYPE = "application/octet-stream"

private const val UNLINKED_ATTACHMENTS_TITLE = "Unlinked attachments"
