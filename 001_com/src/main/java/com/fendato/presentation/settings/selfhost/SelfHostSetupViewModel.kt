/*
 * Keeps the self-host settings state in one MutableStateFlow and moves it through setup. Field
 * edits reset any connection test. testConnection stores working credentials and checks the server
 * for the vault file. completeSetup then unlocks that vault or creates and uploads a new one,
 * stores the vault key, and starts the scheduler and the foreground poller. Whether the screen
 * opens connected is decided once, at construction, from what key storage holds. Four coroutines
 * started in init pass the engine's flows to collector objects, and the connected part is changed
 * only through updateConnected, which does nothing before setup.
 */
package com.fendato.presentation.settings.selfhost

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.domain.selfhost.crypto.KeyDerivationManager
import com.fendato.domain.selfhost.crypto.SecureSyncKeyStorage
import com.fendato.domain.selfhost.crypto.VaultKeyLock
import com.fendato.domain.selfhost.sync.ForegroundSyncPoller
import com.fendato.domain.selfhost.sync.SelfHostConnectionState
import com.fendato.domain.selfhost.sync.SelfHostSyncEngine
import com.fendato.domain.selfhost.sync.SelfHostSyncProgress
import com.fendato.domain.selfhost.sync.SelfHostSyncResult
import com.fendato.domain.selfhost.sync.SelfHostSyncScheduler
import com.fendato.domain.selfhost.webdav.SelfHostServerCredentials
import com.fendato.domain.selfhost.webdav.WebDavAddressProblem
import com.fendato.domain.selfhost.webdav.WebDavConnectionTestResult
import com.fendato.domain.selfhost.webdav.WebDavSyncClient
import java.util.Base64
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** State of the self-host screen once this device is set up. */
data class SelfHostConnectedState(
    val manualSyncStatus: ManualSyncStatus = ManualSyncStatus.IDLE,
    val lastSyncedAtMillis: Long? = null,
    val notesProgress: SelfHostSyncProgress? = null,
    val imagesProgress: SelfHostSyncProgress? = null,
    val errorMessage: String? = null,
)

/**
 * connected is non-null exactly when this device holds a vault key and credentials, whether from
 * storage at start or after completeSetup; the screen switches its whole layout on it.
 */
data class SelfHostSetupUiState(
    val serverUrl: String = "",
    val username: String = "",
    val password: String = "",
    val connectionTestStatus: ConnectionTestStatus = ConnectionTestStatus.NOT_TESTED,
    val addressProblem: WebDavAddressProblem? = null,
    val connectionError: String? = null,
    /** Null until the server was asked; true when another device already made the vault. */
    val vaultExistsOnServer: Boolean? = null,
    val passphraseToSave: String = "",
    val existingPassphrase: String = "",
    val acknowledgedRisk: Boolean = false,
    val isCompletingSetup: Boolean = false,
    val configurationWarning: String? = null,
    val recoveryPassphrase: String? = null,
    val connected: SelfHostConnectedState? = null,
)

/**
 * Sets up self-host sync: server address and credentials (tested before use), then the vault:
 * a new one locked with a generated recovery passphrase, or the existing one unlocked with the
 * passphrase from another device. Once set up it shows sync progress and runs manual syncs.
 */
