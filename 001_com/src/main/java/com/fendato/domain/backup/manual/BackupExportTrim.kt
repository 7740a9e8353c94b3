package com.fendato.domain.backup.manual

import androidx.room.execSQL
import androidx.room.useWriterConnection
import com.fendato.data.local.room.AppDatabase
import com.fendato.data.local.room.entity.MediaReferenceEntity
import com.fendato.data.local.room.inOneTransaction
import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.NoteBlockSerializer
import com.fendato.domain.model.generateDailyNoteSnippet
import com.fendato.domain.selfhost.media.MediaReferenceScanner
import com.fendato.domain.util.media.mediaFileNameOnly
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

/**
 * Backup export "don't include" trims over the database: before it is snapshotted, the data the export
 * settings leave out is deleted from it.
 */

const val PINNED_BLOCKS_DATE_STRING = "global_pinned"

/**
 * Keep only the selected [spaceIdsToKeep] (plus the personal "account" space), then apply the daily-notes
 * and calendar toggles to the personal space, clear rows left without their note or block, vacuum the
 * database and return the media file names still in use.
 *
 * - [keepDailyNotes] false: the personal space keeps only its daily notes, the Inbox and, when the calendar
 *   is kept, the person notes; the pinned-blocks note goes, and non-checkbox blocks of dated daily notes go.
 * - [keepCalendar] false: the Inbox and the person notes go, and checkbox blocks of dated daily notes go.
 *
 * Trashed notes are always dropped.
 */
suspend fun AppDatabase.keepOnlySpacesForExport(
    spaceIdsToKeep: Set<String>,
    keepDailyNotes: Boolean,
    keepCalendar: Boolean,
): Set<String> {
    val dao = backupDao()
    val keptSpaceIds = spaceIdsToKeep.toList()
    val spacesPlusAccount = (spaceIdsToKeep + "account").toList()
    // Notes that get their blocks pruned here get their derived snippet and media-reference rows
    // rebuilt inside the transaction.
    val affectedDailyNoteIds = HashSet<String>()
    inOneTransaction(this) {
        // Delete notes outside the selected spaces (and the personal space) and notes in the trash.
        dao.deleteNotesOutsideSpacesOrInTrash(spacesPlusAccount)
        // Person notes of the personal space and their sub-notes, worked out before the personal
        // space is trimmed.
        val personalSpaceNotes = dao.getNotesInSpace("account")
        // Both lists are read after the first delete but before any personal-space trim, so person
        // notes are still found even when a later step deletes them.
        val personalSpaceBlocks = dao.getBlocksInSpace("account")
        val mirroredNoteIds: List<String> = noteIdsOfPeopleAndTheirSubNotes(
            FendatoBackupData(exportTimestamp = 0L, notes = personalSpaceNotes, blocks = personalSpaceBlocks)
        ).toList()
        if (!keepDailyNotes) {
            // Without daily notes, the personal space keeps the Inbox and, when the calendar is included,
            // the person notes; every other note that is not a daily note is dropped.
            val datedNoteIdsToKeep = buildList {
                add("account-tasks-inbox")
                if (keepCalendar) addAll(mirroredNoteIds)
            }
            // Daily notes themselves survive here; their non-checkbox blocks are pruned in the
            // block trim below.
            dao.deleteNotesInSpaceThatAreNotDailyExcept("account", datedNoteIdsToKeep)
            // The pinned-blocks note goes too.
            dao.deleteDailyNote("account", PINNED_BLOCKS_DATE_STRING)
        }
        // Without the calendar, the Inbox and the person notes go.
        if (!keepCalendar) {
            dao.deleteNote("account-tasks-inbox")
            dao.deleteNotes(mirroredNoteIds)
        }

        // Skip the block trim when BOTH toggles are true, as everything is kept then.
        if (!(keepDailyNotes && keepCalendar)) {
            // Checkbox blocks of dated daily notes go without the calendar, the other blocks without daily notes.
            val blocksToRemove = dao.getBlocksOfDatedDailyNotes("account", PINNED_BLOCKS_DATE_STRING)
                .filter { entity ->
                    val isCalendar = decodeBlockOrNull(entity.blockDataJson) is CheckboxBlock
                    // A blob that fails to decode gives null, not a CheckboxBlock, so it counts as
                    // a non-calendar block and is removed whenever daily notes are left out.
                    if (isCalendar) !keepCalendar else !keepDailyNotes
                }
            dao.deleteBlocks(blocksToRemove)
            // These notes keep their remaining blocks but lost some, so their snippet and media
            // references are now stale. The set collapses repeats, so each note is rebuilt once.
            affectedDailyNoteIds += blocksToRemove.map { b -> b.noteId }
        }
        // Drop blocks without a note, then daily notes left without blocks.
        dao.deleteBlocksThatAreDeletedOrHaveNoNote()
        // This runs after the block deletes so daily notes emptied by this trim are removed as
        // well.
        dao.deleteDailyNotesWithoutBlocks("account")
        // Rebuild the snippets and media references of the daily notes that lost blocks.
        rebuildSnippetAndMediaReferencesOf(affectedDailyNoteIds)

        // Now prune the rows left without their note or block.
        dao.deleteCanvasNodesThatAreDeletedOrHaveNoNote()
        dao.deleteCanvasEdgesThatAreDeletedOrHaveNoNote()
        dao.deleteCanvasStrokesThatAreDeletedOrHaveNoNote()
        dao.deleteCalendarTasksThatHaveNoBlock()
        dao.deleteCalendarEventExceptionsThatHaveNoBlock()
        dao.deleteImageBlocksThatHaveNoBlock()
        dao.deleteDocumentBlocksThatHaveNoBlock()
        dao.deleteBookmarkBlocksThatHaveNoBlock()
        dao.deleteMovieBlocksThatHaveNoBlock()
        // This runs after the rebuild above, so it also covers references written for notes that
        // no longer exist.
        dao.deleteMediaReferencesThatHaveNoNote()
        // Spaces, folders, categories and properties that are not kept.
        dao.deleteSpacesNotKept(keptSpaceIds)
        dao.deleteFoldersOutsideSpacesOrDeleted(keptSpaceIds)
        dao.deleteDeletedCategories()
        dao.deletePropertyTagsOutsideSpacesOrDeleted(keptSpaceIds)
        dao.deleteCustomPropertiesOutsideSpacesOrDeleted(keptSpaceIds)
        // Chat sessions, tombstones and unapplied sync changes.
        dao.deleteAllChatSessions()
        dao.deleteAllNoteTombstones()
        dao.deleteAllApiConfigTombstones()
        dao.deleteAllUnappliedSyncChanges()
        dao.deleteAllUnusedMediaFiles()
        // Drop the cloud rows.
        dao.deleteAllCloudSpaces()
        dao.deleteAllCloudItems()
        dao.deleteAllCloudMediaLocks()
    }
    // Shrink the file. VACUUM runs outside the transaction, on the writer connection.
    useWriterConnection { it.execSQL("VACUUM") }

    // Media file names still referenced by the trimmed database.
    return mediaFileNamesStillInUse()
}

