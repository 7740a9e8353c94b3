/*
 * Runs the cloud account settings screen as a flow of steps: sign up, log in and recovery with
 * recovery words while signed out, and password change, email change, showing recovery words,
 * signing out sessions and deleting the account while signed in. All UI data lives in one
 * CloudAccountScreenState in _screenState. Input handlers edit its fields, the start and open
 * methods switch its step, and each server action runs through runAccountTask. That method sets
 * isWorking, turns any thrown exception into errorMessage through cloudAccountErrorMessage, and
 * clears isWorking at the end. Collectors started in init copy sign-in state, sync status, account
 * details, media progress and the other-sync-method note into the same state, while the top-level
 * helpers map steps to their Back target and errors and sync results to text.
 */
package com.fendato.presentation.settings.cloud

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.domain.cloud.account.CloudAccountRepository
import com.fendato.domain.cloud.account.CloudPasswordStrength
import com.fendato.domain.cloud.account.estimateCloudPasswordStrength
import com.fendato.domain.cloud.account.CloudPendingRecovery
import com.fendato.domain.cloud.account.CloudSignInState
import com.fendato.domain.cloud.api.normalizedCloudServerAddress
import com.fendato.domain.cloud.api.CloudSession
import com.fendato.domain.cloud.sync.CloudSyncEngine
import com.fendato.domain.cloud.sync.CloudSyncScheduler
import com.fendato.domain.cloud.sync.CloudSyncStatus
import com.fendato.domain.selfhost.sync.SelfHostConnectionState
import com.fendato.domain.sync.SyncNetworkRule
import com.fendato.domain.sync.SyncPairingState
import com.fendato.domain.util.system.eraseAllAppData
import com.fendato.domain.util.system.showNativeToast
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.cloud_server_address_invalid
import fendato.shared.generated.resources.cloud_server_address_saved
import fendato.shared.generated.resources.cloud_password_changed
import fendato.shared.generated.resources.cloud_email_changed
import fendato.shared.generated.resources.cloud_account_deleted_notes_not_cleared
import fendato.shared.generated.resources.cloud_new_code_sent
import fendato.shared.generated.resources.cloud_error_signed_out
import fendato.shared.generated.resources.cloud_other_sync_turned_on
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import org.jetbrains.compose.resources.getString
import com.fendato.domain.cloud.api.CloudAccountDetails
import com.fendato.domain.cloud.api.CloudApiErrorCode
import com.fendato.domain.cloud.api.CloudApiException
import com.fendato.domain.cloud.api.CloudServerUnreachableException
import com.fendato.domain.cloud.keys.IncorrectCloudPasswordException
import com.fendato.domain.cloud.keys.IncorrectRecoveryKeyException
import com.fendato.domain.cloud.keys.InvalidRecoveryWordsException
import com.fendato.domain.cloud.sync.CloudSyncResult
import com.fendato.domain.selfhost.sync.SelfHostSyncNetwork
import com.fendato.presentation.sync.waitingForNetworkPhrase
import fendato.shared.generated.resources.cloud_error_device_already_signed_out
import fendato.shared.generated.resources.cloud_error_email_already_used
import fendato.shared.generated.resources.cloud_error_expired_code
import fendato.shared.generated.resources.cloud_error_incorrect_code
import fendato.shared.generated.resources.cloud_error_incorrect_password
import fendato.shared.generated.resources.cloud_error_invalid_email
import fendato.shared.generated.resources.cloud_error_invalid_recovery_words
import fendato.shared.generated.resources.cloud_error_recovery_words_other_account
import fendato.shared.generated.resources.cloud_error_server_unreachable
import fendato.shared.generated.resources.cloud_error_something_went_wrong
import fendato.shared.generated.resources.cloud_error_too_many_tries
import fendato.shared.generated.resources.cloud_error_update_required
import fendato.shared.generated.resources.cloud_error_wrong_email_or_password
import fendato.shared.generated.resources.cloud_sync_busy
import fendato.shared.generated.resources.cloud_sync_other_method_on
import fendato.shared.generated.resources.cloud_sync_update_required
import fendato.shared.generated.resources.cloud_synced
import fendato.shared.generated.resources.cloud_synced_with_not_sent
import kotlinx.datetime.TimeZone

/**
 * cloudAccountRepository and settingsManager are internal rather than private, so other code in
 * the same module can reach them through this view model.
 */