class SelfHostSetupViewModel(
    private val client: WebDavSyncClient,
    private val keyStorage: SecureSyncKeyStorage,
    private val keyDerivation: KeyDerivationManager,
    internal val vaultKeyLock: VaultKeyLock,
    private val engine: SelfHostSyncEngine,
    private val scheduler: SelfHostSyncScheduler,
    internal val settingsManager: SettingsManager,
    private val poller: ForegroundSyncPoller,
    private val connectionState: SelfHostConnectionState,
) : ViewModel() {
    /**
     * initialState reads key storage synchronously while the view model is being constructed.
     */
    private val _state = MutableStateFlow(initialState())
    val state: StateFlow<SelfHostSetupUiState> = _state.asStateFlow()
    /**
     * The running manual sync, kept so that repeated taps are ignored and Cancel can stop it.
     */
    private var manualSync: Job? = null

    /**
     * The collectors run in viewModelScope and stop when the view model is cleared. combine emits
     * only after both progress flows have emitted once, and then on every change of either.
     */
    init {
        viewModelScope.launch {
            combine(engine.notesProgress, engine.imagesProgress, ::pairProgress).collect(ProgressCollector(this@SelfHostSetupViewModel))
        }
        viewModelScope.launch { engine.isSyncActive.collect(SyncActiveCollector(this@SelfHostSetupViewModel)) }
        viewModelScope.launch { engine.syncError.collect(SyncErrorCollector(this@SelfHostSetupViewModel)) }
        viewModelScope.launch { engine.updateRequired.collect(UpdateRequiredCollector(this@SelfHostSetupViewModel)) }
    }

    /**
     * Credentials alone, which are saved after a passing test but before Finish, do not count as
     * connected. In that case the form reopens with the URL and user name filled and the password
     * empty, because the password is not read back here.
     */
    private fun initialState(): SelfHostSetupUiState {
        val credentials = keyStorage.getServerCredentials()
        val connected = credentials != null && keyStorage.getEncryptionKey() != null
        return SelfHostSetupUiState(
            serverUrl = credentials?.serverUrl.orEmpty(),
            username = credentials?.username.orEmpty(),
            connected = if (connected) {
                // A stored timestamp of 0 or less is taken to mean no sync yet, and becomes null.
                SelfHostConnectedState(lastSyncedAtMillis = settingsManager.selfHostLastSyncTimestamp.takeIf { it > 0 })
            } else null,
        )
    }

    /** Changes the connected part of the state; does nothing before setup is complete. */
    internal fun updateConnected(change: (SelfHostConnectedState) -> SelfHostConnectedState) {
        // With connected null the state is returned unchanged, so anything sent here before setup
        // completes is dropped.
        _state.update { state -> state.connected?.let { state.copy(connected = change(it)) } ?: state }
    }

    fun onServerUrlChanged(url: String) = resetTest { it.copy(serverUrl = url) }
    fun onUsernameChanged(username: String) = resetTest { it.copy(username = username) }
    fun onPasswordChanged(password: String) = resetTest { it.copy(password = password) }

    /**
     * This clears the test result, both errors and vaultExistsOnServer, so a new test is needed
     * before the vault section reappears. Passphrase fields and the acknowledgement are kept.
     */
    private fun resetTest(change: (SelfHostSetupUiState) -> SelfHostSetupUiState) = _state.update {
        change(it).copy(
            connectionTestStatus = ConnectionTestStatus.NOT_TESTED,
            addressProblem = null,
            connectionError = null,
            vaultExistsOnServer = null,
        )
    }

    /** Tests the address and credentials; on success keeps them and looks for a vault on the server. */
    fun testConnection() {
        // Only the URL is trimmed; the user name and password are sent as typed. The credentials
        // are captured before launch, so edits during the test do not change what gets tested or
        // saved.
        val credentials = with(_state.value) { SelfHostServerCredentials(serverUrl.trim(), username, password) }
        _state.update { it.copy(connectionTestStatus = ConnectionTestStatus.TESTING, connectionError = null, addressProblem = null) }
        viewModelScope.launch {
            when (val result = client.testConnection(credentials)) {
                WebDavConnectionTestResult.Success -> {
                    // Credentials are stored as soon as the server accepts them, before the vault
                    // check and before setup is finished.
                    keyStorage.saveServerCredentials(credentials)
                    // A null download means there is no vault yet. An exception marks the test
                    // FAILED, although the credentials stay stored.
                    val vaultExists = runCatching { client.downloadJson(VAULT_PATH) != null }.getOrElse { e ->
                        _state.update {
                            it.copy(
                                connectionTestStatus = ConnectionTestStatus.FAILED,
                                connectionError = "Could not check the server for a vault: ${e.message ?: e.toString()}",
                            )
                        }
                        return@launch
                    }
                    // A passphrase is generated only when there is no vault. Every successful
                    // retest therefore replaces the one shown, even one the user already copied.
                    _state.update {
                        it.copy(
                            connectionTestStatus = ConnectionTestStatus.VERIFIED,
                            vaultExistsOnServer = vaultExists,
                            passphraseToSave = if (vaultExists) "" else keyDerivation.generatePassphrase(),
                        )
                    }
                }
                is WebDavConnectionTestResult.InvalidAddress ->
                    _state.update { it.copy(connectionTestStatus = ConnectionTestStatus.FAILED, addressProblem = result.problem) }
                else -> _state.update {
                    // describe turns each remaining failure result into a sentence for the error
                    // line.
                    it.copy(connectionTestStatus = ConnectionTestStatus.FAILED, connectionError = describe(result))
                }
            }
        }
    }

    fun onAcknowledgeRiskChanged(acknowledged: Boolean) = _state.update { it.copy(acknowledgedRisk = acknowledged) }
    /**
     * A changed passphrase gets a fresh attempt, so the old warning is cleared with it.
     */
    fun onExistingPassphraseChanged(passphrase: String) = _state.update { it.copy(existingPassphrase = passphrase, configurationWarning = null) }
    fun onPassphraseToSaveChanged(passphrase: String) = _state.update { it.copy(passphraseToSave = passphrase) }
    fun regeneratePassphrase() = _state.update { it.copy(passphraseToSave = keyDerivation.generatePassphrase()) }
    fun dismissConfigurationWarning() = _state.update { it.copy(configurationWarning = null) }

    /** Keeps the passphrase in this device's secret store, so it can be shown again later. */
    fun savePassphraseOnThisDevice() {
        // This uses the same rule for the active passphrase as the screen and completeSetup:
        // existingPassphrase only when vaultExistsOnServer is true.
        val state = _state.value
        keyStorage.savePassphrase(if (state.vaultExistsOnServer == true) state.existingPassphrase else state.passphraseToSave)
    }

    /**
     * The passphrase is read from the secret store on each call. If nothing is saved the value
     * stays null and the screen keeps offering Show.
     */
    fun showRecoveryPassphrase() = _state.update { it.copy(recoveryPassphrase = keyStorage.getSavedPassphrase()) }
    fun hideRecoveryPassphrase() = _state.update { it.copy(recoveryPassphrase = null) }

    /**
     * Creates the vault (new server) or unlocks it (server another device set up), keeps the
     * vault key on this device, then starts syncing.
     */
    fun completeSetup() {
        // The coroutine works on this snapshot, so edits made while setup runs do not change the
        // passphrase in use.
        val state = _state.value
        // These guards repeat the button's enabled rule, so a second tap or a call without a
        // verified test does nothing.
        if (state.connectionTestStatus != ConnectionTestStatus.VERIFIED || state.isCompletingSetup) return
        if (state.vaultExistsOnServer != true && !state.acknowledgedRisk) return
        _state.update { it.copy(isCompletingSetup = true) }
        viewModelScope.launch {
            try {
                // The vault is downloaded again rather than reused from the test. The existing
                // passphrase is trimmed, but a new one is used exactly as it stands in the field.
                val vaultKey = if (state.vaultExistsOnServer == true) {
                    val vaultJson = client.downloadJson(VAULT_PATH)?.first
                        ?: error("The vault is no longer on the server")
                    unlockVaultKey(vaultJson.encodeToByteArray(), state.existingPassphrase.trim().toCharArray())
                } else {
                    val vault = createVaultKey(state.passphraseToSave.toCharArray())
                    client.uploadJson(VAULT_PATH, vault.vaultJsonBytes.decodeToString(), ifMatch = null)
                    vault.vaultKey
                }
                // The key is stored as Base64 text. Its presence, together with the credentials,
                // is what makes initialState open connected next time.
                keyStorage.saveEncryptionKey(Base64.getEncoder().encodeToString(vaultKey))
                connectionState.refresh()
                // A fresh SelfHostConnectedState switches the screen to ConnectedSection with
                // status IDLE.
                _state.update { it.copy(isCompletingSetup = false, connected = SelfHostConnectedState()) }
                // Periodic and foreground syncing start only after the key is stored, so neither
                // runs without one.
                scheduler.scheduleDailySyncThenMediaSync()
                poller.start()
            } catch (e: Exception) {
                _state.update {
                    it.copy(
                        isCompletingSetup = false,
                        configurationWarning = if (state.vaultExistsOnServer == true) "That passphrase does not open the vault on this server." else (e.message ?: e.toString()),
                    )
                }
            }
        }
    }

    fun syncNow() {
        // While a manual sync job is active, further taps are ignored.
        if (manualSync?.isActive == true) return
        manualSync = viewModelScope.launch {
            val result = engine.syncNow()
            // Only a successful result changes errorMessage here, to the message the result
            // carries about notes that did not sync.
            if (result is SelfHostSyncResult.Success) updateConnected { it.copy(errorMessage = result.notesNotSyncedMessage) }
        }
    }

    fun cancelSync() {
        // The status changes before the job is cancelled, so the disabled Cancelling button shows
        // at once.
        updateConnected { it.copy(manualSyncStatus = ManualSyncStatus.CANCELLING) }
        manualSync?.cancel()
    }

    /** Forgets the server and the vault key on this device; the server keeps its data. */
    fun disconnect() {
        // Scheduled and foreground syncing stop before the keys are cleared.
        scheduler.cancel()
        poller.stop()
        keyStorage.clear()
        connectionState.refresh()
        // The default state has connected null, which brings back the empty form and drops any
        // shown passphrase.
        _state.value = SelfHostSetupUiState()
    }

    /**
     * Success and InvalidAddress are handled in testConnection; this maps the other results to
     * text, naming the status code or cause where the result carries one.
     */
    private fun describe(result: WebDavConnectionTestResult): String = when (result) {
        WebDavConnectionTestResult.InvalidCredentials -> "The server did not accept this user name and password."
        is WebDavConnectionTestResult.ServerError -> "The server answered with error ${result.statusCode}."
        is WebDavConnectionTestResult.NetworkFailure -> "Could not reach the server: ${result.cause.message}"
        is WebDavConnectionTestResult.InvalidConfiguration -> result.detail ?: "The server is not set up for WebDAV."
        else -> ""
    }

    private companion object {
        /**
         * testConnection checks this path and completeSetup downloads or uploads it, so the three
         * calls always agree.
         */
        const val VAULT_PATH = "vault.json"
    }
}
