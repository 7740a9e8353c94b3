package com.fendato.domain.cloud.sync

import androidx.compose.runtime.internal.StabilityInferred
import com.fendato.data.local.room.dao.NoteDao
import com.fendato.data.local.room.entity.CloudItemEntity
import com.fendato.domain.cloud.api.CloudApiClient
import com.fendato.domain.cloud.api.CloudBlobTransfer
import com.fendato.domain.cloud.api.CloudWriteResult
import com.fendato.domain.cloud.api.toBase64
import com.fendato.domain.cloud.keys.CloudItemKeyManager

@StabilityInferred(parameters = 0)
class CloudNoteSync(
    private val apiClient: CloudApiClient,
    private val blobTransfer: CloudBlobTransfer,
    private val itemKeyManager: CloudItemKeyManager,
    private val noteDao: NoteDao,
    private val streamRecords: CloudStreamRecords,
) {
    /** writes one note to the cloud, starting over if someone else saved it first */
    private suspend fun commitNote(pass: NotePass, noteId: String) {
        // on a conflict the current cloud item is taken in, then the note is compiled and sent again
        var attempt = 0
        // each pass uploads a fresh blob, so three conflicts cost three uploads and then end the
        // loop with the note left unsent and uncounted
        while (attempt < COMMIT_ATTEMPTS) {
            // compiled again on every pass, under the lock, so an item taken in from a conflict is
            // part of the next send; null means nothing to send
            val toSend = withLocalDataLock { compileNoteToSend(pass, noteId) } ?: return
            val note = toSend.note
            val stream = toSend.stream
            val itemType = toSend.itemType
            val itemId = toSend.itemId
            val keyParentId = toSend.keyParentId
            // with no row yet the item is sent with base revision 0
            val current = stream.rowsByItemId[itemId]
            val noteKey = noteKeyToSend(pass, stream, itemId, keyParentId)
            val encrypted = itemKeyManager.encryptContent(
                toSend.noteJson.encodeToByteArray(),
                noteKey.openKey,
                itemType,
                itemId,
            )
            val sizeBytes = encrypted.cipherText.size.toLong()
            // null stops the whole commit; nothing has been uploaded at that point
            val upload = requestUploadUrlUnlessTooLarge(pass, stream, itemId, sizeBytes) ?: return
            // the blob must exist before the commit that names its object key
            blobTransfer.upload(upload.uploadUrl, encrypted.cipherText)

            val counts = pass.counts
            // null means uploads are refused, so the note is neither saved nor counted
            val result = counts.writeUnlessUploadsRefused {
                apiClient.commitBlobItem(
                    pass.sessionToken,
                    stream.spaceRef,
                    itemId,
                    current?.revision ?: 0L,
                    itemType,
                    1,
                    keyParentId,
                    noteKey.lockedKey,
                    upload.objectKey,
                    encrypted.nonce,
                    sizeBytes,
                )
            } ?: return

            when (result) {
                is CloudWriteResult.Saved -> {
                    // the open key is kept only once the server has accepted the item
                    stream.openKeys[itemId] = noteKey.openKey
                    streamRecords.saveRow(
                        stream,
                        CloudItemEntity(
                            spaceId = stream.spaceRef,
                            cloudItemId = itemId,
                            itemType = itemType.name,
                            localItemId = noteId,
                            parentLocalItemId = keyParentId,
                            lockedKeyBase64 = toBase64(noteKey.lockedKey.cipherText),
                            keyNonceBase64 = toBase64(noteKey.lockedKey.nonce),
                            revision = result.revision,
                            clientRevision = note.updatedAt,
                            deleted = false,
                        ),
                    )
                    withLocalDataLock {
                        // stamps the updatedAt that was encrypted, not whatever the note holds now
                        noteDao.updateCloudSyncedAt(noteId, note.updatedAt)
                    }
                    counts.sentCount = counts.sentCount + 1
                    return
                }
                is CloudWriteResult.Conflict -> takeInConflictingNote(pass, stream, itemId, itemType, result.currentItem)
            }
            attempt = attempt + 1
        }
    }

}

// how often commitNote sends a note before giving up on conflicts
private const val COMMIT_ATTEMPTS = 3
