/*
 * Runs two-way sync between the local database and the cloud, one space stream at a time. A data
 * pass checks its preconditions: no other sync method is on, the cloud copy is not removed, and
 * the device is on an allowed network. It then takes the shared pass lock and pulls each stream's
 * changes. It applies spaces, folders, notes, lists and chats, and pushes local changes back. Each
 * outcome is folded into the status flow. After every data pass that gets past its early checks, a
 * media pass is started in its own scope under a separate lock unless one is already running. Key
 * unwrapping is layered: the master key opens each space key, and the space key opens folder keys.
 * Each CloudStream carries mutable row and open-key maps that the steps of a pass read and update
 * in turn.
 */
package com.fendato.domain.cloud.sync

import com.fendato.data.local.room.dao.CloudItemDao
import com.fendato.data.local.room.dao.CloudMediaLockDao
import com.fendato.data.local.room.dao.CloudSpaceDao
import com.fendato.data.local.room.dao.FolderDao
import com.fendato.data.local.room.dao.SpaceDao
import com.fendato.data.local.room.entity.CloudItemEntity
import com.fendato.data.local.room.entity.CloudMediaLockEntity
import com.fendato.data.local.room.entity.CloudSpaceEntity
import com.fendato.data.local.room.entity.FolderEntity
import com.fendato.data.local.room.entity.SpaceEntity
import com.fendato.domain.cloud.account.CloudAccountRepository
import com.fendato.domain.cloud.account.CloudAccountStorage
import com.fendato.domain.cloud.api.CloudAccountDetails
import com.fendato.domain.cloud.api.CloudApiClient
import com.fendato.domain.cloud.api.CloudApiErrorCode
import com.fendato.domain.cloud.api.CloudApiException
import com.fendato.domain.cloud.api.CloudBlobTransferException
import com.fendato.domain.cloud.api.CloudChanges
import com.fendato.domain.cloud.api.CloudRemoteItem
import com.fendato.domain.cloud.api.CloudRemoteMediaLock
import com.fendato.domain.cloud.api.CloudServerUnreachableException
import com.fendato.domain.cloud.api.CloudSpaceKind
import com.fendato.domain.cloud.api.CloudWriteResult
import com.fendato.domain.cloud.api.fromBase64
import com.fendato.domain.cloud.api.toBase64
import com.fendato.domain.cloud.crypto.CloudDecryptionException
import com.fendato.domain.cloud.crypto.CloudEncryptedBytes
import com.fendato.domain.cloud.keys.CloudItemKeyManager
import com.fendato.domain.cloud.keys.CloudItemType
import com.fendato.domain.repository.AccountMergeResult
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.selfhost.merge.mergeFolders
import com.fendato.domain.selfhost.merge.mergeSpaces
import com.fendato.domain.selfhost.sync.SelfHostConnectionState
import com.fendato.domain.selfhost.sync.SelfHostSyncProgress
import com.fendato.domain.selfhost.translation.NotePayloadSyncException
import com.fendato.domain.space.SpaceRepository
import com.fendato.domain.sync.SyncNetworkRule
import com.fendato.domain.sync.SyncPairingState
import java.util.concurrent.CancellationException
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * The engine holds no database rows of its own. Everything it knows about the cloud is in the
 * cloud DAOs and in the CloudStream objects built for each pass. forgetCloudSyncRecords is handed
 * straight to the removal check and is not kept here.
 */
