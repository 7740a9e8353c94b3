package com.fendato.domain.cloud.sync

import com.fendato.domain.cloud.account.CloudAccountRepository
import com.fendato.domain.cloud.api.CloudApiErrorCode
import com.fendato.domain.cloud.api.CloudApiException
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.sync.SyncNetworkRule
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class CloudSyncEngine(
  private val accountRepository: CloudAccountRepository,
  private val noteRepository: NoteRepository,
  private val syncNetworkRule: SyncNetworkRule,
  private val cloudCopyRemoval: CloudCopyRemovalCheck,
  private val mutableStatus: MutableStateFlow<CloudSyncStatus>,
) {

  /**
   * Runs one sync pass while holding the pass lock. If another pass holds the
   * lock, waits for it when [waitForRunningPass] is set, otherwise returns Busy.
   */
  private suspend fun runPass(waitForRunningPass: Boolean): CloudSyncResult = withContext(
    Dispatchers.IO,
  ) {
    // These checks run before taking the lock, so a blocked pass never waits for another.
    if (anotherSyncMethodIsOn()) {
      return@withContext rememberResult(CloudSyncResult.AnotherSyncMethodIsOn)
    }
    cloudCopyRemovedResultOrNull()?.let { return@withContext rememberResult(it) }
    if (!syncNetworkRule.isOnAllowedNetwork()) {
      return@withContext rememberResult(CloudSyncResult.WaitingForAllowedNetwork)
    }
    if (waitForRunningPass) {
      CloudSyncPassLock.mutex.lock()
    } else if (!CloudSyncPassLock.mutex.tryLock()) {
      // Busy is not remembered, so the last remembered result still describes the running pass.
      return@withContext CloudSyncResult.Busy
    }
    val passOutcome = try {
      mutableStatus.update { it.copy(isRunning = true) }
      noteRepository.waitUntilDailyNotesAreInAccount()
      Result.success(syncWhilePassLockHeld())
    } catch (e: CancellationException) {
      // Cancellation is rethrown so a cancelled pass is not recorded as a failed result.
      throw e
    } catch (e: Exception) {
      Result.failure(e)
    } finally {
      // Unlocking in finally releases the lock on every exit, including cancellation, once it was
      // taken above.
      CloudSyncPassLock.mutex.unlock()
      mutableStatus.update { status -> status.copy(isRunning = false) }
    }
    val passError = passOutcome.exceptionOrNull()
    val passResult = if (passError == null) {
      passOutcome.getOrThrow()
    } else {
      resultForFailedPass(passError)
    }
    val result = rememberResult(resultAfterCheckingTheSubscription(passResult, passError))
    // Runs after the lock is released, whether the pass succeeded or failed.
    startMediaPassUnlessRunning()
    result
  }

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
    // A NOT_FOUND error or refused uploads may mean the cloud copy was removed. The account is
    // refreshed and a removal result then replaces the pass result.
    val noteDrive = passError is CloudApiException &&
      passError.code == CloudApiErrorCode.NOT_FOUND
    if (passResult !is CloudSyncResult.UploadsRefused && !noteDrive) {
      return passResult
    }
    accountRepository.refreshAccountDetails()
    return cloudCopyRemoval.forgetRecordsIfCloudCopyRemoved() ?: passResult
  }
}
