package com.fendato.domain.cloud.sync

import com.fendato.data.local.room.dao.CloudItemDao
import com.fendato.data.local.room.dao.CloudSpaceDao
import com.fendato.data.local.room.entity.CloudSpaceEntity
import com.fendato.domain.cloud.api.CloudApiClient
import com.fendato.domain.cloud.api.CloudRemoteItem
import com.fendato.domain.cloud.api.CloudSpaceKind
import com.fendato.domain.cloud.api.fromBase64
import com.fendato.domain.cloud.api.toBase64
import com.fendato.domain.cloud.crypto.CloudEncryptedBytes
import com.fendato.domain.cloud.keys.CloudItemKeyManager
import com.fendato.domain.cloud.keys.CloudItemType

class CloudSyncEngine(
    private val apiClient: CloudApiClient,
    private val itemKeyManager: CloudItemKeyManager,
    private val cloudSpaceDao: CloudSpaceDao,
    private val cloudItemDao: CloudItemDao,
) {
    private suspend fun registerSpace(
        sessionToken: String,
        masterKey: ByteArray,
        appSpaceId: String,
    ) {
        val spaceKey = itemKeyManager.newItemKey()
        // The new space key is wrapped with the master key before it leaves the device.
        val lockedSpaceKey = itemKeyManager.lockChildKey(spaceKey, appSpaceId, masterKey, "master")
        // Only the exact id "account" registers as ACCOUNT; every other id is a SPACE.
        val kind = if (appSpaceId == "account") CloudSpaceKind.ACCOUNT else CloudSpaceKind.SPACE
        val registered = apiClient.registerSpace(sessionToken, appSpaceId, kind, lockedSpaceKey)
        cloudSpaceDao.upsertSpace(
            CloudSpaceEntity(
                appSpaceId = appSpaceId,
                spaceRef = registered.spaceRef,
                encryptedKey = registered.lockedSpaceKey.cipherText.toBase64(),
                encryptedKeyNonce = registered.lockedSpaceKey.nonce.toBase64(),
            ),
        )
    }

    private suspend fun openStream(
        savedSpace: CloudSpaceEntity,
        masterKey: ByteArray,
    ): CloudStream {
        val lockedKey =
            CloudEncryptedBytes(
                cipherText = savedSpace.encryptedKey.fromBase64(),
                nonce = savedSpace.encryptedKeyNonce.fromBase64(),
            )
        // Passes the same appSpaceId and "master" label that registerSpace gave lockChildKey, so
        // the two calls must change together.
        val spaceKey = itemKeyManager.unlockChildKey(lockedKey, savedSpace.appSpaceId, masterKey, "master")
        return CloudStream(
            savedSpace.appSpaceId,
            savedSpace.spaceRef,
            savedSpace.lastRevisionSeen,
            cloudItemDao.getItemsInSpace(savedSpace.spaceRef).associateBy { it.itemId }.toMutableMap(),
            mutableMapOf(savedSpace.appSpaceId to spaceKey),
        )
    }

    private suspend fun applyPulledSpaceAndFolders(
        stream: CloudStream,
        itemsNotYetApplied: List<CloudRemoteItem>,
        counts: SyncPassCounts,
    ) {
        // Account streams carry no space or folder items to apply here.
        if (stream.isAccountStream()) return
        itemsNotYetApplied
            .filter { it.itemType == CloudItemType.SPACE && it.itemId == stream.appSpaceId }
            .forEach { spaceItem ->
                applyPulledSpace(stream, spaceItem, counts)
            }
        // Folders are applied so that every parent exists before its children.
        val folderItems =
            itemsNotYetApplied
                .filter { it.itemType == CloudItemType.FOLDER }
                .parentsBeforeChildren(
                    idOf = { requireNotNull(it.folderId) },
                    parentIdOf = { it.parentFolderId },
                )
        folderItems.forEach { folderItem ->
            applyPulledFolder(stream, folderItem, counts)
        }
    }
}
