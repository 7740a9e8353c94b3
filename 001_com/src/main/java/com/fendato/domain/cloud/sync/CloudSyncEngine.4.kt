package com.fendato.domain.cloud.sync

import com.fendato.data.local.room.dao.CloudSpaceDao
import com.fendato.domain.cloud.account.CloudAccountRepository
import com.fendato.domain.cloud.account.CloudAccountStorage
import com.fendato.domain.cloud.api.CloudApiErrorCode
import com.fendato.domain.cloud.api.CloudApiException
import com.fendato.domain.sync.SyncNetworkRule
import java.util.concurrent.CancellationException
import kotlin.time.Clock
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class CloudSyncEngine(
    private val accountStorage: CloudAccountStorage,
    private val accountRepository: CloudAccountRepository,
    private val cloudSpaceDao: CloudSpaceDao,
    private val mediaSync: CloudMediaSync,
    private val syncNetworkRule: SyncNetworkRule,
    private val cloudCopyRemoval: CloudCopyRemovalCheck,
) {
    private val mutableStatus = MutableStateFlow(CloudSyncStatus())

    @Volatile private var isPausedUntilAppRestart: Boolean = false

    // Runs one media pass over every saved space; skipped when another pass already holds the lock.
    internal suspend fun runMediaPass(beforeTransferringFiles: suspend () -> Unit) {
        if (isPausedUntilAppRestart || anotherSyncMethodIsOn() || cloudCopyRemoval.isCloudCopyRemoved()) return
        // tryLock does not wait, so a call made during a running pass returns at once rather than
        // queuing a second pass.
        if (!CloudMediaPassLock.mutex.tryLock()) return
        try {
            val sessionToken = accountStorage.getSessionToken() ?: return
            val masterKey = accountStorage.getMasterKey() ?: return
            val streams = cloudSpaceDao.getAllSpaces().map { savedSpace ->
                openStream(savedSpace, masterKey)
            }
            val result = mediaSync.syncMedia(sessionToken, streams, beforeTransferringFiles)
            mutableStatus.update { it.copy(mediaPassResult = result) }
            if (result.uploadsRefusedReason != null) accountRepository.refreshAccountDetails()
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            // Off an allowed network, any failure is reported as waiting for that network rather
            // than as the raw error.
            val cause = if (syncNetworkRule.isOnAllowedNetwork()) {
                exception
            } else {
                CloudWaitingForAllowedNetworkException()
            }
            val result = CloudMediaPassResult(
                completedAtEpochMillis = Clock.System.now().toEpochMilliseconds(),
                successfulPhotoCount = 0,
                successfulVideoCount = 0,
                movedToRecycleBinCount = 0,
                restoredFromRecycleBinCount = 0,
                needsAccountAttention = true,
                problem = CloudMediaProblem.StepFailed(
                    step = CloudMediaStep.WHOLE_PASS,
                    failure = mediaFailureOf(cause),
                ),
            )
            mutableStatus.update { it.copy(mediaPassResult = result) }
            if (cause is CloudWaitingForAllowedNetworkException) {
                rememberResult(CloudSyncResult.WaitingForAllowedNetwork)
            }
            // Both update-required forms map to the same remembered result.
            if (cause is CloudUpdateRequiredException ||
                (cause is CloudApiException && cause.code == CloudApiErrorCode.UPGRADE_REQUIRED)
            ) {
                rememberResult(CloudSyncResult.UpdateRequired)
            }
        } finally {
            // The try starts only after tryLock succeeds, so this unlock always balances a held
            // lock, even on the early returns above.
            CloudMediaPassLock.mutex.unlock()
        }
    }

    /**
     * Returns null without syncing while paused.
     */
    suspend fun syncAutomatically(): CloudSyncResult? =
        if (isPausedUntilAppRestart) null else syncNow()

}
