package com.fendato.domain.cloud.sync

import com.fendato.data.local.room.dao.ChatSessionDao
import com.fendato.data.local.room.dao.CloudItemDao
import com.fendato.data.local.room.entity.ChatSessionEntity
import com.fendato.data.local.room.entity.CloudItemEntity
import com.fendato.domain.ai.chat.ChatSessionMerge
import com.fendato.domain.cloud.api.CloudApiClient
import com.fendato.domain.cloud.api.CloudApiErrorCode
import com.fendato.domain.cloud.api.CloudApiException
import com.fendato.domain.cloud.api.CloudBlobTransfer
import com.fendato.domain.cloud.api.CloudRemoteItem
import com.fendato.domain.cloud.api.CloudUploadUrl
import com.fendato.domain.cloud.api.CloudWriteResult
import com.fendato.domain.cloud.api.toBase64
import com.fendato.domain.cloud.crypto.CloudDecryptionException
import com.fendato.domain.cloud.crypto.CloudEncryptedBytes
import com.fendato.domain.cloud.keys.CloudItemKeyManager
import com.fendato.domain.cloud.keys.CloudItemType
import com.fendato.domain.space.SpaceRepository
import com.fendato.domain.util.sync.ChatSyncEventBus
import kotlinx.serialization.json.Json

