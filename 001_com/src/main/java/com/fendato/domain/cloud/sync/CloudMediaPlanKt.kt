@file:JvmName("CloudMediaPlanKt")

package com.fendato.domain.cloud.sync

/**
 * Decides what one pass of the media updater should do.
 *
 * Locks are only removed for notes without unsent changes.
 *
 * @param notes the notes and the media file names they refer to
 * @param mediaIdsByFileName media id per file name
 * @param liveLocks the live media locks
 * @param fileNamesOnDisk the media files on disk
 */
fun planCloudMedia(
    notes: List<CloudNoteMedia>,
    mediaIdsByFileName: Map<String, String>,
    liveLocks: Set<CloudMediaLockPlace>,
    fileNamesOnDisk: Set<String>,
): CloudMediaPlan {
    val mediaIdsWithALiveLock = liveLocks.mapTo(HashSet()) { it.mediaId }
    val liveLocksByNote = liveLocks.groupBy { it.spaceRef to it.noteId }

    // A name used by several notes appears once, in first-seen order, so the upload and download
    // lists never repeat a name.
    val referencedFileNames = notes.flatMapTo(LinkedHashSet()) { it.fileNames }

    // Every referenced file name needs an entry in mediaIdsByFileName; getValue throws otherwise.
    val locksToAdd = notes.flatMap { note ->
        note.fileNames.map { fileName ->
            CloudMediaLockToAdd(
                CloudMediaLockPlace(note.spaceRef, mediaIdsByFileName.getValue(fileName), note.noteId),
                fileName,
            )
        }.filter { it.place !in liveLocks }
    }

    val locksToRemove = notes.filterNot { it.hasUnsentChanges }.flatMap { note ->
        val referencedMediaIds = note.fileNames.mapTo(HashSet()) { fileName ->
            mediaIdsByFileName.getValue(fileName)
        }
        // These are this note's locks on media it no longer references.
        liveLocksByNote[note.spaceRef to note.noteId].orEmpty().filterNot { it.mediaId in referencedMediaIds }
    }

    // Upload only files on disk whose media id has no live lock on any note.
    val fileNamesToUpload = referencedFileNames.filter { fileName ->
        fileName in fileNamesOnDisk && mediaIdsByFileName.getValue(fileName) !in mediaIdsWithALiveLock
    }
    val fileNamesToDownload = referencedFileNames.filter { it !in fileNamesOnDisk }
    return CloudMediaPlan(fileNamesToUpload, locksToAdd, locksToRemove, fileNamesToDownload)
}