class CloudSyncEngine(
    private val apiClient: CloudApiClient,
    private val accountStorage: CloudAccountStorage,
    private val accountRepository: CloudAccountRepository,
    private val itemKeyManager: CloudItemKeyManager,
    private val cloudSpaceDao: CloudSpaceDao,
    private val cloudItemDao: CloudItemDao,
    private val cloudMediaLockDao: CloudMediaLockDao,
    private val spaceDao: SpaceDao,
    private val folderDao: FolderDao,
    private val spaceRepository: SpaceRepository,
    private val noteRepository: NoteRepository,
    private val noteSync: CloudNoteSync,
    private val listSync: CloudListSync,
    private val chatSync: CloudChatSync,
    private val mediaSync: CloudMediaSync,
    private val localChanges: CloudLocalChanges,
    private val selfHostConnectionState: SelfHostConnectionState,
    private val syncPairingState: SyncPairingState,
    private val syncNetworkRule: SyncNetworkRule,
    forgetCloudSyncRecords: suspend () -> Unit,
) {
    /**
     * Shared helper for opening item keys of a stream and for saving synced rows. Saving a row
     * also updates the stream's in-memory row map that later steps of the same pass read.
     */
    private val streamRecords = CloudStreamRecords(itemKeyManager, cloudItemDao)

    // Reads the current subscription lazily so removal checks see the latest account state.
    private val cloudCopyRemoval = CloudCopyRemovalCheck({
        // The subscription is taken from the account flow's current value at each check, so it is
        // null until account details have been loaded.
        val value: CloudAccountDetails? = accountRepository.accountDetails.value
        value?.subscription
    }, forgetCloudSyncRecords)

    /**
     * Written by the data pass, the media pass and rememberResult. Every write goes through update
     * { copy(...) }, so each writer changes only its own fields.
     */
    private val mutableStatus = MutableStateFlow(CloudSyncStatus())
    val status: StateFlow<CloudSyncStatus> = mutableStatus.asStateFlow()
    /**
     * Both media flows come straight from mediaSync. The engine only forwards them.
     */
    val mediaSyncProgress: StateFlow<SelfHostSyncProgress?> = mediaSync.progress
    val mediaPassDetails: StateFlow<CloudMediaPassDetails?> = mediaSync.details
    /**
     * SupervisorJob keeps one failed media pass from cancelling the scope and any later passes
     * launched in it. Work runs on the IO dispatcher.
     */
    private val mediaPassScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Makes the read of the running job and the launch of a new one happen as one step. Without
     * it, two callers could both see no active pass and each launch one.
     */
    private val mediaPassStartLock = Mutex()
    /**
     * Volatile because the launcher may be set on one thread and read inside
     * startMediaPassUnlessRunning on another.
     */
    @Volatile
    private var mediaPassLauncher: CloudMediaPassLauncher? = null

    /**
     * Set once the server reports that an app update is required. Automatic syncing
     * then does nothing for the rest of this run of the app.
     * Held only in memory, so every new instance starts unpaused.
     */
    @Volatile
    var isPausedUntilAppRestart: Boolean = false
        /**
         * Only rememberResult sets this, and only to true when it receives an UpdateRequired
         * result.
         */
        private set

    /**
     * Once set, startMediaPassUnlessRunning offers each media pass to this launcher before
     * launching one in mediaPassScope.
     */
    fun useMediaPassLauncher(launcher: CloudMediaPassLauncher) {
        mediaPassLauncher = launcher
    }

    /**
     * Unlike syncAutomatically, this does not look at isPausedUntilAppRestart, so a pass started
     * here runs even after an update-required result.
     */
    suspend fun syncNow(): CloudSyncResult {
        return runPass(waitForRunningPass = false)
    }

    /**
     * Runs one sync pass while holding the pass lock. If another pass holds the
     * lock, waits for it when [waitForRunningPass] is set, otherwise returns Busy.
     */
    private suspend fun runPass(waitForRunningPass: Boolean): CloudSyncResult = withContext(
        Dispatchers.IO,
    ) {
        // Each early exit is stored through rememberResult so the status shows why nothing ran.
        // These exits return before the media pass is started at the end.
        if (anotherSyncMethodIsOn()) {
            return@withContext rememberResult(CloudSyncResult.AnotherSyncMethodIsOn)
        }
        cloudCopyRemovedResultOrNull()?.let { return@withContext rememberResult(it) }
        if (!syncNetworkRule.isOnAllowedNetwork()) {
            return@withContext rememberResult(CloudSyncResult.WaitingForAllowedNetwork)
        }
        if (waitForRunningPass) {
            // Suspends until the running pass releases the lock. The tryLock branch instead gives
            // up at once.
            CloudSyncPassLock.mutex.lock()
        } else if (!CloudSyncPassLock.mutex.tryLock()) {
            // Busy is returned without rememberResult, so the status keeps whatever problem it
            // showed before.
            return@withContext CloudSyncResult.Busy
        }
        // Any non-cancellation exception becomes a failure value, to be mapped by
        // resultForFailedPass. Cancellation is rethrown so a cancelled caller is never reported as
        // a failed sync.
        val passOutcome = try {
            mutableStatus.update { it.copy(isSyncing = true) }
            // The daily-notes wait happens inside the lock and after isSyncing is set, so the
            // status already shows syncing while it waits.
            noteRepository.waitUntilDailyNotesAreInAccount()
            Result.success(syncWhilePassLockHeld())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        } finally {
            // Runs on success, failure and cancellation alike. The lock is never left held, and
            // isSyncing never stays true.
            CloudSyncPassLock.mutex.unlock()
            mutableStatus.update { status -> status.copy(isSyncing = false) }
        }
        // Success returns the counted pass result. A failure is turned into a result, which may
        // sign the user out if the token was rejected.
        val passError = passOutcome.exceptionOrNull()
        val passResult = if (passError == null) {
            passOutcome.getOrThrow()
        } else {
            resultForFailedPass(passError)
        }
        // The subscription check may replace the pass result with CloudCopyRemoved before it is
        // stored and returned.
        val result = rememberResult(resultAfterCheckingTheSubscription(passResult, passError))
        // Runs after both successful and failed passes. runMediaPass applies its own pause,
        // removal and lock checks.
        startMediaPassUnlessRunning()
        result
    }

    /**
     * Account details are refreshed only when the check already reports the cloud copy removed, so
     * the forget step works from the latest subscription. A null return means the pass may go on.
     */
    private suspend fun cloudCopyRemovedResultOrNull(): CloudSyncResult.CloudCopyRemoved? {
        if (cloudCopyRemoval.isCloudCopyRemoved()) {
            accountRepository.refreshAccountDetails()
        }
        return cloudCopyRemoval.forgetRecordsIfCloudCopyRemoved()
    }

    private suspend fun resultAfterCheckingTheSubscription(
        passResult: CloudSyncResult,
        passError: Throwable?,
    ): CloudSyncResult {
        // A NOT_FOUND error from the server is handled like refused uploads. Both trigger a fresh
        // look at the subscription.
        val noteDrive = passError is CloudApiException &&
            passError.code == CloudApiErrorCode.NOT_FOUND
        // Any other result, or any other error, is returned unchanged without touching the
        // account.
        if (passResult !is CloudSyncResult.UploadsRefused && !noteDrive) {
            return passResult
        }
        accountRepository.refreshAccountDetails()
        // Falls back to the pass result when the fresh details do not show the cloud copy removed.
        return cloudCopyRemoval.forgetRecordsIfCloudCopyRemoved() ?: passResult
    }

    // Suspends until every pass launched in mediaPassScope has finished.
    suspend fun waitForRunningMediaPass() {
        // Only the children present when the sequence is walked are joined. A pass launched after
        // that is not waited for.
        mediaPassScope.coroutineContext.job.children.forEach { pass ->
            pass.join()
        }
    }

    internal suspend fun startMediaPassUnlessRunning() {
        mediaPassStartLock.withLock {
            // The running job is kept in CloudMediaPassLock, outside this instance. This check
            // also sees passes started by runMediaPassInThisJob.
            val running = CloudMediaPassLock.runningPass
            if (running?.isActive == true) return
            val launcher = mediaPassLauncher
            // A true answer means the launcher took the pass, so nothing is launched here and
            // runningPass is left as it was.
            if (launcher?.tryToLaunchInItsOwnJob() == true) return
            // Passes started here have no step to run before files are transferred.
            val job = mediaPassScope.launch {
                runMediaPass { }
            }
            // Stored while mediaPassStartLock is still held, so the next caller sees this job as
            // active.
            CloudMediaPassLock.runningPass = job
        }
    }

    // The pass is launched as a child of this coroutine scope, so the call returns once it completes.
    suspend fun runMediaPassInThisJob(
        beforeTransferringFiles: suspend () -> Unit
    ) = coroutineScope {
        // withLock is inline, so return@coroutineScope also releases the start lock. The launched
        // child keeps coroutineScope waiting after the lock is released.
        mediaPassStartLock.withLock {
            val running = CloudMediaPassLock.runningPass
            if (running?.isActive == true) {
                return@coroutineScope
            }

            // Launched as a child of the surrounding coroutineScope rather than mediaPassScope.
            // waitForRunningMediaPass therefore does not see it.
            val job = launch {
                runMediaPass(beforeTransferringFiles)
            }
            CloudMediaPassLock.runningPass = job
        }
    }

    // Runs one media pass over every saved space; skipped when another pass already holds the lock.
    internal suspend fun runMediaPass(beforeTransferringFiles: suspend () -> Unit) {
        // Silent return: no status is written when automatic syncing is paused, another sync
        // method is on or the cloud copy is removed.
        if (isPausedUntilAppRestart || anotherSyncMethodIsOn() || cloudCopyRemoval.isCloudCopyRemoved()) return
        // The mutex, not runningPass, is what keeps two media passes from overlapping. A second
        // pass that gets here just returns.
        if (!CloudMediaPassLock.mutex.tryLock()) return
        try {
            // Returns inside the try, so the finally block still unlocks the mutex.
            val sessionToken = accountStorage.getSessionToken() ?: return
            val masterKey = accountStorage.getMasterKey() ?: return
            // Streams are opened for the saved spaces only. Unlike a data pass, a media pass
            // registers no new spaces.
            val streams = cloudSpaceDao.getAllSpaces().map { savedSpace ->
                openStream(savedSpace, masterKey)
            }
            val result = mediaSync.syncMedia(sessionToken, streams, beforeTransferringFiles)
            mutableStatus.update { it.copy(lastMediaPass = result) }
            // Refusing uploads may mean the subscription changed, so account details are refreshed
            // for later removal checks.
            if (result.uploadsRefusedReason != null) accountRepository.refreshAccountDetails()
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            // A failure while off the allowed network is reported as waiting for that network, not
            // as the error itself.
            val cause = if (syncNetworkRule.isOnAllowedNetwork()) {
                exception
            } else {
                CloudWaitingForAllowedNetworkException()
            }
            // Stands in for a pass cut short: all counts are zero, stoppedBeforeTheEnd is true,
            // and the problem is tied to the whole pass.
            val result = CloudMediaPassResult(
                finishedAtMillis = Clock.System.now().toEpochMilliseconds(),
                filesTooLargeCount = 0,
                filesNotSentCount = 0,
                filesNotReceivedCount = 0,
                filesWaitingForUploadCount = 0,
                stoppedBeforeTheEnd = true,
                lastProblem = CloudMediaProblem.StepFailed(
                    step = CloudMediaStep.WHOLE_PASS,
                    failure = mediaFailureOf(cause),
                ),
            )
            mutableStatus.update { it.copy(lastMediaPass = result) }
            // Also stored as the data-sync result, so the main status shows the network wait too.
            if (cause is CloudWaitingForAllowedNetworkException) {
                rememberResult(CloudSyncResult.WaitingForAllowedNetwork)
            }
            // Matches an update requirement found either locally or reported by the server.
            // Through rememberResult, this pauses automatic syncing.
            if (cause is CloudUpdateRequiredException ||
                (cause is CloudApiException && cause.code == CloudApiErrorCode.UPGRADE_REQUIRED)
            ) {
                rememberResult(CloudSyncResult.UpdateRequired)
            }
        } finally {
            CloudMediaPassLock.mutex.unlock()
        }
    }

    /**
     * null tells the caller no pass was tried because automatic syncing is paused.
     */
    suspend fun syncAutomatically(): CloudSyncResult? =
        if (isPausedUntilAppRestart) null else syncNow()

    /**
     * Does the same precondition checks as runPass, then asks the server whether anything changed
     * before taking the pass lock. beforeSyncing runs only when there is work to do.
     */
    suspend fun syncAutomaticallyIfThereIsWork(
        waitForRunningPass: Boolean = false,
        beforeSyncing: suspend () -> Unit = {},
    ): CloudSyncResult? = withContext(Dispatchers.IO) {
        if (isPausedUntilAppRestart) return@withContext null
        if (anotherSyncMethodIsOn()) {
            return@withContext rememberResult(CloudSyncResult.AnotherSyncMethodIsOn)
        }
        // A non-null removal result is stored and returned. Only when it is null does the elvis
        // branch go on to the network and work checks.
        cloudCopyRemovedResultOrNull()?.let(::rememberResult)
            ?: if (!syncNetworkRule.isOnAllowedNetwork()) {
                rememberResult(CloudSyncResult.WaitingForAllowedNetwork)
            } else {
                val hasWork = try {
                    thereIsWorkToSync()
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Exception) {
                    // A failed work check is mapped the same way as a failed pass. For example,
                    // INVALID_TOKEN clears the local account here too.
                    return@withContext rememberResult(resultForFailedPass(error))
                }
                if (!hasWork) {
                    // Nothing to do gives null and leaves the status untouched.
                    null
                } else {
                    beforeSyncing()
                    runPass(waitForRunningPass)
                }
            }
    }

    /**
     * Resets the status to its defaults. Nothing on the cloud or in the local
     * database is changed.
     */
    fun forgetStatus() {
        // isPausedUntilAppRestart is not reset, so a pause stays in force after the status is
        // cleared.
        mutableStatus.value = CloudSyncStatus()
    }

    /**
     * Cloud sync steps aside while self-host sync is connected or device pairing is active.
     */
    private fun anotherSyncMethodIsOn(): Boolean =
        selfHostConnectionState.isConnected.value || syncPairingState.isPaired.value

    // Ask the server for the latest revision of each space, and compare with the
    // revisions this copy has seen and with any local changes waiting to be sent.
    private suspend fun thereIsWorkToSync(): Boolean {
        // Without a session token there is no work and no pass is started.
        val sessionToken = accountStorage.getSessionToken() ?: return false
        // associate keeps the last entry if the server lists one clientSpaceId twice.
        val latestRevisionsBySpaceId = apiClient.fetchSyncState(sessionToken)
            .associate { space -> space.clientSpaceId to space.latestRevision }
        val savedSpaces = cloudSpaceDao.getAllSpaces()
        // Decided by cloudSyncHasWork from three inputs: server revisions and saved revisions,
        // both keyed by app space id, plus whether local changes wait for any saved space.
        return cloudSyncHasWork(
            latestRevisionsBySpaceId,
            savedSpaces.associate { space -> space.appSpaceId to space.lastRevisionSeen },
            localChanges.areWaiting(savedSpaces),
        )
    }

    /**
     * UpdateRequired is the only result that sets the pause flag. Every other result just updates
     * the status.
     */
    private fun rememberResult(result: CloudSyncResult): CloudSyncResult {
        if (result is CloudSyncResult.UpdateRequired) {
            isPausedUntilAppRestart = true
        }
        // Done clears lastProblem unless some items were not sent. With notSentCount 0,
        // lastProblem becomes null; with 2, the Done result itself is kept as the problem. Results
        // other than Done and UploadsRefused leave lastSyncedAtMillis unchanged.
        mutableStatus.update { current ->
            when (result) {
                is CloudSyncResult.Done -> current.copy(
                    lastSyncedAtMillis = Clock.System.now().toEpochMilliseconds(),
                    lastProblem = result.takeIf { it.notSentCount > 0 },
                )
                // Refused uploads also stamp the finish time.
                is CloudSyncResult.UploadsRefused -> current.copy(
                    lastSyncedAtMillis = Clock.System.now().toEpochMilliseconds(),
                    lastProblem = result,
                )
                else -> current.copy(
                    lastProblem = result,
                )
            }
        }
        return result
    }

    /**
     * Maps a sync pass failure to the result reported to the caller.
     */
    private suspend fun resultForFailedPass(error: Throwable): CloudSyncResult = when {
        // Server-side API errors are split by code before the other exception types are checked.
        error is CloudApiException -> when (error.code) {
            CloudApiErrorCode.INVALID_TOKEN -> {
                // A rejected token signs the user out locally.
                try {
                    accountRepository.clearLocalAccount()
                } catch (cancellation: CancellationException) {
                    throw cancellation
                } catch (_: Exception) {
                    // The token was rejected but local records could not be cleared. This is
                    // reported as its own problem, not as NotSignedIn.
                    return CloudSyncResult.Failed(CloudSyncProblem.SignedOutButRecordsNotCleared)
                }
                CloudSyncResult.NotSignedIn
            }
            // Through rememberResult, this result pauses automatic syncing until the app restarts.
            CloudApiErrorCode.UPGRADE_REQUIRED -> CloudSyncResult.UpdateRequired
            else -> CloudSyncResult.Failed(CloudSyncProblem.CloudRefusedSync(error.code.toString()))
        }
        // Each remaining exception type maps to one problem. Anything not listed becomes
        // SomethingWentWrong.
        error is CloudServerUnreachableException -> CloudSyncResult.Failed(CloudSyncProblem.ServerUnreachable)
        // The server's HTTP status rides with the problem.
        error is CloudBlobTransferException -> CloudSyncResult.Failed(
            CloudSyncProblem.StorageLinkRefused(error.httpStatus),
        )
        error is CloudUpdateRequiredException -> CloudSyncResult.UpdateRequired
        // A missing key is reported the same way as a failed decryption.
        error is CloudDecryptionException || error is CloudKeyNotFoundException ->
            CloudSyncResult.Failed(CloudSyncProblem.CouldNotDecrypt)
        error is NotePayloadSyncException -> CloudSyncResult.Failed(CloudSyncProblem.NoteUnreadable)
        // Local data being busy is reported as Busy, the same as finding the pass lock taken.
        error is CloudLocalDataBusyException -> CloudSyncResult.Busy
        else -> CloudSyncResult.Failed(CloudSyncProblem.SomethingWentWrong)
    }

    /** Registers and opens every Space stream, pulls remote changes, then pushes local ones. */
    private suspend fun syncWhilePassLockHeld(): CloudSyncResult {
        // A missing token or master key ends the pass as not signed in, before any network call.
        val sessionToken = accountStorage.getSessionToken()
            ?: return CloudSyncResult.NotSignedIn
        val masterKey = accountStorage.getMasterKey()
            ?: return CloudSyncResult.NotSignedIn

        // Collects received and sent counts, the spaces-changed flag and any upload refusal for
        // the whole pass. Every apply and push step writes into it.
        val counts = SyncPassCounts()

        val streams = registerAndOpenStreams(sessionToken, masterKey, counts)
        // With no account stream, the pass ends here with whatever registration counted. No
        // changes are pulled or pushed.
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
            // Pruned tombstones are appended after the pulled items. They go through the same
            // readability and revision filters below.
            stream to pulledChanges.items + prunedTombstones
        }

        // Stop before applying anything this app can't read.
        pulledItemsByStream.forEach { (_, remoteItems) -> remoteItems.forEach { checkThisAppCanRead(it) } }

        // Skip items whose revision is already stored locally.
        val itemsNotYetAppliedByStream = pulledItemsByStream.map { (stream, remoteItems) ->
            stream to remoteItems.filter { remoteItem ->
                val localRow = stream.rowsByItemId[remoteItem.itemId]
                // Uses != and not >, so any revision differing from the stored one is applied,
                // including a lower one.
                localRow == null || remoteItem.revision != localRow.revision
            }
        }

        // Spaces and folders of every stream are applied before notes, lists and chats.
        itemsNotYetAppliedByStream.forEach { (stream, remoteItems) ->
            applyPulledSpaceAndFolders(stream, remoteItems, counts)
        }

        // Only acts if applying spaces changed any. The flag is then cleared so the call after
        // pushing reacts only to new changes.
        moveActiveSpaceIfSpacesChanged(counts)

        noteSync.applyPulledNotes(sessionToken, streams, itemsNotYetAppliedByStream, counts)

        // Lists and chats are applied after notes.
        val listPass = listSync.applyPulledLists(itemsNotYetAppliedByStream, counts)
        chatSync.applyPulledChats(itemsNotYetAppliedByStream, counts)

        // Record each stream's media locks and the latest revision seen.
        for ((stream, pulledChanges) in pulledChangesByStream) {
            savePulledMediaLocks(stream, pulledChanges.mediaLocks)
            cloudSpaceDao.updateLastRevisionSeen(stream.appSpaceId, pulledChanges.latestRevision)
        }

        // A failed merge gives null, and categoriesChanged below then counts as false.
        val accountMerge = mergeDailyNotesIntoAccount()
        // The account stream has no space or folder records, so it is skipped here. Notes, lists
        // and chats are pushed for all streams.
        streams.filterNot { it.isAccountStream }.forEach { stream -> pushStream(sessionToken, stream, counts) }
        noteSync.pushNotes(sessionToken, streams, counts)

        val categoriesChanged = accountMerge?.categoriesChanged ?: false
        listSync.pushLists(sessionToken, streams, listPass, categoriesChanged, counts)
        chatSync.pushChats(sessionToken, streams, counts)

        // Pushing can take in conflicting server copies of spaces, which may change spaces again.
        moveActiveSpaceIfSpacesChanged(counts)

        return counts.passResult()
    }

    private suspend fun mergeDailyNotesIntoAccount(): AccountMergeResult? {
        return try {
            // The merge runs under the local data lock, matching the WhileSyncLockHeld contract of
            // the repository method.
            withLocalDataLock {
                noteRepository.mergeDailyNotesAndCategoriesIntoAccountWhileSyncLockHeld()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A failed merge is reported as no result; cancellation still propagates.
            null
        }
    }

    /**
     * The parameter is the pass counts. Resetting spacesChanged keeps a second call from moving
     * the active space again for the same change.
     */
    private suspend fun moveActiveSpaceIfSpacesChanged(scope: SyncPassCounts) {
        if (!scope.spacesChanged) return
        withLocalDataLock {
            spaceRepository.moveActiveSpaceIfItNoLongerExists()
        }
        scope.spacesChanged = false
    }

    // Registers local spaces (plus the account space) that the cloud does not know yet,
    // records remote spaces missing locally, then opens a stream for every saved cloud space.
    private suspend fun registerAndOpenStreams(
        sessionToken: String, masterKey: ByteArray, counts: SyncPassCounts
    ): List<CloudStream> {
        // Mutable, so spaces registered or recorded below are not handled twice.
        val knownRemoteIds = cloudSpaceDao.getAllSpaces().mapTo(mutableSetOf()) { it.appSpaceId }
        // The account space is always put last and appears once. Example: local ids [account, a,
        // b] with a already known gives b, then account, to register.
        spaceDao.getAllSpacesOnce()
            .map { it.spaceId }
            .filterNot { it == "account" }
            .plus("account")
            .filterNot { it in knownRemoteIds }
            .forEach { appSpaceId ->
                counts.writeUnlessUploadsRefused { registerSpace(sessionToken, masterKey, appSpaceId) }
                    ?.let { knownRemoteIds.add(appSpaceId) }
            }
        // A second sync-state call picks up spaces created elsewhere. They are saved locally so a
        // stream can be opened for them.
        val tracked = apiClient.fetchSyncState(sessionToken)
        tracked.forEach { space ->
            if (space.kind == null) throw CloudUpdateRequiredException()
            if (space.clientSpaceId !in knownRemoteIds) {
                cloudSpaceDao.upsertSpace(
                    CloudSpaceEntity(space.clientSpaceId, space.spaceRef, space.lockedSpaceKey.cipherText.toBase64(), space.lockedSpaceKey.nonce.toBase64()))
                knownRemoteIds.add(space.clientSpaceId)
            }
        }
        // Re-reads the saved spaces after the upserts above. A stream is opened for each one,
        // whether it was pre-existing, newly registered or pulled from the server.
        return cloudSpaceDao.getAllSpaces().map { openStream(it, masterKey) }
    }

    private suspend fun registerSpace(
        sessionToken: String,
        masterKey: ByteArray,
        appSpaceId: String,
    ) {
        // The new space key is used only to build the locked copy sent to the server. What gets
        // stored is the locked key the server returns.
        val spaceKey = itemKeyManager.newItemKey()
        // The new space key is wrapped with the master key before it leaves the device.
        val lockedSpaceKey = itemKeyManager.lockChildKey(spaceKey, appSpaceId, masterKey, "master")
        // The id "account" is the only one registered as the ACCOUNT kind.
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
        // The saved envelope is stored as two Base64 columns and is decoded back into ciphertext
        // and nonce.
        val lockedKey =
            CloudEncryptedBytes(
                cipherText = savedSpace.encryptedKey.fromBase64(),
                nonce = savedSpace.encryptedKeyNonce.fromBase64(),
            )
        // The space key is locked under the master key with the parent id "master". The same id is
        // used when it is locked in registerSpace.
        val spaceKey = itemKeyManager.unlockChildKey(lockedKey, savedSpace.appSpaceId, masterKey, "master")
        // The row map comes from the cloud item rows of this space ref, keyed by item id, and
        // stays mutable so saves during the pass are seen by later steps. openKeys starts with the
        // space key under the app space id, and folder keys are added as they are opened.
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
        // The account stream carries no space or folder records to apply.
        if (stream.isAccountStream) return
        // Only the record whose id equals the stream's own app space id is applied as the space.
        // Any other SPACE item is ignored.
        itemsNotYetApplied
            .filter { it.itemType == CloudItemType.SPACE && it.itemId == stream.appSpaceId }
            .forEach { spaceItem ->
                applyPulledSpace(stream, spaceItem, counts)
            }
        // Folders are applied so that every parent exists before its children.
        val folderItems =
            parentsBeforeChildren(
                itemsNotYetApplied
                    .filter { it.itemType == CloudItemType.FOLDER },
                idOf = { it.itemId },
                parentIdOf = { it.parentId },
            )
        // Each folder is applied under its own local data lock.
        folderItems.forEach { folderItem ->
            applyPulledFolder(stream, folderItem, counts)
        }
    }

    // Pulls every item changed since the stream's last seen revision, following
    // `hasMore` pages, and keeps only the newest revision per item id and per
    // media place.
    private suspend fun fetchEveryChangedItem(sessionToken: String, stream: CloudStream): PulledChanges {
        // Linked maps keep first-seen order while later revisions replace earlier ones.
        val newestItemsById = linkedMapOf<String, CloudRemoteItem>()
        val newestMediaLocksByPlace = linkedMapOf<MediaLockPlace, CloudRemoteMediaLock>()
        // Starts from the revision saved for this space. A resync restarts from 0.
        var since = stream.lastRevisionSeen
        var resyncRequired = false
        while (true) {
            // The loop only ends by returning on a final page. Any API error propagates out of the
            // pass.
            when (val changes = apiClient.fetchChanges(sessionToken, stream.spaceRef, since)) {
                // The server asks for a full resync: drop what was gathered so far
                // and start again from revision 0.
                is CloudChanges.ResyncRequired -> {
                    newestItemsById.clear()
                    newestMediaLocksByPlace.clear()
                    since = 0
                    resyncRequired = true
                }
                is CloudChanges.Page -> {
                    changes.items.forEach { item ->
                        val previous = newestItemsById[item.itemId]
                        // For equal revisions the first copy seen is kept.
                        if (previous == null || item.revision > previous.revision) {
                            newestItemsById[item.itemId] = item
                        }
                    }
                    // Media locks are keyed by media id and note id together. The same media in
                    // two notes is tracked separately.
                    changes.mediaLocks.forEach { mediaLock ->
                        val place = MediaLockPlace(mediaLock.mediaId, mediaLock.noteId)
                        val previous = newestMediaLocksByPlace[place]
                        if (previous == null || mediaLock.revision > previous.revision) {
                            newestMediaLocksByPlace[place] = mediaLock
                        }
                    }
                    // The latest revision of the last page becomes the stream's last seen revision
                    // once the pass has applied everything.
                    if (!changes.hasMore) {
                        return PulledChanges(
                            newestItemsById.values.toList(),
                            newestMediaLocksByPlace.values.toList(),
                            changes.latest,
                            resyncRequired
                        )
                    }
                    // The next page is requested from the latest revision of this page.
                    since = changes.latest
                }
            }
        }
    }

    // Stores the pulled media locks under the local data lock.
    private suspend fun savePulledMediaLocks(stream: CloudStream, mediaLocks: List<CloudRemoteMediaLock>) {
        // No locks means no lock is taken and nothing is written.
        if (mediaLocks.isEmpty()) return
        withLocalDataLock {
            // A lock without a locked key is stored with null key columns and keeps its deleted
            // flag.
            cloudMediaLockDao.upsertLocks(
                mediaLocks.map { mediaLock ->
                    CloudMediaLockEntity(
                        stream.spaceRef,
                        mediaLock.mediaId,
                        mediaLock.noteId,
                        mediaLock.lockedKey?.cipherText?.toBase64(),
                        mediaLock.lockedKey?.nonce?.toBase64(),
                        mediaLock.revision,
                        mediaLock.deleted
                    )
                }
            )
        }
    }

    // Merges a pulled space record into the local space, or applies its
    // tombstone, then records the synced row for the stream.
    private suspend fun applyPulledSpace(
        stream: CloudStream,
        item: CloudRemoteItem,
        counts: SyncPassCounts
    ) {
        withLocalDataLock {
            // May be null when the space has never existed on this device. The merge then sees
            // only the remote copy.
            val localSpace = spaceDao.getSpaceById(stream.appSpaceId)
            val incomingUpdatedAt = if (!item.deleted) {
                // A space record is encrypted with the space key itself, which openKeyOf returns
                // for the app space id.
                val itemKey = streamRecords.openKeyOf(stream, stream.appSpaceId)
                val remoteSpace = payloadJson.decodeFromString(
                    SpaceEntity.serializer(),
                    decryptPayload(item, CloudItemType.SPACE, itemKey)
                ).copy(spaceId = stream.appSpaceId)
                val merged = mergeSpaces(listOfNotNull(localSpace), listOf(remoteSpace)).single()
                // The space is written and counted only when the merge changed it, so an identical
                // remote copy costs no write.
                if (merged != localSpace) {
                    spaceDao.insertOrUpdateSpace(merged)
                    counts.receivedCount++
                    counts.spacesChanged = true
                }
                // The remote updatedAt is saved as the synced time even when the local copy won
                // the merge. A newer local updatedAt then passes needsPush and is sent back.
                remoteSpace.updatedAt
            } else {
                applySpaceTombstone(localSpace, item, counts)
            }
            // The synced row is saved in every case, so the revision is not treated as new on the
            // next pass.
            streamRecords.saveRow(stream, rowFromRemoteItem(stream, item, CloudItemType.SPACE, incomingUpdatedAt))
        }
    }

    /**
     * Marks the local space deleted unless a local edit is newer than the remote tombstone,
     * and returns the tombstone time in milliseconds.
     */
    private suspend fun applySpaceTombstone(localSpace: SpaceEntity?, item: CloudRemoteItem, counts: SyncPassCounts): Long {
        // Converts the tombstone's microsecond time to milliseconds, and uses it both as the
        // deletion time and as the synced time.
        val clock = tombstoneTimeInMillis(item.updatedAtMicroseconds)
        // A missing or already deleted local space is left alone, but the tombstone time is still
        // returned for the row.
        if (localSpace != null && !localSpace.isDeleted) {
            // A local edit newer than the tombstone keeps the space alive. Only the synced row
            // records the deletion.
            if (!localEditIsNewerThanTombstone(localSpace.updatedAt, item.updatedAtMicroseconds)) {
                spaceDao.markSpaceDeleted(localSpace.spaceId, clock)
                ++counts.receivedCount
                counts.spacesChanged = true
            }
        }
        return clock
    }

    /**
     * Applies one pulled folder: a tombstone marks the local folder deleted, and a live item
     * is decrypted with its per-item key and merged with the local folder. The synced row is
     * saved in both cases.
     *
     * Runs under [withLocalDataLock] so the read-merge-write never interleaves with other
     * local data changes.
     */
    private suspend fun applyPulledFolder(stream: CloudStream, item: CloudRemoteItem, counts: SyncPassCounts) {
        withLocalDataLock {
            // Looked up by id alone, so a folder found in another space is still the one merged.
            val existing = folderDao.getFolderById(item.itemId)
            val clock = if (item.deleted) {
                applyFolderTombstone(existing, item, counts)
            } else {
                // openPulledItemKey opens the folder's own key from the pulled item and stream.
                val itemKey = streamRecords.openPulledItemKey(stream, item)
                val payloadText = decryptPayload(item, CloudItemType.FOLDER, itemKey)
                val folder = payloadJson
                    .decodeFromString(FolderEntity.serializer(), payloadText)
                    .copy(
                        folderId = item.itemId,
                        spaceId = stream.appSpaceId
                    )
                val winner = mergeFolders(listOfNotNull(existing), listOf(folder)).single()
                if (winner != existing) {
                    // The winner's space is made sure to exist before the folder row is inserted.
                    spaceRepository.ensureSpaceExists(winner.spaceId)
                    folderDao.insertFolder(winner)
                    ++counts.receivedCount
                    // Both branches return the remote updatedAt, as with spaces, so a newer local
                    // folder is pushed later.
                    folder.updatedAt
                } else {
                    folder.updatedAt
                }
            }
            streamRecords.saveRow(
                stream,
                rowFromRemoteItem(
                    stream = stream,
                    item = item,
                    itemType = CloudItemType.FOLDER,
                    localUpdatedAt = clock
                )
            )
        }
    }

    /**
     * Marks the local folder deleted unless a local edit is newer than the remote tombstone,
     * and returns the tombstone time in milliseconds.
     */
    private suspend fun applyFolderTombstone(
        localFolder: FolderEntity?,
        item: CloudRemoteItem,
        counts: SyncPassCounts
    ): Long {
        val clock = tombstoneTimeInMillis(item.updatedAtMicroseconds)
        if (localFolder != null && !localFolder.isDeleted) {
            if (!localEditIsNewerThanTombstone(localFolder.updatedAt, item.updatedAtMicroseconds)) {
                folderDao.markFolderDeleted(localFolder.folderId, clock)
                ++counts.receivedCount
            }
        }
        return clock
    }

    /**
     * Decrypts a record payload with its per-item key, failing with
     * [CloudDecryptionException] when the item carries no inline payload.
     */
    private suspend fun decryptPayload(item: CloudRemoteItem, itemType: CloudItemType, itemKey: ByteArray): String =
        itemKeyManager.decryptContent(
            encryptedContent = item.inlinePayload ?: throw CloudDecryptionException(),
            itemKey = itemKey,
            itemType = itemType,
            itemId = item.itemId
        ).decodeToString()

    /**
     * Builds the synced-rows cache entry for a remote item, falling back to the previously
     * stored row's parent and key envelope when the item carries none.
     */
    private fun rowFromRemoteItem(
        stream: CloudStream,
        item: CloudRemoteItem,
        itemType: CloudItemType,
        localUpdatedAt: Long
    ): CloudItemEntity {
        // Parent and key envelope fall back to the saved row. A tombstone without them keeps the
        // key data needed if the item is pushed again.
        val previousRow = stream.rowsByItemId[item.itemId]
        val envelope = item.lockedKey
        return CloudItemEntity(
            spaceRef = stream.spaceRef,
            itemId = item.itemId,
            itemType = itemType.name,
            localId = item.itemId,
            parentId = item.parentId ?: previousRow?.parentId,
            encryptedKey = envelope?.cipherText?.toBase64() ?: previousRow?.encryptedKey,
            encryptedKeyNonce = envelope?.nonce?.toBase64() ?: previousRow?.encryptedKeyNonce,
            revision = item.revision,
            syncedUpdatedAt = localUpdatedAt,
            isDeleted = item.deleted
        )
    }

    /**
     * Pushes one non-account stream: its space record first, then each changed folder of that
     * space.
     */
    private suspend fun pushStream(
        sessionToken: String,
        stream: CloudStream,
        counts: SyncPassCounts,
    ) {
        // The space first, then folders.
        pushSpace(sessionToken, stream, counts)
        // All folders are loaded and filtered in memory to those of this stream's space that need
        // a push.
        val locallyChangedFolders = folderDao
            .getFoldersModifiedSince(0L)
            .filter { folder ->
                folder.spaceId == stream.appSpaceId &&
                    needsPush(folder.updatedAt, stream.rowsByItemId[folder.folderId])
            }
        // Send parent folders before their children.
        val changedFolders = parentsBeforeChildren(
            locallyChangedFolders,
            { it.folderId },
            { it.parentFolderId },
        )
        // Folders are pushed one at a time. A failure throws out of the whole pass.
        changedFolders.forEach { folder ->
            pushFolder(sessionToken, stream, folder.folderId, counts)
        }
    }

    /**
     * True for an item never synced, or one edited after its synced time. For example, updatedAt
     * 1500 against syncedUpdatedAt 1200 gives true; equal times give false.
     */
    private fun needsPush(
        localUpdatedAt: Long,
        row: CloudItemEntity?,
    ): Boolean = row == null || localUpdatedAt > row.syncedUpdatedAt

    private suspend fun pushSpace(
        sessionToken: String,
        stream: CloudStream,
        counts: SyncPassCounts,
    ) {
        // Retries after a conflict has been taken in.
        repeat(3) {
            // A space missing locally is never pushed.
            val space = spaceDao.getSpaceById(stream.appSpaceId) ?: return
            val row = stream.rowsByItemId[stream.appSpaceId]
            // A space with updatedAt == 0 is not pushed.
            if (space.updatedAt == 0L || !needsPush(space.updatedAt, row)) return
            val plaintext = payloadJson.encodeToString(SpaceEntity.serializer(), space).encodeToByteArray()
            val openKey = streamRecords.openKeyOf(stream, stream.appSpaceId)
            val encrypted = itemKeyManager.encryptContent(
                plaintext,
                openKey,
                CloudItemType.SPACE,
                stream.appSpaceId,
            )
            // A null result means uploads were refused. counts records that, and the push stops.
            val result = counts.writeUnlessUploadsRefused {
                apiClient.commitInlineItem(
                    sessionToken,
                    stream.spaceRef,
                    stream.appSpaceId,
                    row?.revision ?: 0L,
                    CloudItemType.SPACE,
                    1,
                    null,
                    null,
                    encrypted,
                )
            } ?: return
            when (result) {
                is CloudWriteResult.Saved -> {
                    // The row's synced time is the updatedAt of the copy just sent, not anything
                    // read after the commit.
                    streamRecords.saveRow(
                        stream,
                        CloudItemEntity(
                            spaceRef = stream.spaceRef,
                            itemId = stream.appSpaceId,
                            itemType = "SPACE",
                            localId = stream.appSpaceId,
                            parentId = null,
                            encryptedKey = null,
                            encryptedKeyNonce = null,
                            revision = result.revision,
                            syncedUpdatedAt = space.updatedAt,
                            isDeleted = false,
                        ),
                    )
                    counts.sentCount++
                    return
                }
                is CloudWriteResult.Conflict ->
                    takeInConflictingItem(
                        stream,
                        stream.appSpaceId,
                        CloudItemType.SPACE,
                        result.currentItem,
                        counts,
                    )
            }
        }
    }

    /** Pushes the folder's record, trying again up to three times after taking in a conflicting server copy. */
    private suspend fun pushFolder(sessionToken: String, stream: CloudStream, folderId: String, counts: SyncPassCounts) {
        // Same three-round conflict loop as pushSpace, re-reading the folder and its row each
        // round.
        repeat(3) {
            val folder = folderDao.getFolderById(folderId) ?: return
            val row = stream.rowsByItemId[folderId]
            if (!needsPush(folder.updatedAt, row)) return
            // A null key parent means the parent folder has no key on record yet. The folder is
            // skipped, as the parent-first order gives parents pushed in this pass their keys
            // before their children come up.
            val keyParentId = keyParentIdFor(stream, folder) ?: return
            // Either a new key or the saved one, relocked when the key parent changed.
            val folderKey = folderKeyToSend(stream, folderId, row, keyParentId)
            val payloadBytes = payloadJson.encodeToString(FolderEntity.serializer(), folder).encodeToByteArray()
            val ciphertext = itemKeyManager.encryptContent(
                content = payloadBytes,
                itemKey = folderKey.openKey,
                itemType = CloudItemType.FOLDER,
                itemId = folderId,
            )
            val result = counts.writeUnlessUploadsRefused {
                apiClient.commitInlineItem(
                    sessionToken = sessionToken,
                    spaceRef = stream.spaceRef,
                    itemId = folderId,
                    baseRevision = row?.revision ?: 0L,
                    itemType = CloudItemType.FOLDER,
                    payloadVersion = 1,
                    parentId = keyParentId,
                    lockedKey = folderKey.lockedKey,
                    encryptedPayload = ciphertext,
                )
            } ?: return
            when (result) {
                is CloudWriteResult.Saved -> {
                    // Caches the folder's open key so child folders pushed later in this pass can
                    // lock their keys under it.
                    stream.openKeys[folderId] = folderKey.openKey
                    streamRecords.saveRow(
                        stream,
                        CloudItemEntity(
                            spaceRef = stream.spaceRef,
                            itemId = folderId,
                            itemType = "FOLDER",
                            localId = folderId,
                            parentId = keyParentId,
                            encryptedKey = folderKey.lockedKey.cipherText.toBase64(),
                            encryptedKeyNonce = folderKey.lockedKey.nonce.toBase64(),
                            revision = result.revision,
                            syncedUpdatedAt = folder.updatedAt,
                            isDeleted = false,
                        ),
                    )
                    counts.sentCount++
                    return
                }
                is CloudWriteResult.Conflict -> takeInConflictingItem(
                    stream = stream,
                    itemId = folderId,
                    itemType = CloudItemType.FOLDER,
                    currentItem = result.currentItem,
                    counts = counts,
                )
            }
        }
    }

    /**
     * Unknown keys in pulled payloads are ignored, and defaults are written out, so every field is
     * in the sent payload.
     */
    private val payloadJson = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    /**
     * Id of the item whose key wraps [folder]'s own key. That is the parent folder when it lives in the
     * stream's app space and its row carries an encrypted key, `null` when that row has no key, and the
     * app space itself when there is no parent, the parent is in another space or its row is deleted.
     */
    private suspend fun keyParentIdFor(stream: CloudStream, folder: FolderEntity): String? {
        val parentFolderId = folder.parentFolderId ?: return stream.appSpaceId
        val parentFolder = folderDao.getFolderById(parentFolderId) ?: return stream.appSpaceId
        if (parentFolder.spaceId != stream.appSpaceId) return stream.appSpaceId
        val parentItemRow = stream.rowsByItemId[parentFolderId]
        if (parentItemRow?.isDeleted == true) return stream.appSpaceId
        // Example: a parent folder in this space whose row exists but has no encrypted key gives
        // null, and pushFolder skips the child. A parent never pushed, with no row at all, also
        // gives null here.
        if (parentItemRow?.encryptedKey == null) return null
        return parentFolderId
    }

    /**
     * The folder's key together with that key locked under [keyParentId]'s key. Without a saved locked key
     * and parent a new key is made; otherwise the saved locked key is sent, relocked when the folder's key
     * parent has changed.
     */
    private suspend fun folderKeyToSend(
        stream: CloudStream,
        folderId: String,
        row: CloudItemEntity?,
        keyParentId: String,
    ): FolderKeyToSend {
        // The key parent's key is opened first. Both the new-key and the moved-key branch lock
        // under it.
        val keyParentKey = streamRecords.openKeyOf(stream, keyParentId)
        val savedLockedKey = row?.lockedKeyOrNull()
        val savedParentId = row?.parentId
        // Without both a saved locked key and a saved parent there is nothing to reuse, so a new
        // folder key is made and locked under the key parent.
        if (savedLockedKey == null || savedParentId == null) {
            val newFolderKey = itemKeyManager.newItemKey()
            return FolderKeyToSend(
                newFolderKey,
                itemKeyManager.lockChildKey(newFolderKey, folderId, keyParentKey, keyParentId),
            )
        }
        // If the key parent is unchanged, the saved locked key is sent as it is.
        val lockedKey = if (savedParentId == keyParentId) {
            savedLockedKey
        } else {
            // A moved folder keeps its key. It is unlocked with the old parent's key and locked
            // again under the new key parent's key.
            itemKeyManager.relockChildKeyForMove(
                savedLockedKey,
                folderId,
                streamRecords.openKeyOf(stream, savedParentId),
                savedParentId,
                keyParentKey,
                keyParentId,
            )
        }
        // The folder's own open key is opened from the stream records, so it matches the locked
        // key sent.
        return FolderKeyToSend(streamRecords.openKeyOf(stream, folderId), lockedKey)
    }

    /**
     * Takes in the server's current state of one conflicting item. A `null` [currentItem] means the item is
     * gone on the server, so only its local row's version is reset; otherwise the item is applied the same
     * way as a pulled space or folder.
     */
    private suspend fun takeInConflictingItem(
        stream: CloudStream,
        itemId: String,
        itemType: CloudItemType,
        currentItem: CloudRemoteItem?,
        counts: SyncPassCounts,
    ) {
        if (currentItem == null) {
            // Only the in-memory row's revision is reset, not the stored one. The next push round
            // then sends base revision 0, the same as for a new item.
            stream.rowsByItemId[itemId]?.let { stream.rowsByItemId[itemId] = it.copy(revision = 0L) }
            return
        }
        // An unreadable server copy throws, ending the whole pass.
        checkThisAppCanRead(currentItem)
        if (currentItem.itemType != itemType) {
            // A type change throws an IllegalStateException, which runPass reports as
            // SomethingWentWrong.
            error("An item changed its type on the server")
        }
        when (itemType) {
            // Only spaces and folders are pushed through this path, so any type other than SPACE
            // is applied as a folder.
            CloudItemType.SPACE -> applyPulledSpace(stream, currentItem, counts)
            else -> applyPulledFolder(stream, currentItem, counts)
        }
    }
}
