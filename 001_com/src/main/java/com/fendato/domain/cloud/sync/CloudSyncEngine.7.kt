package com.fendato.domain.cloud.sync

import com.fendato.data.local.room.dao.CloudSpaceDao
import com.fendato.domain.cloud.account.CloudAccountStorage

class CloudSyncEngine(
    private val accountStorage: CloudAccountStorage,
    private val cloudSpaceDao: CloudSpaceDao,
    private val noteSync: CloudNoteSync,
    private val listSync: CloudListSync,
    private val chatSync: CloudChatSync,
) {

    /** Registers and opens every Space stream, pulls remote changes, then pushes local ones. */
    private suspend fun syncWhilePassLockHeld(): CloudSyncResult {
        // A missing token or key ends the pass before any stream is opened.
        val sessionToken = accountStorage.getSessionToken()
            ?: return CloudSyncResult.NotSignedIn
        val masterKey = accountStorage.getMasterKey()
            ?: return CloudSyncResult.NotSignedIn

        val counts = SyncPassCounts()

        val streams = registerAndOpenStreams(sessionToken, masterKey, counts)
        // Without an account stream nothing is pulled or pushed, and only what registration
        // counted is reported.
        if (streams.none { it.isAccountStream }) return counts.passResult()

        // Pull everything the Cloud has changed, one stream at a time.
        val pulledChangesByStream: List<Pair<CloudStream, PulledChanges>> = streams.map { stream ->
            stream to fetchEveryChangedItem(sessionToken, stream)
        }

        // On a full list, any local row the Cloud no longer returns was deleted for good and can be forgotten too.
        val pulledItemsByStream = pulledChangesByStream.map { (stream, pulledChanges) ->
            val prunedTombstones =
                if (pulledChanges.isFullList) tombstonesPrunedFromFullList(stream.rowsByItemId.values, pulledChanges.items)
                else emptyList()
            // Pruned tombstones join the pulled items, so they pass the same read check and
            // revision filter.
            stream to pulledChanges.items + prunedTombstones
        }

        // Stop before applying anything this app can't read.
        pulledItemsByStream.forEach { (_, remoteItems) -> remoteItems.forEach { it.checkThisAppCanRead() } }

        // Skip items whose revision is already stored locally.
        val itemsNotYetAppliedByStream = pulledItemsByStream.map { (stream, remoteItems) ->
            stream to remoteItems.filter { remoteItem ->
                val localRow = stream.rowsByItemId[remoteItem.itemId]
                // Any differing revision is applied, not only a newer one.
                localRow == null || remoteItem.revision != localRow.revision
            }
        }

        // Spaces and folders from every stream are applied before any notes, lists or chats.
        itemsNotYetAppliedByStream.forEach { (stream, remoteItems) ->
            applyPulledSpaceAndFolders(stream, remoteItems, counts)
        }

        moveActiveSpaceIfSpacesChanged(counts)

        noteSync.applyPulledNotes(sessionToken, streams, itemsNotYetAppliedByStream, counts)

        // Lists and chats are applied after notes.
        val listPass = listSync.applyPulledLists(itemsNotYetAppliedByStream, counts)
        chatSync.applyPulledChats(itemsNotYetAppliedByStream, counts)

        // Record each stream's media locks and the latest revision seen.
        for ((stream, pulledChanges) in pulledChangesByStream) {
            savePulledMediaLocks(stream, pulledChanges.mediaLocks)
            // Saved only after every stream's items are applied, so an exception earlier in the
            // pass leaves the previous revision stored.
            cloudSpaceDao.updateLastRevisionSeen(stream.appSpaceId, pulledChanges.latestRevision)
        }

        val accountMerge = mergeDailyNotesIntoAccount()
        // The account stream is never pushed here.
        streams.filterNot { it.isAccountStream }.forEach { stream -> pushStream(sessionToken, stream, counts) }
        noteSync.pushNotes(sessionToken, streams, counts)

        // A null merge result counts as no category change.
        val categoriesChanged = accountMerge?.categoriesChanged ?: false
        listSync.pushLists(sessionToken, streams, listPass, categoriesChanged, counts)
        chatSync.pushChats(sessionToken, streams, counts)

        // Checked again after pushing, as well as after the pull.
        moveActiveSpaceIfSpacesChanged(counts)

        return counts.passResult()
    }
}
