/*
 * Merges a note arriving from elsewhere into the local copy: NoteMergeHelper merges the content,
 * the side with the later updatedAt supplies the metadata, and the caller learns whether anything
 * differs from local.
 */
package com.fendato.domain.sync

import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.model.NoteContent
import kotlin.math.max

object IncomingNoteMerge {

    fun merge(
        localMeta: NoteMetadataEntity,
        localContent: NoteContent?,
        remoteMeta: NoteMetadataEntity,
        remoteContent: NoteContent,
        remoteUpdatedAt: Long,
    ): MergedIncomingNote {
        val mergedContent = NoteMergeHelper.mergeNoteContent(
            localContent = localContent,
            localUpdatedAt = localMeta.updatedAt,
            remoteContent = remoteContent,
            remoteUpdatedAt = remoteUpdatedAt,
        )

        val contentChanged = mergedContent != localContent

        // Ignores updatedAt, filePath, both sync stamps and kind, so only other field differences
        // count as a metadata change.
        val namingFieldsMatch = localMeta.copy(
            updatedAt = remoteMeta.updatedAt,
            filePath = remoteMeta.filePath,
            selfHostSyncedAt = remoteMeta.selfHostSyncedAt,
            cloudSyncedAt = remoteMeta.cloudSyncedAt,
            kind = remoteMeta.kind,
        ) == remoteMeta

        val metadataChanged = !namingFieldsMatch

        val resolvedUpdatedAt = max(localMeta.updatedAt, remoteUpdatedAt)
        // Ties keep local, and a remote winner still keeps local sync stamps and kind; e.g. local
        // 100, remote 200 gives remote fields with updatedAt 200.
        val winningMeta = if (remoteUpdatedAt > localMeta.updatedAt) {
            remoteMeta.copy(
                updatedAt = resolvedUpdatedAt,
                selfHostSyncedAt = localMeta.selfHostSyncedAt,
                cloudSyncedAt = localMeta.cloudSyncedAt,
                kind = localMeta.kind,
            ).withNewerDetailsFrom(localMeta)
        } else {
            localMeta.copy(updatedAt = resolvedUpdatedAt).withNewerDetailsFrom(remoteMeta)
        }

        // False only when content and the compared metadata both match local, even if updatedAt
        // moved.
        val hasChanges = contentChanged || metadataChanged
        return MergedIncomingNote(
            metadata = winningMeta,
            content = mergedContent,
            hasChanges = hasChanges,
        )
    }
}