// Sync for the chat history: pulls chats from the cloud into our own
// database and uploads our changes back.
class CloudChatSync internal constructor(
    private val apiClient: CloudApiClient,
    private val blobTransfer: CloudBlobTransfer,
    private val itemKeyManager: CloudItemKeyManager,
    cloudItemDao: CloudItemDao,
    private val chatSessionDao: ChatSessionDao,
    private val spaceRepository: SpaceRepository
) {
    // Serializes the chat sessions stored inside the encrypted blobs.
    private val payloadJson = Json {
        // Payloads written with fields this app does not know still decode.
        ignoreUnknownKeys = true
        // Every field is written, so readers never depend on this app's default values.
        encodeDefaults = true
    }

    // Per-stream sync rows and item keys.
    private val streamRecords = CloudStreamRecords(itemKeyManager, cloudItemDao)

    // Apply every pulled chat item of each stream to the local database.
    internal suspend fun applyPulledChats(
        itemsNotYetAppliedByStream: List<Pair<CloudStream, List<CloudRemoteItem>>>,
        counts: SyncPassCounts
    ) {
        for ((stream, remote) in itemsNotYetAppliedByStream) {
            // Only chat items are handled here. Other item types in the same stream are ignored.
            for (remoteItem in remote.filter { it.itemType == CloudItemType.CHAT }) {
                applyPulledChat(stream, remoteItem, counts)
            }
        }
    }

    // Send local chats to the server, each through the stream of its space.
    internal suspend fun pushChats(
        sessionToken: String,
        streams: List<CloudStream>,
        counts: SyncPassCounts
    ) {
        // Chats whose space has no stream are skipped. If two streams share an app space id, the
        // last one in the list wins.
        val perStream = streams.associateBy { it.appSpaceId }
        // Deleted sessions are included so that local soft deletes are pushed too.
        val allChats = chatSessionDao.getAllSessionsIncludingDeleted()
        for (chat in allChats) {
            val stream = perStream[chat.spaceId] ?: continue
            pushChat(sessionToken, stream, chat.id, counts)
        }
    }

    // Apply one remote chat (or its deletion) to the local database.
    private suspend fun applyPulledChat(
        stream: CloudStream,
        remoteItem: CloudRemoteItem,
        counts: SyncPassCounts
    ) {
        if (remoteItem.deleted) {
            // The chat was deleted on the server: soft-delete it here.
            withLocalDataLock { applyChatTombstone(stream, remoteItem, counts) }
            return
        }

        // Open this chat's message history BEFORE taking the lock.
        // A failure here throws instead of touching the local database.
        val remoteSession = openPulledChat(stream, remoteItem).copy(
            id = remoteItem.itemId,
            spaceId = stream.appSpaceId
        )

        // The local database is read and written only while holding the lock, after the slow
        // download and decrypt are done.
        withLocalDataLock { writePulledChat(stream, remoteItem, remoteSession, counts) }
    }

    // Write the already-opened remote chat into the local database.
    // This is the part inside the local-data lock.
    private suspend fun writePulledChat(
        stream: CloudStream,
        remoteItem: CloudRemoteItem,
        remoteSession: ChatSessionEntity,
        counts: SyncPassCounts
    ) {
        // The local session is read inside the lock, so the comparison below sees the current
        // local state.
        val localSession = chatSessionDao.getSession(remoteItem.itemId)

        when {
            localSession == null -> {
                saveRemoteSession(remoteSession, counts)
            }
            // When both sides carry the same time there is nothing to write, but the sync row
            // below is still saved so the item counts as applied.
            localSession.updatedAt == remoteSession.updatedAt -> {
            }
            localSession.isDeleted || remoteSession.isDeleted -> {
                // The newer side wins when either copy is deleted. A newer local copy is left
                // alone and is expected to go up on the next push.
                if (localSession.updatedAt > remoteSession.updatedAt) {
                }
                else if (remoteSession.isDeleted) {
                    chatSessionDao.softDeleteSession(remoteSession.id, remoteSession.updatedAt)
                    ChatSyncEventBus.emitSessionChanged(remoteSession.id)
                    counts.receivedCount += 1
                } else {
                    saveRemoteSession(remoteSession, counts)
                }
            }
            else -> {
                val merged = ChatSessionMerge.mergeWithServerCopy(localSession, remoteSession)
                if (merged != localSession) {
                    // Write the merge only if the stored session still equals the one the merge
                    // started from. Otherwise return early, which also skips saving the sync row,
                    // so this item is not marked as applied.
                    val stillSame = chatSessionDao.getSession(localSession.id)
                    if (stillSame != localSession) {
                        return
                    }
                    spaceRepository.ensureSpaceExists(merged.spaceId)
                    chatSessionDao.upsertSession(merged)
                    ChatSyncEventBus.emitSessionChanged(merged.id)
                    counts.receivedCount += 1
                }
            }
        }

        // The synced time is the pulled chat's time, not the merged one.
        val row = rowForChatItem(stream, remoteItem, syncedUpdatedAt = remoteSession.updatedAt)
        // The saved row records the pulled revision, so the next push uses it as its base
        // revision.
        streamRecords.saveRow(stream, row)
    }

    // Save a pulled chat into the local database. The caller holds the local-data lock.
    private suspend fun saveRemoteSession(
        remoteSession: ChatSessionEntity,
        counts: SyncPassCounts
    ) {
        spaceRepository.ensureSpaceExists(remoteSession.spaceId)
        chatSessionDao.upsertSession(remoteSession)
        ChatSyncEventBus.emitSessionChanged(remoteSession.id)
        counts.receivedCount += 1
    }

    // Apply one pulled chat tombstone to the local database. The caller holds the local-data lock.
    private suspend fun applyChatTombstone(
        stream: CloudStream,
        remoteItem: CloudRemoteItem,
        counts: SyncPassCounts
    ) {
        // This single time is used both for the soft delete and as the synced time of the row.
        val deletedAt = tombstoneTimeInMillis(remoteItem.updatedAtMicroseconds)
        val localSession = chatSessionDao.getSession(remoteItem.itemId)
        if (localSession != null && !localSession.isDeleted) {
            // A local edit newer than the tombstone keeps the chat alive here. The sync row below
            // is still saved.
            val editedLocallyAfterDelete = localEditIsNewerThanTombstone(
                localSession.updatedAt,
                remoteItem.updatedAtMicroseconds
            )
            if (!editedLocallyAfterDelete) {
                // Soft delete: the chat stays in the local database, marked deleted.
                chatSessionDao.softDeleteSession(localSession.id, deletedAt)
                ChatSyncEventBus.emitSessionChanged(localSession.id)
                counts.receivedCount += 1
            }
        }

        // The tombstone counts as synced whether we deleted the chat
        // here or it was already gone.
        val row = rowForChatItem(stream, remoteItem, syncedUpdatedAt = deletedAt)
        streamRecords.saveRow(stream, row)
    }

    // Download and decrypt one pulled chat item's history.
    // It does not touch the local database, so it runs before the
    // local-data lock is taken.
    // Throws CloudDecryptionException when the item has no download URL or nonce.
    private suspend fun openPulledChat(
        stream: CloudStream,
        remoteItem: CloudRemoteItem
    ): ChatSessionEntity {
        val downloadUrl = remoteItem.downloadUrl ?: throw CloudDecryptionException()
        val blobNonce = remoteItem.blobNonce ?: throw CloudDecryptionException()
        val itemKey = streamRecords.openPulledItemKey(stream, remoteItem)
        val cipherText = blobTransfer.download(downloadUrl)
        val securedChat = CloudEncryptedBytes(cipherText, blobNonce)
        val decryptedBytes = itemKeyManager.decryptContent(
            securedChat, itemKey, CloudItemType.CHAT, remoteItem.itemId
        )
        // A payload that is not valid JSON for a chat session throws here, before any local write.
        return payloadJson.decodeFromString(
            ChatSessionEntity.serializer(), decryptedBytes.decodeToString()
        )
    }

    // Upload one local chat with its full message history to the server.
    private suspend fun pushChat(
        sessionToken: String,
        stream: CloudStream,
        sessionId: String,
        counts: SyncPassCounts
    ) {
        // Skip once the server has refused uploads in this pass.
        if (counts.uploadsRefusedReason != null) return

        // At most three attempts. Each conflict takes in the server's copy and loops again with
        // the updated row. After a third conflict the chat is left unsent and not counted.
        repeat(3) {
            val session = chatSessionDao.getSession(sessionId) ?: return
            // Never re-file a chat into another space.
            if (session.spaceId != stream.appSpaceId) return
            val row = stream.rowsByItemId[sessionId]
            // Nothing new since it was last saved to the server.
            if (row != null && session.updatedAt <= row.syncedUpdatedAt) return

            val chatWithKey = chatKeyToSend(stream, sessionId, row)

            // Only one saved chat goes into each upload.
            val json = payloadJson.encodeToString(ChatSessionEntity.serializer(), session).encodeToByteArray()
            val securedChat = itemKeyManager.encryptContent(json, chatWithKey.openKey, CloudItemType.CHAT, sessionId)
            // The size sent to the server is the ciphertext's length, not the JSON's.
            val uploadSize = securedChat.cipherText.size.toLong()

            val uploadUrl = requestUploadUrlUnlessTooLarge(
                sessionToken, stream, sessionId, uploadSize, counts
            ) ?: return
            blobTransfer.upload(uploadUrl.uploadUrl, securedChat.cipherText)

            // A null result means uploads were refused during this pass, so stop without counting.
            val result = counts.writeUnlessUploadsRefused {
                apiClient.commitBlobItem(
                    sessionToken = sessionToken,
                    spaceRef = stream.spaceRef,
                    itemId = sessionId,
                    baseRevision = row?.revision ?: 0,
                    itemType = CloudItemType.CHAT,
                    payloadVersion = 1,
                    parentId = stream.appSpaceId,
                    lockedKey = chatWithKey.lockedKey,
                    objectKey = uploadUrl.objectKey,
                    blobNonce = securedChat.nonce,
                    sizeBytes = uploadSize
                )
            } ?: return

            when (result) {
                is CloudWriteResult.Saved -> {
                    // Cache the open key so the next push of this chat can take the reuse path.
                    stream.openKeys[sessionId] = chatWithKey.openKey
                    // The synced time is the uploaded session's own time.
                    val saved = CloudItemEntity(
                        spaceRef = stream.spaceRef,
                        itemId = sessionId,
                        itemType = "CHAT",
                        localId = sessionId,
                        parentId = stream.appSpaceId,
                        encryptedKey = chatWithKey.lockedKey.cipherText.toBase64(),
                        encryptedKeyNonce = chatWithKey.lockedKey.nonce.toBase64(),
                        revision = result.revision,
                        syncedUpdatedAt = session.updatedAt,
                        isDeleted = false,
                    )
                    streamRecords.saveRow(stream, saved)
                    counts.sentCount += 1
                    return
                }
                is CloudWriteResult.Conflict -> {
                    // There is no return here, so the loop retries with the revision just
                    // recorded.
                    takeInConflictingChat(stream, sessionId, result.currentItem, counts)
                    // Retry against the chat we just accepted.
                }
            }
        }
    }

    // Get the chat item's key to send, using the saved one only if it still makes sense.
    private suspend fun chatKeyToSend(
        stream: CloudStream,
        sessionId: String,
        row: CloudItemEntity?
    ): ChatKeyToSend {
        // The saved key may be reused only if it is still correct.
        val savedLockedKey = row?.lockedKeyOrNull()
        // A saved key is reused only while it is locked under this stream's space. A row filed
        // under another space gets a fresh key.
        val canReuseSavedKey = row != null && savedLockedKey != null &&
            row.parentId == stream.appSpaceId
        if (canReuseSavedKey) {
            return ChatKeyToSend(
                openKey = streamRecords.openKeyOf(stream, sessionId),
                lockedKey = savedLockedKey
            )
        }
        // Otherwise use a fresh random key locked to THIS space.
        val freshKey = itemKeyManager.newItemKey()
        val spaceKey = streamRecords.openKeyOf(stream, stream.appSpaceId)
        val lockedKey = itemKeyManager.lockChildKey(
            freshKey, sessionId, spaceKey, stream.appSpaceId
        )
        return ChatKeyToSend(openKey = freshKey, lockedKey = lockedKey)
    }

    // Ask the server where to upload one chat's message history,
    // unless the server has already turned away this pass's writes.
    // Returns null when uploads were refused or the history is too large
    // to send; a history too large to send is counted as not sent.
    private suspend fun requestUploadUrlUnlessTooLarge(
        sessionToken: String,
        stream: CloudStream,
        sessionId: String,
        uploadSize: Long,
        counts: SyncPassCounts
    ): CloudUploadUrl? {
        return try {
            counts.writeUnlessUploadsRefused {
                apiClient.requestUploadUrl(
                    sessionToken = sessionToken,
                    spaceRef = stream.spaceRef,
                    itemId = sessionId,
                    sizeBytes = uploadSize
                )
            }
        } catch (error: CloudApiException) {
            // Only a too-large refusal is absorbed. Any other API error aborts the push.
            if (error.code != CloudApiErrorCode.REQUEST_TOO_LARGE) {
                throw error
            }
            // A history too large to send is skipped, not retried.
            counts.notSentCount += 1
            null
        }
    }

    /** Another copy of the chat item was saved first: record it instead of this upload. */
    private suspend fun takeInConflictingChat(
        stream: CloudStream,
        sessionId: String,
        currentItem: CloudRemoteItem?,
        counts: SyncPassCounts
    ) {
        // Fall back to the revision-0 create path.
        if (currentItem == null) {
            // The server reported a conflict without a current item, so the next attempt goes
            // through the create path with base revision 0.
            stream.rowsByItemId[sessionId]?.let { stream.rowsByItemId[sessionId] = it.copy(revision = 0) }
            return
        }
        checkThisAppCanRead(currentItem)
        // Keep this app from writing over a different item type.
        check(currentItem.itemType == CloudItemType.CHAT) { "An item changed its type on the server" }
        // This re-runs the normal pull path. A deleted server copy becomes a local soft delete,
        // and a live one is merged and takes the lock.
        applyPulledChat(stream, currentItem, counts)
    }

    /**
     * The key and parent come from the remote item when it has them, and from the existing row
     * otherwise.
     */
    private fun rowForChatItem(
        stream: CloudStream,
        remoteItem: CloudRemoteItem,
        syncedUpdatedAt: Long
    ): CloudItemEntity {
        val existing = stream.rowsByItemId[remoteItem.itemId]
        return CloudItemEntity(
            spaceRef = stream.spaceRef,
            itemId = remoteItem.itemId,
            itemType = "CHAT",
            localId = remoteItem.itemId,
            parentId = remoteItem.parentId ?: existing?.parentId,
            encryptedKey = remoteItem.lockedKey?.cipherText?.toBase64() ?: existing?.encryptedKey,
            encryptedKeyNonce = remoteItem.lockedKey?.nonce?.toBase64()
                ?: existing?.encryptedKeyNonce,
            revision = remoteItem.revision,
            syncedUpdatedAt = syncedUpdatedAt,
            isDeleted = remoteItem.deleted
        )
    }
}