class CloudAccountViewModel(
    internal val cloudAccountRepository: CloudAccountRepository,
    private val cloudSyncEngine: CloudSyncEngine,
    private val cloudSyncScheduler: CloudSyncScheduler,
    private val selfHostConnectionState: SelfHostConnectionState,
    private val syncPairingState: SyncPairingState,
    internal val settingsManager: SettingsManager,
    private val syncNetworkRule: SyncNetworkRule
) : ViewModel() {

    /**
     * The first state puts the saved server address into the input field; every other field keeps
     * the state class's own default until init's collectors and the loading task fill it in.
     */
    internal val _screenState = MutableStateFlow(
        CloudAccountScreenState(serverAddressInput = settingsManager.getCloudServerAddress())
    )
    /**
     * The read-only view for the UI. Every change goes through _screenState.update, which applies
     * each edit atomically, so the several collectors writing different fields don't lose each
     * other's changes.
     */
    val screenState: StateFlow<CloudAccountScreenState> = _screenState.asStateFlow()

    /**
     * Holds the result of a successful recover call between the recovery-words step and the
     * new-password step. setNewPassword returns early while it is null, and goBack from
     * RECOVERY_NEW_PASSWORD drops it.
     */
    private var pendingRecovery: CloudPendingRecovery? = null
    /**
     * The running strength estimate. It is cancelled and replaced on each password edit, so only
     * the latest text is checked.
     */
    private var passwordStrengthJob: Job? = null
    /**
     * The running load of details and sessions. loadAccountOverview cancels it before starting a
     * new one, and showSignedOut cancels it when the account leaves.
     */
    private var accountOverviewJob: Job? = null
    /**
     * Set just before a wanted sign-out or account deletion, so the SignedOut event that follows
     * keeps the current error text instead of the signed-out error. It is cleared when that event
     * is handled, by showSignedIn, or when the sign-out fails while the account is still signed
     * in.
     */
    private var isSigningOutOnPurpose = false
    /**
     * Follows onScreenShown and onScreenHidden. The sync-status collector reloads account details
     * only while this is true.
     */
    private var isScreenShown = false

    init {
        // onSignInStateChanged ignores each emission unless a signed-in step is showing, so the
        // sign-up, log-in and recovery flows are steered by their own tasks instead.
        viewModelScope.launch {
            cloudAccountRepository.signInState.collect { signInState ->
                onSignInStateChanged(signInState)
            }
        }
        viewModelScope.launch {
            // Kept across emissions so a change from syncing to not syncing can be seen. It starts
            // null, so the first status never counts as a finished sync.
            var previousSyncStatus: CloudSyncStatus? = null
            cloudSyncEngine.status.collect { status ->
                val finishedSyncing = previousSyncStatus?.isSyncing == true && !status.isSyncing
                previousSyncStatus = status
                _screenState.update { it.copy(syncStatus = status) }
                // Reload the account details once a sync run ends while the screen is shown.
                if (finishedSyncing && isScreenShown && _screenState.value.step in signedInSteps) {
                    // Launched as a child coroutine, so the collector keeps taking statuses while
                    // the details load.
                    launch { loadAccountDetails() }
                }
            }
        }
        viewModelScope.launch {
            // The fetch in loadAccountDetails returns nothing used here, so details reach the
            // screen only through this flow.
            cloudAccountRepository.accountDetails.collect { details ->
                _screenState.update { it.copy(accountDetails = details) }
            }
        }
        viewModelScope.launch {
            cloudSyncEngine.mediaSyncProgress.collect { progress ->
                _screenState.update { it.copy(mediaSyncProgress = progress) }
            }
        }
        viewModelScope.launch {
            cloudSyncEngine.mediaPassDetails.collect { details ->
                _screenState.update { it.copy(mediaPassDetails = details) }
            }
        }
        viewModelScope.launch {
            // Either a self-hosted connection or a pairing counts as another method being on.
            // combine emits once both flows have a value and again whenever either one changes, so
            // the note appears or clears as soon as the other method changes.
            combine(
                selfHostConnectionState.isConnected,
                syncPairingState.isPaired
            ) { connected, paired -> connected || paired }
                .collect { otherMethodOn ->
                    // Note shown while another sync method is turned on.
                    val message = if (otherMethodOn) {
                        getString(Res.string.cloud_other_sync_turned_on)
                    } else {
                        null
                    }
                    _screenState.update { it.copy(otherSyncMethodMessage = message) }
                }
        }
        // Loads the stored sign-in as an account task, so isWorking blocks other actions in the
        // meantime. The finally block picks WELCOME or SIGNED_IN even when loading throws, and the
        // exception still reaches runAccountTask's error handling.
        runAccountTask {
            try {
                cloudAccountRepository.loadSignedInState()
            } finally {
                showSignInState()
            }
        }
    }

    /**
     * Clears any shown address error as soon as the user edits. The text isn't checked until
     * saveServerAddress.
     */
    fun onServerAddressChanged(input: String) {
        _screenState.update {
            it.copy(serverAddressInput = input, serverAddressError = null)
        }
    }

    fun saveServerAddress() {
        // Ignored while an account task runs, so the address can't be replaced during a request.
        if (_screenState.value.isWorking) return
        // A null result means the input was rejected. On success the normalized form replaces the
        // typed text, so the field shows exactly what was stored.
        val normalizedAddress = normalizedCloudServerAddress(_screenState.value.serverAddressInput)
        if (normalizedAddress == null) {
            _screenState.update {
                it.copy(serverAddressError = Res.string.cloud_server_address_invalid)
            }
            return
        }
        settingsManager.saveCloudServerAddress(normalizedAddress)
        _screenState.update {
            it.copy(
                serverAddressInput = normalizedAddress,
                serverAddressError = null
            )
        }
        // Launched in a coroutine because getString is a suspend function.
        viewModelScope.launch {
            showNativeToast(getString(Res.string.cloud_server_address_saved))
        }
    }

    fun onEmailChanged(email: String) {
        _screenState.update {
            it.copy(email = email, errorMessage = null)
        }
    }

    fun onCodeChanged(input: String) {
        _screenState.update {
            // Keeps only digits, and at most EMAIL_CODE_LENGTH of them. Example: pasting "12-34
            // 567" leaves the digits 1234567, and take(6) keeps "123456".
            it.copy(code = input.filter(Char::isDigit).take(EMAIL_CODE_LENGTH), errorMessage = null)
        }
    }

    fun onPasswordChanged(password: String) {
        _screenState.update {
            it.copy(password = password, errorMessage = null)
        }
        // Strength is checked only on steps that pick a new password. Typing an existing password
        // on LOG_IN, RECOVERY_WORDS_PASSWORD or DELETE_ACCOUNT starts no estimate.
        if (_screenState.value.step in stepsThatPickANewPassword) {
            checkPasswordStrength(password)
        }
    }

    fun onPasswordAgainChanged(passwordAgain: String) {
        _screenState.update {
            it.copy(passwordAgain = passwordAgain, errorMessage = null)
        }
    }

    fun onRecoveryWordsChanged(words: String) {
        _screenState.update {
            it.copy(recoveryWordsInput = words, errorMessage = null)
        }
    }

    fun onSavedRecoveryWordsChanged(hasSaved: Boolean) {
        _screenState.update {
            it.copy(hasSavedRecoveryWords = hasSaved)
        }
    }

    fun onLogOutOtherDevicesChanged(logOutOtherDevices: Boolean) {
        _screenState.update {
            it.copy(logOutOtherDevices = logOutOtherDevices)
        }
    }

    fun onClearNotesOnThisDeviceChanged(clearNotes: Boolean) {
        _screenState.update {
            it.copy(clearNotesOnThisDevice = clearNotes)
        }
    }

    fun startSignUp() {
        openStep(CloudAccountStep.SIGN_UP_EMAIL)
    }

    fun startLogIn() {
        openStep(CloudAccountStep.LOG_IN)
    }

    fun startRecovery() {
        openStep(CloudAccountStep.RECOVERY_EMAIL)
    }

    fun startChangePassword() {
        // openSignedInStep also resets logOutOtherDevices to true and clearNotesOnThisDevice to
        // false, so each signed-in sub-flow starts with the same options.
        openSignedInStep(CloudAccountStep.CHANGE_PASSWORD)
    }

    fun startChangeEmail() {
        openSignedInStep(CloudAccountStep.CHANGE_EMAIL)
    }

    fun askPasswordForRecoveryWords() {
        openSignedInStep(CloudAccountStep.RECOVERY_WORDS_PASSWORD)
    }

    fun goBack() {
        val state = _screenState.value
        if (state.isWorking) return
        // Steps with no Back target (LOADING, WELCOME, SIGN_UP_RECOVERY_WORDS, SIGNED_IN) make
        // this a no-op. The recovery words after sign-up can only be left through finishSignUp.
        val previousStep = previousStepOf(state.step) ?: return
        // Returning to the overview goes through returnToSignedIn, which also clears email, the
        // recovery words on show and the sub-flow options.
        if (previousStep == CloudAccountStep.SIGNED_IN) {
            returnToSignedIn()
            return
        }
        // Leaving the new-password step throws away the recovery result, so reaching that step
        // again means checking the words again.
        if (state.step == CloudAccountStep.RECOVERY_NEW_PASSWORD) {
            pendingRecovery = null
        }
        _screenState.update {
            // The email field is kept, so an address carries between the log-in, recovery and
            // sign-up steps. Back to LOG_IN also keeps the typed password, while every other back
            // step clears it.
            it.copy(
                step = previousStep,
                code = "",
                password = if (previousStep == CloudAccountStep.LOG_IN) it.password else "",
                passwordAgain = "",
                recoveryWordsInput = "",
                errorMessage = null,
                newCodeSentMessage = null
            )
        }
    }

    fun sendSignupCode() {
        // canSendCode is worked out by the state class. The trimmed email is the one sent, and
        // showCodeSent stores that trimmed form.
        if (!_screenState.value.canSendCode) return
        runAccountTask {
            val email = _screenState.value.email.trim()
            cloudAccountRepository.sendSignupCode(email)
            // On the first send this moves to SIGN_UP_DETAILS. Sending again from that step only
            // clears the code and shows the resent notice.
            showCodeSent(email, CloudAccountStep.SIGN_UP_DETAILS)
        }
    }

    fun createAccount() {
        if (!_screenState.value.canCreateAccount) return
        runAccountTask {
            val state = _screenState.value
            val recoveryWords = cloudAccountRepository.signUp(state.email, state.code, state.password)
            // newRecoveryWords holds the words signUp returned for the next step.
            // hasSavedRecoveryWords is reset, so the saved confirmation must be given again for
            // these words.
            _screenState.update {
                it.copy(
                    step = CloudAccountStep.SIGN_UP_RECOVERY_WORDS,
                    code = "",
                    password = "",
                    passwordAgain = "",
                    newRecoveryWords = recoveryWords,
                    hasSavedRecoveryWords = false
                )
            }
        }
    }

    /**
     * Makes no server call. showSignedIn builds a fresh state, which drops newRecoveryWords and
     * the form fields, and then loads the overview.
     */
    fun finishSignUp() {
        val state = _screenState.value
        if (!state.canFinishSignUp) return
        showSignedIn(state.email)
    }

    fun logIn() {
        if (!_screenState.value.canLogIn) return
        runAccountTask {
            val state = _screenState.value
            // The trimmed email is both sent to the server and shown as the signed-in address.
            val email = state.email.trim()
            cloudAccountRepository.logIn(email, state.password)
            showSignedIn(email)
        }
    }

    fun sendRecoveryCode() {
        if (!_screenState.value.canSendCode) return
        runAccountTask {
            val email = _screenState.value.email.trim()
            cloudAccountRepository.sendRecoveryCode(email)
            // On success the flow moves to RECOVERY_WORDS, where the code and the words are
            // entered together.
            showCodeSent(email, CloudAccountStep.RECOVERY_WORDS)
        }
    }

    fun checkRecoveryWords() {
        if (!_screenState.value.canCheckRecoveryWords) return
        runAccountTask {
            val state = _screenState.value
            // recover takes the email, code and words together. A bad word list and words that
            // open another account surface as different messages through cloudAccountErrorMessage.
            pendingRecovery = cloudAccountRepository.recover(
                email = state.email,
                code = state.code,
                words = state.recoveryWordsInput
            )
            // The words field is cleared once accepted, and the password fields start empty for
            // the new password.
            _screenState.update {
                it.copy(
                    step = CloudAccountStep.RECOVERY_NEW_PASSWORD,
                    code = "",
                    password = "",
                    passwordAgain = "",
                    recoveryWordsInput = "",
                    newCodeSentMessage = null
                )
            }
        }
    }

    fun setNewPassword(logOutOtherDevices: Boolean) {
        if (!_screenState.value.canSetNewPassword) return
        // The recovery is captured before the task starts. It is cleared only after finishRecovery
        // succeeds, so a failed attempt can be retried from the same step. logOutOtherDevices
        // comes from the caller, not from the state field.
        val recovery = pendingRecovery ?: return
        runAccountTask {
            cloudAccountRepository.finishRecovery(
                pendingRecovery = recovery,
                newPassword = _screenState.value.password,
                logOutOtherDevices = logOutOtherDevices
            )
            pendingRecovery = null
            // Signs in under the email the recovery was started with.
            showSignedIn(recovery.email)
        }
    }

    /**
     * Each time the screen appears while signed in, any open sub-flow falls back to the overview,
     * and details and sessions reload. Nothing else happens while a task runs or when signed out,
     * though isScreenShown is still set.
     */
    fun onScreenShown() {
        isScreenShown = true
        val state = _screenState.value
        if (state.isWorking || state.step !in signedInSteps) return
        returnToSignedIn()
        loadAccountOverview()
    }

    fun onScreenHidden() {
        isScreenShown = false
    }

    fun syncNow() {
        // Ignored while the engine reports a sync in progress. Otherwise the scheduler is asked to
        // run one.
        if (_screenState.value.syncStatus.isSyncing) return
        cloudSyncScheduler.syncNow()
    }

    fun signOutThisDevice() {
        runAccountTask {
            // Marked as wanted, so the SignedOut event it causes lands on WELCOME without the
            // signed-out error. A failure shows through runAccountTask's message instead.
            signOutOnPurpose {
                cloudAccountRepository.signOutThisDevice()
            }
        }
    }

    fun signOutSession(session: CloudSession) {
        // The current device's session goes through signOutThisDevice, so the screen leaves the
        // signed-in steps.
        if (session.isCurrent) {
            signOutThisDevice()
            return
        }
        runAccountTask {
            try {
                cloudAccountRepository.signOutSession(session)
            } finally {
                // The list reloads whether the call succeeded or failed, for example when the
                // server answered NOT_FOUND.
                loadSessions()
            }
        }
    }

    fun sendPasswordChangeCode() {
        runAccountTask {
            cloudAccountRepository.sendPasswordChangeCode()
            // The notice names the signed-in email, since the change-password flow has no email
            // input.
            showCodeSent(_screenState.value.signedInEmail, CloudAccountStep.CHANGE_PASSWORD_CODE)
        }
    }

    fun changePassword() {
        if (!_screenState.value.canChangePassword) return
        runAccountTask {
            // state is a snapshot taken at the start of the task, so the session reload below
            // follows the logOutOtherDevices value that was actually sent.
            val state = _screenState.value
            cloudAccountRepository.changePassword(
                newPassword = state.password,
                code = state.code,
                logOutOtherDevices = state.logOutOtherDevices
            )
            val message = getString(Res.string.cloud_password_changed)
            showNativeToast(message)
            returnToSignedIn()
            // Other devices were signed out, so refresh the session list.
            if (state.logOutOtherDevices) {
                loadSessions()
            }
        }
    }

    fun sendChangeEmailCode() {
        if (!_screenState.value.canSendCode) return
        runAccountTask {
            val newEmail = _screenState.value.email.trim()
            cloudAccountRepository.sendChangeEmailCode(newEmail)
            // The new address becomes state.email through showCodeSent, and changeEmail later
            // sends that same value with the code.
            showCodeSent(newEmail, CloudAccountStep.CHANGE_EMAIL_CODE)
        }
    }

    fun changeEmail() {
        if (!_screenState.value.canChangeEmail) return
        runAccountTask {
            val state = _screenState.value
            cloudAccountRepository.changeEmail(state.email, state.code)
            // The toast names the new address. signedInEmail isn't set here; it changes only when
            // signInState emits a SignedIn with the new address.
            val message = getString(Res.string.cloud_email_changed, state.email)
            showNativeToast(message)
            returnToSignedIn()
        }
    }

    fun showRecoveryWords() {
        runAccountTask {
            // Reads the words without asking for the password. showRecoveryWordsAfterPasswordCheck
            // is the path that checks the password first.
            val recoveryWords = cloudAccountRepository.readRecoveryWords()
            showRecoveryWordsStep(recoveryWords)
        }
    }

    fun showRecoveryWordsAfterPasswordCheck() {
        if (!_screenState.value.canCheckPassword) return
        runAccountTask {
            val password = _screenState.value.password
            // A wrong password throws IncorrectCloudPasswordException, which runAccountTask shows
            // as the incorrect-password message.
            val recoveryWords = cloudAccountRepository.readRecoveryWordsWithPassword(password)
            showRecoveryWordsStep(recoveryWords)
        }
    }

    fun sendDeleteAccountCode() {
        runAccountTask {
            cloudAccountRepository.sendDeleteAccountCode()
            // The code goes to the signed-in email and opens DELETE_ACCOUNT, where the password
            // and the code are both entered.
            showCodeSent(_screenState.value.signedInEmail, CloudAccountStep.DELETE_ACCOUNT)
        }
    }

    fun deleteAccount() {
        if (!_screenState.value.canDeleteAccount) return
        runAccountTask {
            val state = _screenState.value
            // Treated as a wanted sign-out, so the SignedOut event that follows keeps errorMessage
            // instead of showing the signed-out error.
            signOutOnPurpose {
                cloudAccountRepository.deleteAccount(
                    password = state.password,
                    code = state.code
                )
            }
            // Erasing local data only happens when the user opted in. When eraseAllAppData returns
            // false, the note below is set. Whichever comes first, this note or the SignedOut
            // event, the note stays on screen, because a wanted sign-out copies the current
            // errorMessage into the signed-out state.
            if (!state.clearNotesOnThisDevice) return@runAccountTask
            if (eraseAllAppData()) return@runAccountTask
            val message = getString(Res.string.cloud_account_deleted_notes_not_cleared)
            _screenState.update {
                it.copy(errorMessage = message)
            }
        }
    }

    /**
     * Starts a signed-out flow fresh. It clears the code, both passwords, the words and the
     * messages but keeps email, and it is ignored while a task runs.
     */
    private fun openStep(step: CloudAccountStep) {
        if (_screenState.value.isWorking) return
        _screenState.update {
            it.copy(
                step = step,
                code = "",
                password = "",
                passwordAgain = "",
                recoveryWordsInput = "",
                errorMessage = null,
                newCodeSentMessage = null
            )
        }
    }

    /**
     * If the flow is already on codeStep, the send was a resend: only the code is cleared and the
     * notice with the address shows. Otherwise the flow moves to codeStep and stores the address
     * used. Example: sending from SIGN_UP_EMAIL moves to SIGN_UP_DETAILS with no notice, and
     * sending again there keeps the step and shows the notice.
     */
    private suspend fun showCodeSent(email: String, codeStep: CloudAccountStep) {
        val notice = getString(Res.string.cloud_new_code_sent, email)
        _screenState.update {
            if (it.step == codeStep) {
                it.copy(code = "", newCodeSentMessage = notice)
            } else {
                it.copy(
                    step = codeStep,
                    email = email,
                    code = "",
                    newCodeSentMessage = null
                )
            }
        }
    }

    private suspend fun onSignInStateChanged(signInState: CloudSignInState) {
        // Outside the signed-in steps (LOADING, WELCOME and the sign-up, log-in and recovery
        // steps), navigation is left to the tasks and to showSignInState.
        if (_screenState.value.step !in signedInSteps) return
        when (signInState) {
            is CloudSignInState.SignedIn -> {
                // A SignedIn update only refreshes the shown address, so an open sub-flow stays
                // where it is.
                _screenState.update {
                    it.copy(signedInEmail = signInState.email)
                }
            }
            CloudSignInState.SignedOut -> {
                // A wanted sign-out keeps the current errorMessage, such as the notes-not-cleared
                // note after deleteAccount. Any other sign-out shows the signed-out error. Both
                // branches reset the flag so the next event starts clean.
                if (isSigningOutOnPurpose) {
                    val errorMessage = _screenState.value.errorMessage
                    isSigningOutOnPurpose = false
                    showSignedOut(errorMessage = errorMessage)
                } else {
                    val errorMessage = getString(Res.string.cloud_error_signed_out)
                    isSigningOutOnPurpose = false
                    showSignedOut(errorMessage = errorMessage)
                }
            }
        }
    }

    /**
     * Also clears email, so the change-email step starts with an empty address field, and it is
     * ignored while a task runs.
     */
    private fun openSignedInStep(step: CloudAccountStep) {
        if (_screenState.value.isWorking) return
        _screenState.update {
            it.copy(
                step = step,
                email = "",
                code = "",
                password = "",
                passwordAgain = "",
                logOutOtherDevices = true,
                clearNotesOnThisDevice = false,
                errorMessage = null,
                newCodeSentMessage = null
            )
        }
    }

    /**
     * Keeps signedInEmail, sessions and details but clears recoveryWordsToShow, so the words
     * aren't kept in the state after leaving that step.
     */
    private fun returnToSignedIn() {
        _screenState.update {
            it.copy(
                step = CloudAccountStep.SIGNED_IN,
                email = "",
                code = "",
                password = "",
                passwordAgain = "",
                logOutOtherDevices = true,
                recoveryWordsToShow = "",
                clearNotesOnThisDevice = false,
                errorMessage = null,
                newCodeSentMessage = null
            )
        }
    }

    /**
     * Only the password is cleared, so the password just checked isn't kept next to the words on
     * show.
     */
    private fun showRecoveryWordsStep(words: String) {
        _screenState.update {
            it.copy(
                step = CloudAccountStep.SHOW_RECOVERY_WORDS,
                password = "",
                recoveryWordsToShow = words
            )
        }
    }

    // Marks the sign-out as wanted so the signed-out state shows no error. If it fails
    // while still signed in, the mark is dropped again.
    private suspend fun signOutOnPurpose(signOut: suspend () -> Unit) {
        isSigningOutOnPurpose = true
        try {
            signOut()
        } catch (e: Exception) {
            // When the failure left the account signed out anyway, the flag stays set for the
            // SignedOut handler to use. The exception is rethrown either way, so runAccountTask
            // shows it.
            if (cloudAccountRepository.signInState.value is CloudSignInState.SignedIn) {
                isSigningOutOnPurpose = false
            }
            throw e
        }
    }

    // Reloads the account details and the session list, replacing any load still running.
    private fun loadAccountOverview() {
        accountOverviewJob?.cancel()
        accountOverviewJob = viewModelScope.launch {
            // Runs in order: details first, then sessions, each recording its own error without
            // stopping the other.
            loadAccountDetails()
            loadSessions()
        }
    }

    private suspend fun loadAccountDetails() {
        // Returns quietly unless signed in. Success clears accountDetailsError; the details
        // themselves arrive through the accountDetails collector.
        if (cloudAccountRepository.signInState.value !is CloudSignInState.SignedIn) return
        try {
            cloudAccountRepository.fetchAccountDetails()
            _screenState.update { it.copy(accountDetailsError = null) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            val message = signedInErrorMessage(e)
            _screenState.update {
                it.copy(accountDetailsError = message)
            }
        }
    }

    private suspend fun loadSessions() {
        if (cloudAccountRepository.signInState.value !is CloudSignInState.SignedIn) return
        try {
            // Sorted newest first by lastUsedAtMicroseconds.
            val sessions = cloudAccountRepository.listSessions().sortedByDescending { it.lastUsedAtMicroseconds }
            _screenState.update { it.copy(sessions = sessions, sessionsError = null) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            val message = signedInErrorMessage(e)
            _screenState.update { it.copy(sessionsError = message) }
        }
    }

    private suspend fun signedInErrorMessage(error: Exception): String {
        // Always phrases errors as for a signed-in user, so INVALID_PASSWORD reads as an incorrect
        // password rather than wrong email or password.
        return cloudAccountErrorMessage(error, settingsManager.getCloudServerAddress(), true)
    }

    /**
     * Builds a fresh state, which drops every form field, message and pending input. Only the
     * server address, details, sync fields, the other-method note and isWorking carry over, and
     * isWorking is kept because this runs inside a task whose finally clears it.
     */
    private fun showSignedIn(email: String) {
        isSigningOutOnPurpose = false
        _screenState.update {
            CloudAccountScreenState(
                step = CloudAccountStep.SIGNED_IN,
                serverAddressInput = it.serverAddressInput,
                signedInEmail = email,
                accountDetails = it.accountDetails,
                isWorking = it.isWorking,
                syncStatus = it.syncStatus,
                mediaSyncProgress = it.mediaSyncProgress,
                mediaPassDetails = it.mediaPassDetails,
                otherSyncMethodMessage = it.otherSyncMethodMessage
            )
        }
        loadAccountOverview()
    }

    /**
     * Cancels the overview load, then builds a fresh WELCOME state with the given error. Sessions
     * and signedInEmail go back to their defaults, while accountDetails carries over.
     */
    private fun showSignedOut(errorMessage: String?) {
        accountOverviewJob?.cancel()
        _screenState.update {
            CloudAccountScreenState(
                step = CloudAccountStep.WELCOME,
                serverAddressInput = it.serverAddressInput,
                isWorking = it.isWorking,
                accountDetails = it.accountDetails,
                errorMessage = errorMessage,
                syncStatus = it.syncStatus,
                mediaSyncProgress = it.mediaSyncProgress,
                mediaPassDetails = it.mediaPassDetails,
                otherSyncMethodMessage = it.otherSyncMethodMessage
            )
        }
    }

    private fun showSignInState() {
        // Runs after loadSignedInState, succeeded or not, and picks the starting step from
        // whatever state the repository holds then.
        when (val signInState = cloudAccountRepository.signInState.value) {
            is CloudSignInState.SignedIn -> showSignedIn(signInState.email)
            CloudSignInState.SignedOut -> showSignedOut(errorMessage = null)
        }
    }

    private fun checkPasswordStrength(password: String) {
        passwordStrengthJob?.cancel()
        passwordStrengthJob = viewModelScope.launch {
            // The estimate runs on the Default dispatcher, off the main thread. Once the job is
            // cancelled, its result is never written.
            val strength = withContext(Dispatchers.Default) {
                estimateCloudPasswordStrength(password)
            }
            _screenState.update {
                // Drops a result whose password no longer matches the field. A slow check for
                // "abc" must not label "abcd". passwordStrengthCheckedFor records which password the
                // strength belongs to.
                if (it.password != password) it else it.copy(
                    passwordStrength = strength,
                    passwordStrengthCheckedFor = password
                )
            }
        }
    }

    /**
     * Runs one task at a time: a call while isWorking is true is dropped, not queued. The step is
     * read before the task runs, because the task usually changes the step and the error must be
     * phrased for where the request began. Example: a 400 from changePassword on
     * CHANGE_PASSWORD_CODE reads as something went wrong, while a 400 from sendSignupCode on
     * SIGN_UP_EMAIL reads as an invalid email.
     */
    private fun runAccountTask(task: suspend () -> Unit) {
        if (_screenState.value.isWorking) return
        val inSignedInStep = _screenState.value.step in signedInSteps
        val inPasswordStep = _screenState.value.step in stepsThatSendAPasswordChange
        _screenState.update {
            it.copy(
                isWorking = true,
                errorMessage = null,
                newCodeSentMessage = null
            )
        }
        viewModelScope.launch {
            try {
                task()
            } catch (e: CancellationException) {
                // Cancellation is rethrown untouched so it isn't shown as an error, and the
                // finally block still clears isWorking.
                throw e
            } catch (e: Exception) {
                val message = cloudAccountErrorMessage(
                    e,
                    settingsManager.getCloudServerAddress(),
                    inSignedInStep,
                    inPasswordStep
                )
                _screenState.update {
                    it.copy(errorMessage = message)
                }
            } finally {
                _screenState.update {
                    it.copy(isWorking = false)
                }
            }
        }
    }

}

/**
 * Length of the emailed code. onCodeChanged cuts input to this many digits.
 */
private const val EMAIL_CODE_LENGTH = 6

/** The steps on which a new password is picked. */
private val stepsThatPickANewPassword = setOf(
    CloudAccountStep.SIGN_UP_DETAILS,
    CloudAccountStep.RECOVERY_NEW_PASSWORD,
    CloudAccountStep.CHANGE_PASSWORD_CODE,
)

/** The steps that send a password change to the server. */
private val stepsThatSendAPasswordChange = setOf(
    CloudAccountStep.RECOVERY_NEW_PASSWORD,
    CloudAccountStep.CHANGE_PASSWORD_CODE,
)

/** The steps only a signed-in account sees. */
internal val signedInSteps = setOf(
    CloudAccountStep.SIGNED_IN,
    CloudAccountStep.CHANGE_PASSWORD,
    CloudAccountStep.CHANGE_PASSWORD_CODE,
    CloudAccountStep.CHANGE_EMAIL,
    CloudAccountStep.CHANGE_EMAIL_CODE,
    CloudAccountStep.RECOVERY_WORDS_PASSWORD,
    CloudAccountStep.SHOW_RECOVERY_WORDS,
    CloudAccountStep.DELETE_ACCOUNT,
)

/** The step that Back goes to from [step], or `null` when there's nowhere to go. */
internal fun previousStepOf(step: CloudAccountStep): CloudAccountStep? = when (step) {
    CloudAccountStep.SIGN_UP_EMAIL -> CloudAccountStep.WELCOME
    CloudAccountStep.SIGN_UP_DETAILS -> CloudAccountStep.SIGN_UP_EMAIL
    CloudAccountStep.LOG_IN -> CloudAccountStep.WELCOME
    // Recovery is reached from log-in, so Back from its first step returns there rather than to
    // WELCOME.
    CloudAccountStep.RECOVERY_EMAIL -> CloudAccountStep.LOG_IN
    CloudAccountStep.RECOVERY_WORDS -> CloudAccountStep.RECOVERY_EMAIL
    CloudAccountStep.RECOVERY_NEW_PASSWORD -> CloudAccountStep.RECOVERY_WORDS
    CloudAccountStep.CHANGE_PASSWORD_CODE -> CloudAccountStep.CHANGE_PASSWORD
    CloudAccountStep.CHANGE_EMAIL_CODE -> CloudAccountStep.CHANGE_EMAIL
    // Each signed-in sub-flow's first step returns to the overview, which goBack handles through
    // returnToSignedIn.
    CloudAccountStep.CHANGE_PASSWORD,
    CloudAccountStep.CHANGE_EMAIL,
    CloudAccountStep.RECOVERY_WORDS_PASSWORD,
    CloudAccountStep.SHOW_RECOVERY_WORDS,
    CloudAccountStep.DELETE_ACCOUNT,
    -> CloudAccountStep.SIGNED_IN
    // LOADING and WELCOME are starting points, SIGN_UP_RECOVERY_WORDS is left only through
    // finishSignUp, and SIGNED_IN is the top of the signed-in flow.
    CloudAccountStep.LOADING,
    CloudAccountStep.WELCOME,
    CloudAccountStep.SIGN_UP_RECOVERY_WORDS,
    CloudAccountStep.SIGNED_IN,
    -> null
}

/**
 * The message a failed account request shows. The server's codes are each mapped to words;
 * anything else reads as something having gone wrong rather than as the code itself.
 */
internal suspend fun cloudAccountErrorMessage(
    error: Exception,
    serverAddress: String,
    isSignedIn: Boolean,
    isPasswordChange: Boolean = false,
): String =
    when (error) {
        is CloudApiException -> when (error.code) {
            // A 400 reads as a bad email, except on the steps in stepsThatSendAPasswordChange,
            // where it gets the general text.
            CloudApiErrorCode.BAD_REQUEST ->
                if (isPasswordChange) {
                    getString(Res.string.cloud_error_something_went_wrong)
                } else {
                    getString(Res.string.cloud_error_invalid_email)
                }
            // From a sign-in this means wrong details.
            CloudApiErrorCode.INVALID_PASSWORD ->
                if (isSignedIn) {
                    getString(Res.string.cloud_error_incorrect_password)
                } else {
                    getString(Res.string.cloud_error_wrong_email_or_password)
                }
            CloudApiErrorCode.INCORRECT_CODE ->
                getString(Res.string.cloud_error_incorrect_code)
            CloudApiErrorCode.EXPIRED_CODE ->
                getString(Res.string.cloud_error_expired_code)
            CloudApiErrorCode.TOO_MANY_REQUESTS ->
                getString(Res.string.cloud_error_too_many_tries)
            CloudApiErrorCode.UPGRADE_REQUIRED ->
                getString(Res.string.cloud_error_update_required)
            // An invalid token reads the same as the signed-out message.
            CloudApiErrorCode.INVALID_TOKEN ->
                getString(Res.string.cloud_error_signed_out)
            // NOT_FOUND reads as the device already being signed out, whatever request received
            // it.
            CloudApiErrorCode.NOT_FOUND ->
                getString(Res.string.cloud_error_device_already_signed_out)
            CloudApiErrorCode.EMAIL_ALREADY_USED ->
                getString(Res.string.cloud_error_email_already_used)
            else -> getString(Res.string.cloud_error_something_went_wrong)
        }
        is CloudServerUnreachableException ->
            getString(Res.string.cloud_error_server_unreachable, serverAddress)
        // The recovery words don't check out by their own math.
        is InvalidRecoveryWordsException ->
            getString(Res.string.cloud_error_invalid_recovery_words)
        // They check out, but they open a different account.
        is IncorrectRecoveryKeyException ->
            getString(Res.string.cloud_error_recovery_words_other_account)
        is IncorrectCloudPasswordException ->
            getString(Res.string.cloud_error_incorrect_password)
        else -> getString(Res.string.cloud_error_something_went_wrong)
    }

/**
 * What one sync pass amounted to, as a line to show.
 */
internal fun cloudSyncResultMessage(
    result: CloudSyncResult,
    syncNetwork: SelfHostSyncNetwork,
    accountDetails: CloudAccountDetails?,
): CloudText =
    when (result) {
        is CloudSyncResult.Done ->
            if (result.notSentCount == 0) {
                // Example: received 3, sent 2, notSentCount 0 gives cloud_synced with arguments
                // [3, 2]. With notSentCount 1, the other phrase gets [3, 2, 1].
                CloudText.Phrase(
                    Res.string.cloud_synced,
                    listOf(result.receivedCount, result.sentCount),
                )
            } else {
                CloudText.Phrase(
                    Res.string.cloud_synced_with_not_sent,
                    listOf(result.receivedCount, result.sentCount, result.notSentCount),
                )
            }
        is CloudSyncResult.UploadsRefused ->
            uploadsRefusedMessage(result.reason, accountDetails)
        is CloudSyncResult.CloudCopyRemoved ->
            cloudCopyRemovedMessage(result.removedAtMicroseconds, TimeZone.currentSystemDefault())
        CloudSyncResult.NotSignedIn ->
            CloudText.Phrase(Res.string.cloud_error_signed_out)
        CloudSyncResult.Busy ->
            CloudText.Phrase(Res.string.cloud_sync_busy)
        CloudSyncResult.UpdateRequired ->
            CloudText.Phrase(Res.string.cloud_sync_update_required)
        CloudSyncResult.AnotherSyncMethodIsOn ->
            CloudText.Phrase(Res.string.cloud_sync_other_method_on)
        // The waiting phrase depends on the network setting that sync is limited to.
        CloudSyncResult.WaitingForAllowedNetwork ->
            CloudText.Phrase(waitingForNetworkPhrase(syncNetwork))
        is CloudSyncResult.Failed ->
            result.problem.asCloudText()
    }

/**
 * Whether either engine finished a whole pass since [previous]: the note engine stopped syncing,
 * or a media pass finished at a new time.
 */
private fun aSyncFinished(previous: CloudSyncStatus, current: CloudSyncStatus): Boolean =
    (previous.isSyncing && !current.isSyncing) ||
        (current.lastMediaPass != null &&
            current.lastMediaPass.finishedAtMillis != previous.lastMediaPass?.finishedAtMillis)