/**
 * Recompute the snippet and the media-reference rows of [noteIds] from their remaining blocks.
 */
private suspend fun AppDatabase.rebuildSnippetAndMediaReferencesOf(noteIds: Set<String>) {
    val dao = backupDao()
    for (noteId in noteIds) {
        val decoded = dao.getBlocksOfNote(noteId)
            .mapNotNull { entity -> decodeBlockOrNull(entity.blockDataJson) }
        dao.updateSnippet(noteId, generateDailyNoteSnippet(decoded))
        // Replace the note's media references with those of its remaining blocks.
        mediaReferenceDao().deleteByNoteId(noteId)
        mediaReferenceDao().upsertReferences(
            MediaReferenceScanner.extractMediaFileNames(decoded).map { mediaId -> MediaReferenceEntity(noteId, mediaId) }
        )
    }
}

/**
 * Every media file name still in use after a trim: used by any surviving block, any note cover image,
 * or any live canvas image.
 */
private suspend fun AppDatabase.mediaFileNamesStillInUse(): Set<String> {
    // Undecodable blobs contribute no names, so media used only by them is not reported as in use.
    val allBlocks = backupDao().getAllBlockDataJson().mapNotNull { decodeBlockOrNull(it) }
    val covers = noteDao().getAllCoverImagePaths().filterNotNull()
    val canvas = canvasDao().getAllLiveImagePaths()
    // Names are reduced to file names, blanks are dropped and duplicates collapse in the returned
    // set.
    return mediaFileNamesUsedBy(allBlocks, covers, canvas)
}

/**
 * Pure core of [mediaFileNamesStillInUse], over already-gathered block data and image paths: the
 * non-blank file names of all referenced media.
 */
fun mediaFileNamesUsedBy(
    blocks: List<NoteBlock>,
    coverImagePaths: List<String>,
    canvasImagePaths: List<String>,
): Set<String> =
    (MediaReferenceScanner.extractMediaFileNames(blocks) + coverImagePaths + canvasImagePaths)
        .map { mediaFileNameOnly(it) }
        .filter { it.isNotBlank() }
        .toSet()

/**
 * Leniently decode one stored block-data blob; a blob that cannot be decoded gives null instead of
 * failing the whole trim.
 */
fun decodeBlockOrNull(blockDataJson: String): NoteBlock? =
    try {
        // Unknown keys are ignored, so fields this model lacks do not fail the decode. Only
        // SerializationException is turned into null; other exceptions propagate.
        exportBlockJson.decodeFromString(NoteBlockSerializer, blockDataJson)
    } catch (_: SerializationException) {
        null
    }

// Block JSON codec that ignores unknown keys.
private val exportBlockJson = Json { ignoreUnknownKeys = true }
