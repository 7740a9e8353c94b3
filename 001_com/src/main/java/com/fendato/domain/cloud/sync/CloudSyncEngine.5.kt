package com.fendato.domain.cloud.sync

import com.fendato.data.local.room.dao.CloudSpaceDao
import com.fendato.domain.cloud.account.CloudAccountStorage
import com.fendato.domain.cloud.api.CloudApiClient
import com.fendato.domain.selfhost.sync.SelfHostConnectionState
import com.fendato.domain.sync.SyncNetworkRule
import com.fendato.domain.sync.SyncPairingState
import java.util.concurrent.CancellationException
import kotlin.time.Clock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

internal class CloudSyncEngine(
  private val apiClient: CloudApiClient,
  private val accountStorage: CloudAccountStorage,
  private val cloudSpaceDao: CloudSpaceDao,
  private val localChanges: CloudLocalChanges,
  private val selfHostConnectionState: SelfHostConnectionState,
  private val syncPairingState: SyncPairingState,
  private val syncNetworkRule: SyncNetworkRule,
) {
  private val mutableStatus = MutableStateFlow(CloudSyncStatus())
  val status: StateFlow<CloudSyncStatus> = mutableStatus

  /**
   * Set once the server reports that an app update is required. Automatic syncing
   * then does nothing for the rest of this run of the app.
   */
  @Volatile
  var isPausedUntilAppRestart: Boolean = false
    private set

  suspend fun syncAutomaticallyIfThereIsWork(
    waitForRunningPass: Boolean = false,
    beforeSyncing: suspend () -> Unit = {},
  ): CloudSyncResult? = withContext(Dispatchers.IO) {
    if (isPausedUntilAppRestart) return@withContext null
    if (anotherSyncMethodIsOn()) {
      return@withContext rememberResult(CloudSyncResult.AnotherSyncMethodIsOn)
    }
    // A removed cloud copy is reported before the network rule is checked, so it shows even on a
    // disallowed network.
    cloudCopyRemovedResultOrNull()?.let(::rememberResult)
      ?: if (!syncNetworkRule.isOnAllowedNetwork()) {
        rememberResult(CloudSyncResult.WaitingForAllowedNetwork)
      } else {
        val hasWork = try {
          thereIsWorkToSync()
        } catch (error: CancellationException) {
          throw error
        } catch (error: Exception) {
          return@withContext rememberResult(resultForFailedPass(error))
        }
        // With nothing to sync, the result is null and the status is left unchanged.
        if (!hasWork) {
          null
        } else {
          // Runs only when a pass is about to start, never on the early returns above.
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
    mutableStatus.value = CloudSyncStatus()
  }

  private fun anotherSyncMethodIsOn(): Boolean =
    selfHostConnectionState.isConnected.value || syncPairingState.isPaired.value

  // Ask the server for the latest revision of each space, and compare with the
  // revisions this copy has seen and with any local changes waiting to be sent.
  private suspend fun thereIsWorkToSync(): Boolean {
    // Without a session token there is never work, so signed-out users get a null result.
    val sessionToken = accountStorage.getSessionToken() ?: return false
    val latestRevisionsBySpaceId = apiClient.fetchSyncState(sessionToken)
      .associate { space -> space.clientSpaceId to space.latestRevision }
    val savedSpaces = cloudSpaceDao.getAllSpaces()
    return cloudSyncHasWork(
      latestRevisionsBySpaceId,
      savedSpaces.associate { space -> space.appSpaceId to space.lastRevisionSeen },
      localChanges.areWaiting(savedSpaces),
    )
  }

  private fun rememberResult(result: CloudSyncResult): CloudSyncResult {
    // The pause flag is set before the status update, so later automatic calls return null at
    // once.
    if (result is CloudSyncResult.UpdateRequired) {
      isPausedUntilAppRestart = true
    }
    mutableStatus.update { current ->
      when (result) {
        is CloudSyncResult.Done -> current.copy(
          lastFinishedAtMillis = Clock.System.now().toEpochMilliseconds(),
          lastResult = result.takeIf { it.notSentCount > 0 },
        )
        // Refused uploads also stamp the finish time.
        is CloudSyncResult.UploadsRefused -> current.copy(
          lastFinishedAtMillis = Clock.System.now().toEpochMilliseconds(),
          lastResult = result,
        )
        else -> current.copy(
          lastResult = result,
        )
      }
    }
    return result
  }

}
