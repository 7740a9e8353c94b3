package com.fendato.domain.cloud.sync

import com.fendato.data.local.room.dao.CloudItemDao
import com.fendato.data.local.room.dao.CloudMediaLockDao
import com.fendato.data.local.room.dao.CloudSpaceDao
import com.fendato.data.local.room.dao.FolderDao
import com.fendato.data.local.room.dao.SpaceDao
import com.fendato.domain.cloud.account.CloudAccountRepository
import com.fendato.domain.cloud.account.CloudAccountStorage
import com.fendato.domain.cloud.api.CloudAccountDetails
import com.fendato.domain.cloud.api.CloudApiClient
import com.fendato.domain.cloud.keys.CloudItemKeyManager
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.selfhost.sync.SelfHostConnectionState
import com.fendato.domain.selfhost.sync.SelfHostSyncProgress
import com.fendato.domain.space.SpaceRepository
import com.fendato.domain.sync.SyncNetworkRule
import com.fendato.domain.sync.SyncPairingState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.serialization.json.Json

/**
 * Note, list, chat and media sync and local-change tracking are passed in, not built here.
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
    private val payloadJson: Json = Json { configurePayloadJson(this) }
    private val streamRecords = CloudStreamRecords(itemKeyManager, cloudItemDao)

    // Reads the current subscription lazily so removal checks see the latest account state.
    private val cloudCopyRemoval = CloudCopyRemovalCheck({
        val value: CloudAccountDetails? = accountRepository.accountDetails.value
        value?.subscription
    }, forgetCloudSyncRecords)

    /**
     * Only this class emits status; observers get the read-only view below and start from a
     * default CloudSyncStatus.
     */
    private val mutableStatus = MutableStateFlow(CloudSyncStatus())
    val status: StateFlow<CloudSyncStatus> = mutableStatus.asStateFlow()
    /**
     * These point straight at mediaSync's flows, so media progress is never copied through the
     * engine.
     */
    val mediaSyncProgress: StateFlow<SelfHostSyncProgress> = mediaSync.progress
    val mediaPassDetails: StateFlow<CloudMediaPassDetails> = mediaSync.details
    /**
     * SupervisorJob keeps one failed media pass from cancelling the scope or other passes; IO
     * suits blocking work.
     */
    private val mediaPassScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val mediaPassStartLock = Mutex()
    /**
     * Volatile so a launcher set on one thread is seen by passes on another; the last call to
     * useMediaPassLauncher wins.
     */
    @Volatile
    private var mediaPassLauncher: CloudMediaPassLauncher? = null

    /**
     * Held only in memory, so every new instance starts unpaused.
     */
    @Volatile
    var isPausedUntilAppRestart: Boolean = false
        private set

    fun useMediaPassLauncher(launcher: CloudMediaPassLauncher) {
        mediaPassLauncher = launcher
    }

    suspend fun syncNow(): CloudSyncResult {
        return runPass(waitForRunningPass = false)
    }

}
