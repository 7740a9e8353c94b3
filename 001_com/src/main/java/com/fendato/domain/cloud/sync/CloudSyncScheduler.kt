/*
 * Ties cloud sync work to the account's sign-in state. start loads the stored state, then watches
 * signInState reduced to a signed-in flag, and each change either builds or tears down a
 * per-session scope. While signed in, that scope debounces auto-sync requests, refreshes account
 * details and runs one automatic sync, and the poller runs. Signing out cancels the scope, stops
 * the poller and clears the engine's status; each start call launches another collector.
 */
package com.fendato.domain.cloud.sync

import com.fendato.domain.cloud.account.CloudAccountRepository
import com.fendato.domain.cloud.account.CloudSignInState
import com.fendato.domain.sync.AutoSyncTrigger
import java.util.concurrent.CancellationException
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class CloudSyncScheduler(
    private val cloudSyncEngine: CloudSyncEngine,
    private val cloudAccountRepository: CloudAccountRepository,
    private val cloudSyncPoller: CloudSyncPoller,
) {
    /**
     * SupervisorJob keeps one failed child, such as a throwing syncNow, from cancelling the
     * sign-in collector launched by start.
     */
    private val schedulerScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Set only while signed in; replaced on each sign-in and cleared on sign-out.
     */
    private var signedInScope: CoroutineScope? = null

    /** Loads the sign-in state, then starts or stops the signed-in work whenever it changes. */
    fun start() {
        schedulerScope.launch {
            try {
                cloudAccountRepository.loadSignedInState()
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                // Failures are ignored; the sign-in state is still observed below.
            }
            cloudAccountRepository.signInState
                .map { it is CloudSignInState.SignedIn }
                .distinctUntilChanged()
                .collect { isSignedIn ->
                    if (isSignedIn) startSignedInWork() else stopSignedInWork()
                }
        }
    }

    /** Launches a sync through the sync engine. */
    fun syncNow() {
        schedulerScope.launch {
            cloudSyncEngine.syncNow()
        }
    }

    fun rescheduleBackgroundSync() {
        // No-op.
    }

    private fun startSignedInWork() {
        // Cancelling any earlier session scope first means a repeated sign-in does not leave two
        // debounce collectors running.
        signedInScope?.cancel()
        val newScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        signedInScope = newScope

        // Sync requests only trigger a sync once they have been quiet for WAIT_AFTER_LAST_EDIT.
        AutoSyncTrigger.syncRequests
            .debounce(WAIT_AFTER_LAST_EDIT)
            .onEach { cloudSyncEngine.syncAutomatically() }
            .launchIn(newScope)

        newScope.launch {
            cloudAccountRepository.refreshAccountDetails()
        }
        newScope.launch {
            cloudSyncEngine.syncAutomatically()
        }
        cloudSyncPoller.start()
    }

    private fun stopSignedInWork() {
        signedInScope?.cancel()
        signedInScope = null
        cloudSyncPoller.stop()
        cloudSyncEngine.forgetStatus()
    }

    private companion object {
        private val WAIT_AFTER_LAST_EDIT = 5.toDuration(DurationUnit.SECONDS)
    }
}
