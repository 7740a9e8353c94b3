package com.fendato.domain.cloud.sync

import com.fendato.data.local.room.dao.CloudSpaceDao
import com.fendato.data.local.room.dao.SpaceDao
import com.fendato.data.local.room.entity.CloudSpaceEntity
import com.fendato.domain.cloud.api.CloudApiClient
import com.fendato.domain.cloud.api.toBase64

internal class CloudSyncEngine(
    private val apiClient: CloudApiClient,
    private val cloudSpaceDao: CloudSpaceDao,
    private val spaceDao: SpaceDao
) {
    // Registers local spaces (plus the account space) that the cloud does not know yet,
    // records remote spaces missing locally, then opens a stream for every saved cloud space.
    private suspend fun registerAndOpenStreams(
        sessionToken: String, masterKey: ByteArray, counts: SyncPassCounts
    ): List<CloudStream> {
        val knownRemoteIds = cloudSpaceDao.getAllSpaces().mapTo(mutableSetOf()) { it.appSpaceId }
        // "account" is dropped and then appended, so it is offered once and even when no local row
        // exists for it.
        spaceDao.getAllSpacesOnce()
            .map { it.spaceId }
            .filterNot { it == "account" }
            .plus("account")
            .filterNot { it in knownRemoteIds }
            .forEach { appSpaceId ->
                counts.writeUnlessUploadsRefused { registerSpace(sessionToken, masterKey, appSpaceId) }
                    ?.let { knownRemoteIds.add(appSpaceId) }
            }
        val tracked = apiClient.fetchSyncState(sessionToken)
        // A null kind throws before later spaces are saved, so this pass opens no streams.
        tracked.forEach { space ->
            if (space.kind == null) throw CloudUpdateRequiredException()
            if (space.clientSpaceId !in knownRemoteIds) {
                cloudSpaceDao.upsertSpace(
                    CloudSpaceEntity(space.clientSpaceId, space.spaceRef, space.lockedSpaceKey.cipherText.toBase64(), space.lockedSpaceKey.nonce.toBase64()))
                // Marking the id stops a repeated id in the response from being upserted twice.
                knownRemoteIds.add(space.clientSpaceId)
            }
        }
        // Reading the DAO again includes the rows upserted above.
        return cloudSpaceDao.getAllSpaces().map { openStream(it, masterKey) }
    }

}
