package com.fendato.domain.cloud.sync

import com.fendato.domain.cloud.api.CloudApiClient
import com.fendato.domain.cloud.api.CloudApiErrorCode
import com.fendato.domain.cloud.api.CloudApiException
import com.fendato.domain.cloud.api.CloudUploadUrl
import com.fendato.domain.cloud.keys.CloudItemKeyManager

internal class CloudNoteSync(
    private val apiClient: CloudApiClient,
    private val itemKeyManager: CloudItemKeyManager,
    private val streamRecords: CloudStreamRecords,
) {
    /**
     * The key to seal the note [itemId] with and the key (parent-locked) to record alongside it.
     * Normally that's the key already saved for the note, looked up first in [stream] and then in
     * the pass's other streams, and relocked only if the note moved to a different stream or
     * parent. A note with no saved key gets a fresh key here.
     */
    private suspend fun noteKeyToSend(
        pass: NotePass,
        stream: CloudStream,
        itemId: String,
        keyParentId: String,
    ): NoteKeyToSend {
        val parentKey = streamRecords.openKeyOf(stream, keyParentId)
        val saved =
            savedNoteKeyOf(stream, itemId)
                ?: pass.streams.firstNotNullOfOrNull { other -> savedNoteKeyOf(other, itemId) }
        return if (saved != null) {
            val childDek =
                if (saved.stream == stream && saved.parentId == keyParentId) {
                    saved.lockedKey
                } else {
                    // The old parent's key is needed to unlock the saved key before it is locked
                    // again under the new parent.
                    val savedParentKey = streamRecords.openKeyOf(saved.stream, saved.parentId)
                    itemKeyManager.relockChildKeyForMove(
                        childLockedKey = saved.lockedKey,
                        childId = itemId,
                        oldParentKey = savedParentKey,
                        oldParentId = saved.parentId,
                        newParentKey = parentKey,
                        newParentId = keyParentId,
                    )
                }
            // The note key is opened from the stream where it was saved, since only that stream
            // holds its row.
            val noteKey = streamRecords.openKeyOf(saved.stream, itemId)
            NoteKeyToSend(noteKey, childDek)
        } else {
            val childDek = itemKeyManager.newItemKey()
            val lockedKey =
                itemKeyManager.lockChildKey(
                    childKey = childDek,
                    childId = itemId,
                    parentKey = parentKey,
                    parentId = keyParentId,
                )
            NoteKeyToSend(childDek, lockedKey)
        }
    }

    private fun savedNoteKeyOf(
        stream: CloudStream,
        itemId: String,
    ): SavedNoteKey? {
        val row = stream.rowsByItemId[itemId] ?: return null
        // A row with no locked key or no parent id counts as unsaved, so the note gets a fresh
        // key.
        val savedLockedKey = row.lockedKeyOrNull() ?: return null
        return SavedNoteKey(
            stream = stream,
            lockedKey = savedLockedKey,
            parentId = row.parentId ?: return null,
        )
    }

    /**
     * Asks for an upload URL for `sizeBytes` bytes. A note the server refuses as too large is
     * counted as not sent and skipped (null) instead of failing the pass. Any other error is
     * rethrown.
     */
    private suspend fun requestUploadUrlUnlessTooLarge(
        pass: NotePass,
        stream: CloudStream,
        itemId: String,
        sizeBytes: Long,
    ): CloudUploadUrl? {
        return try {
            pass.counts.writeUnlessUploadsRefused {
                apiClient.requestUploadUrl(
                    sessionToken = pass.sessionToken,
                    spaceId = stream.spaceRef,
                    itemId = itemId,
                    sizeBytes = sizeBytes,
                )
            }
        } catch (error: CloudApiException) {
            // Only a too-large refusal is absorbed. The note is counted as not sent and the pass
            // continues.
            if (error.code == CloudApiErrorCode.REQUEST_TOO_LARGE) {
                pass.counts.notSentCount++
                return null
            }
            throw error
        }
    }
}
