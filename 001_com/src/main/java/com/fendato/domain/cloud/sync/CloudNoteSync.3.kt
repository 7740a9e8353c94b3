package com.fendato.domain.cloud.sync

import com.fendato.domain.cloud.api.CloudBlobTransfer
import com.fendato.domain.cloud.api.CloudRemoteItem
import com.fendato.domain.cloud.crypto.CloudDecryptionException
import com.fendato.domain.cloud.crypto.CloudEncryptedBytes
import com.fendato.domain.cloud.keys.CloudItemKeyManager
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.selfhost.sync.PreparedSyncOperations
import com.fendato.domain.selfhost.translation.NoteJsonParser

class CloudNoteSync(
    private val blobTransfer: CloudBlobTransfer,
    private val itemKeyManager: CloudItemKeyManager,
    internal val noteRepository: NoteRepository,
    internal val streamRecords: CloudStreamRecords,
) {
    private suspend fun openPulledNote(
        stream: CloudStream,
        item: CloudRemoteItem
    ): PreparedSyncOperations {
        // A missing download URL or nonce fails the same way as bad ciphertext, so callers handle
        // such an item like any undecryptable one.
        val blobUrl = item.downloadUrl ?: throw CloudDecryptionException()
        val nonce = item.blobNonce ?: throw CloudDecryptionException()
        // The item key is opened before the blob is downloaded, so a key failure costs no
        // transfer.
        val itemKey = streamRecords.openPulledItemKey(stream, item)
        val ciphertext = blobTransfer.download(blobUrl)
        // The decrypted bytes are read as UTF-8 JSON.
        val payloadJson = itemKeyManager.decryptContent(
            CloudEncryptedBytes(ciphertext, nonce),
            itemKey,
            item.noteItemType(),
            item.itemId,
        ).decodeToString()
        return NoteJsonParser.parseJsonToDatabaseOperations(payloadJson)
    }

    private suspend fun applyPulledLiveNote(
        pass: NotePass,
        stream: CloudStream,
        item: CloudRemoteItem,
        remoteOperations: PreparedSyncOperations,
    ) {
        // Only the write runs under the local data lock; indexing happens afterwards.
        val note = withLocalDataLock {
            // A null result means nothing was written, so indexing is skipped.
            writePulledLiveNote(pass, stream, item, remoteOperations)
        } ?: return
        val dateString = note.metadata.dateString
        // A daily note without a date string is indexed as a regular note.
        if (note.metadata.isDaily && dateString != null) {
            noteRepository.indexDailyNote(
                dateString,
                note.content,
                note.metadata,
            )
        } else {
            noteRepository.indexNote(note.metadata, note.content)
        }
    }

}
