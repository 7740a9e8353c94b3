package com.fendato.domain.cloud.account

import com.fendato.domain.cloud.api.CloudAccountDetails
import com.fendato.domain.cloud.api.CloudApiClient
import com.fendato.domain.cloud.api.CloudApiErrorCode
import com.fendato.domain.cloud.api.CloudApiException
import com.fendato.domain.cloud.api.CloudEmailCodePurpose
import com.fendato.domain.cloud.api.CloudServerUnreachableException
import com.fendato.domain.cloud.api.CloudSession
import com.fendato.domain.cloud.crypto.CloudCrypto
import com.fendato.domain.cloud.keys.CloudAccountKeyManager
import com.fendato.domain.cloud.keys.CloudRecoveryWords
import java.util.concurrent.CancellationException
import kotlin.io.encoding.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

// The single door the app uses for Fendato Cloud accounts: sign up, log in, recover, log out,
// change a password, manage emails and sessions, delete an account — plus the in-memory
// signed-in state the screens watch. Everything touching the server or the saved keys goes
// through here.
class CloudAccountRepository(
    private val apiClient: CloudApiClient,
    private val accountKeyManager: CloudAccountKeyManager,
    private val recoveryWords: CloudRecoveryWords,
    private val cloudCrypto: CloudCrypto,
    private val accountStorage: CloudAccountStorage,
    private val deviceName: String,
    private val forgetCloudSyncRecords: suspend () -> Unit = {},
) {

    // Starts as SignedOut until loadSignedInState reads storage.
    private val _signInState = MutableStateFlow<CloudSignInState>(CloudSignInState.SignedOut)
    val signInState: StateFlow<CloudSignInState> = _signInState.asStateFlow()

    // Null until the first successful fetch, and reset to null on every local sign-out.
    private val _accountDetails = MutableStateFlow<CloudAccountDetails?>(null)
    val accountDetails: StateFlow<CloudAccountDetails?> = _accountDetails.asStateFlow()

    // Called once at startup so the app knows on the very first screen whether this device
    // still holds a saved account. A saved session token and email mean signed in; anything
    // else means signed out.
    suspend fun loadSignedInState() {
        val sessionToken = accountStorage.getSessionToken()
        val email = accountStorage.getEmail()
        setSignInState(
            if (sessionToken != null && email != null) {
                CloudSignInState.SignedIn(email = email)
            } else {
                CloudSignInState.SignedOut
            },
        )
    }

    // --- Signing up ---

    // Asks the server to email a signup code to this address.
    suspend fun sendSignupCode(email: String) {
        apiClient.sendEmailCode(email = email, purpose = CloudEmailCodePurpose.SIGNUP)
    }

    // Creates the account and signs this device in.
    // The key generation runs on a worker thread; only the derived login key and the
    // account keys are sent to the server. Returns the recovery words.
    suspend fun signUp(email: String, code: String, password: String): String {
        val keysForSignup = withContext(Dispatchers.Default) {
            accountKeyManager.createKeysForSignup(password = password)
        }
        // The words come from the same recovery key whose wrapped form goes to the server below.
        // They are computed before signup but returned only after the account is saved.
        val words = recoveryWords.wordsFromRecoveryKey(keysForSignup.recoveryKey)
        val sessionToken = apiClient.signUp(
            email = email,
            code = code,
            deviceName = deviceName,
            loginKey = keysForSignup.loginKey,
            keys = keysForSignup.accountKeys,
        )
        saveSignedInAccount(
            email = email,
            sessionToken = sessionToken,
            masterKey = keysForSignup.masterKey,
            privateKey = keysForSignup.privateKey,
        )
        return words
    }

    // --- Logging in on this device ---

    // Logs this device in with the account's email and password.
    // The password key is derived here from the salt and strengths the server reports.
    // The server only ever sees the derived login key.
    suspend fun logIn(email: String, password: String) {
        // Salt and limits are per account, so they must be fetched before any key can be derived.
        val passwordParams = apiClient.fetchPasswordParams(email)
        val passwordKey = derivePasswordKeyOffMainThread(
            password = password,
            salt = passwordParams.salt,
            memLimit = passwordParams.memLimit,
            opsLimit = passwordParams.opsLimit,
        )
        // One slow stretch serves twice. The password key yields the login key sent to the server
        // and also unlocks the master key below.
        val loginKey = accountKeyManager.deriveLoginKey(passwordKey)
        val logInResult = apiClient.logIn(email = email, loginKey = loginKey, deviceName = deviceName)
        val keyBundle = logInResult.keys
        val masterKey = accountKeyManager.unlockMasterKeyWithPasswordKey(passwordKey, keyBundle)
        val privateKey = accountKeyManager.unlockPrivateKey(
            masterKey = masterKey,
            encryptedPrivateKey = keyBundle.encryptedPrivateKey,
            encryptedPrivateKeyNonce = keyBundle.encryptedPrivateKeyNonce,
        )
        saveSignedInAccount(
            email = email,
            sessionToken = logInResult.token,
            masterKey = masterKey,
            privateKey = privateKey,
        )
    }

    // --- Forgot password ---

    // Asks the server to email a recovery code to this address.
    suspend fun sendRecoveryCode(email: String) {
        apiClient.sendEmailCode(email = email, purpose = CloudEmailCodePurpose.RECOVER)
    }

    // Step one of recovery: trade the emailed code, the recovery words and a device name
    // for a session. The master and private keys are returned but not saved yet — that
    // happens once a new password is set in finishRecovery.
    suspend fun recover(
        email: String,
        code: String,
        words: String,
    ): CloudPendingRecovery {
        // The words are turned into a key before the request, so words that cannot be read fail
        // without contacting the server.
        val recoveryKey = recoveryWords.recoveryKeyFromWords(words)
        val recoveryResult = apiClient.recover(email = email, code = code, deviceName = deviceName)
        val keyBundle = recoveryResult.keys
        val masterKey = accountKeyManager.unlockMasterKeyWithRecoveryKey(recoveryKey, keyBundle)
        val privateKey = accountKeyManager.unlockPrivateKey(
            masterKey = masterKey,
            encryptedPrivateKey = keyBundle.encryptedPrivateKey,
            encryptedPrivateKeyNonce = keyBundle.encryptedPrivateKeyNonce,
        )
        // The server returns the recovery session token sealed to the account's public key. Only
        // the private key, unlocked through the recovery words, can open it. The raw bytes are
        // then URL-safe Base64 encoded into the string form used everywhere else.
        val sessionTokenBytes = cloudCrypto.openSealedBox(
            sealedBox = recoveryResult.encryptedToken,
            publicKey = keyBundle.publicKey,
            secretKey = privateKey,
        )
        return CloudPendingRecovery(
            email = email,
            sessionToken = Base64.UrlSafe.encode(sessionTokenBytes),
            masterKey = masterKey,
            privateKey = privateKey,
        )
    }

    // Step two of recovery: the new password becomes the account's password and the device
    // signs in. Logging out other devices defaults to on.
    suspend fun finishRecovery(
        pendingRecovery: CloudPendingRecovery,
        newPassword: String,
        logOutOtherDevices: Boolean = true,
    ) {
        // Wrapping the master key under the new password needs the slow password stretch, so it
        // runs off the main thread.
        val newPasswordKeys = withContext(Dispatchers.Default) {
            accountKeyManager.createKeysForNewPassword(
                newPassword = newPassword,
                masterKey = pendingRecovery.masterKey,
            )
        }
        // This uses the token from the pending recovery, not storage, since nothing is saved yet.
        // The code is null because the recovery email already proved ownership. If this call
        // throws, nothing is saved and the device stays signed out.
        apiClient.changePassword(
            sessionToken = pendingRecovery.sessionToken,
            newLoginKey = newPasswordKeys.loginKey,
            wrappedKeys = newPasswordKeys.passwordKeys,
            emailCode = null,
            logOutOtherDevices = logOutOtherDevices,
        )
        saveSignedInAccount(
            email = pendingRecovery.email,
            sessionToken = pendingRecovery.sessionToken,
            masterKey = pendingRecovery.masterKey,
            privateKey = pendingRecovery.privateKey,
        )
    }

    // --- Password and signing out ---

    // Emails a confirmation code to this account's address, the first half of an in-app
    // password change.
    suspend fun sendPasswordChangeCode() {
        withStoredSessionToken { sessionToken ->
            apiClient.sendPasswordChangeCode(sessionToken)
        }
    }

    // Signs the current device out and forgets the local account. The server logout comes
    // first (best effort — if the server cannot be reached or rejects the request, the device
    // signs out anyway), then the local storage.
    suspend fun signOutThisDevice() {
        // Only these two failure types are swallowed. Any other exception, cancellation included,
        // skips clearLocalAccount and leaves the device signed in.
        try {
            endCurrentSessionOnServer()
        } catch (failure: CloudApiException) {
            // the local sign-out still has to happen
        } catch (failure: CloudServerUnreachableException) {
            // the local sign-out still has to happen
        }
        clearLocalAccount()
    }

    // Changes the account password.
    // Needs both the stored master key and the emailed confirmation code.
    suspend fun changePassword(
        newPassword: String,
        code: String,
        logOutOtherDevices: Boolean = true,
    ) {
        withStoredSessionToken { sessionToken ->
            val masterKey = accountStorage.getMasterKey()
                ?: error(MISSING_ACCOUNT_MESSAGE)
            val newPasswordKeys = withContext(Dispatchers.Default) {
                accountKeyManager.createKeysForNewPassword(
                    newPassword = newPassword,
                    masterKey = masterKey,
                )
            }
            apiClient.changePassword(
                sessionToken = sessionToken,
                newLoginKey = newPasswordKeys.loginKey,
                wrappedKeys = newPasswordKeys.passwordKeys,
                emailCode = code,
                logOutOtherDevices = logOutOtherDevices,
            )
        }
    }

    // --- Managing the account ---

    // Asks the server to email a confirmation code for an email change, the first half of
    // an in-app email change.
    suspend fun sendChangeEmailCode(newEmail: String) {
        withStoredSessionToken { sessionToken ->
            apiClient.sendChangeEmailCode(sessionToken, newEmail)
        }
    }

    // Moves the account to a new email address, then saves the new email locally.
    suspend fun changeEmail(newEmail: String, code: String) {
        withStoredSessionToken { sessionToken ->
            apiClient.changeEmail(sessionToken, newEmail, code)
        }
        // Reached only when the server call returned. A failed change keeps the old email locally.
        saveEmail(newEmail)
    }

    // Lists every device signed in to the account, for the session manager.
    suspend fun listSessions(): List<CloudSession> =
        withStoredSessionToken { sessionToken ->
            apiClient.listSessions(sessionToken)
        }

    // Signs one session out. Signing out the session this very device is in forgets the
    // local account too.
    suspend fun signOutSession(session: CloudSession) {
        withStoredSessionToken { sessionToken ->
            apiClient.signOutSession(sessionToken, session.id)
        }
        // The local account is cleared only after the server accepted the sign-out. A failed
        // request throws first and leaves it in place.
        if (session.isCurrent) {
            clearLocalAccount()
        }
    }

    // Re-fetches the account details into the in-memory state and saves the email the
    // server now reports when it differs from the stored one.
    suspend fun fetchAccountDetails(): CloudAccountDetails {
        val details = withStoredSessionToken { sessionToken ->
            apiClient.fetchAccountDetails(sessionToken)
        }
        // saveEmail also republishes SignedIn with the new email, so it is skipped when nothing
        // changed.
        if (details.email != accountStorage.getEmail()) {
            saveEmail(details.email)
        }
        _accountDetails.value = details
        return details
    }

    // Silent refresh for background triggers — a failed fetch is swallowed, an invalid
    // session is already signed out inside withStoredSessionToken, and cancellation is
    // passed on.
    suspend fun refreshAccountDetails() {
        try {
            fetchAccountDetails()
        } catch (failure: CancellationException) {
            throw failure
        } catch (failure: Exception) {
            // silent by design
        }
    }

    // Reads the account's recovery words using the stored master key and the account keys
    // fetched from the server.
    suspend fun readRecoveryWords(): String {
        // Read before the network call, so a device without a master key fails without contacting
        // the server.
        val masterKey = accountStorage.getMasterKey()
            ?: error(MISSING_ACCOUNT_MESSAGE)
        val passwordKeys = withStoredSessionToken { sessionToken ->
            apiClient.fetchAccountDetails(sessionToken).keys
        }
        val recoveryKey = accountKeyManager.readRecoveryKey(
            masterKey = masterKey,
            accountKeys = passwordKeys,
        )
        return recoveryWords.wordsFromRecoveryKey(recoveryKey)
    }

    // For reading the recovery words without a stored master key: derive the password key
    // from the account password to unlock the master key, then read the recovery key.
    suspend fun readRecoveryWordsWithPassword(password: String): String {
        val passwordKeys = withStoredSessionToken { sessionToken ->
            apiClient.fetchAccountDetails(sessionToken).keys
        }
        val passwordKey = derivePasswordKeyOffMainThread(
            password = password,
            salt = passwordKeys.salt,
            memLimit = passwordKeys.memLimit,
            opsLimit = passwordKeys.opsLimit,
        )
        val masterKey = accountKeyManager.unlockMasterKeyWithPasswordKey(passwordKey, passwordKeys)
        val recoveryKey = accountKeyManager.readRecoveryKey(
            masterKey = masterKey,
            accountKeys = passwordKeys,
        )
        return recoveryWords.wordsFromRecoveryKey(recoveryKey)
    }

    // Asks the server to email a confirmation code for account deletion.
    suspend fun sendDeleteAccountCode() {
        withStoredSessionToken { sessionToken ->
            apiClient.sendDeleteAccountCode(sessionToken)
        }
    }

    // Deletes the account on the server, confirmed with the login key re-derived from the
    // password and the emailed code, then forgets the local account.
    suspend fun deleteAccount(password: String, code: String) {
        withStoredSessionToken { sessionToken ->
            val passwordKeys = apiClient.fetchAccountDetails(sessionToken).keys
            val passwordKey = derivePasswordKeyOffMainThread(
                password = password,
                salt = passwordKeys.salt,
                memLimit = passwordKeys.memLimit,
                opsLimit = passwordKeys.opsLimit,
            )
            val loginKey = accountKeyManager.deriveLoginKey(passwordKey)
            apiClient.deleteAccount(sessionToken, loginKey, code)
        }
        // The local account is cleared only after the server confirmed deletion. A wrong password
        // or code throws first and keeps it.
        clearLocalAccount()
    }

    // Erases the account's data on the server, confirmed with the login key re-derived from
    // the password. The stored token is read straight from storage, not through
    // withStoredSessionToken.
    suspend fun eraseAccountData(password: String) {
        // Because this skips withStoredSessionToken, an INVALID_TOKEN answer here is thrown
        // without clearing the local account.
        val sessionToken = accountStorage.getSessionToken()
            ?: error(MISSING_ACCOUNT_MESSAGE)
        val passwordKeys = apiClient.fetchAccountDetails(sessionToken).keys
        val passwordKey = derivePasswordKeyOffMainThread(
            password = password,
            salt = passwordKeys.salt,
            memLimit = passwordKeys.memLimit,
            opsLimit = passwordKeys.opsLimit,
        )
        val loginKey = accountKeyManager.deriveLoginKey(passwordKey)
        apiClient.eraseAccountData(sessionToken, loginKey)
    }

    // Best-effort logout of the session this device is in: find it in the session list by
    // its `isCurrent` flag, then have the server forget it. Does nothing when neither a
    // token nor a matching session is found — there is nothing left to sign out of.
    private suspend fun endCurrentSessionOnServer() {
        // With no token, or no session flagged as current, there is nothing to sign out on the
        // server, and the caller still clears locally.
        val sessionToken = accountStorage.getSessionToken() ?: return
        val currentSession = apiClient.listSessions(sessionToken).firstOrNull { session ->
            session.isCurrent
        } ?: return
        apiClient.signOutSession(sessionToken, currentSession.id)
    }

    // --- Helpers ---

    // Runs a request that needs the device's stored session token, clearing the local
    // account when the server says the token is no longer valid.
    private suspend fun <Answer> withStoredSessionToken(call: suspend (String) -> Answer): Answer {
        val sessionToken = accountStorage.getSessionToken()
            ?: error(MISSING_ACCOUNT_MESSAGE)
        return try {
            call(sessionToken)
        } catch (error: CloudApiException) {
            // Only INVALID_TOKEN wipes the local account. Network and other server errors leave
            // storage as it is. The error is rethrown in both cases, so callers still see the
            // failure after a wipe.
            if (error.code == CloudApiErrorCode.INVALID_TOKEN) {
                clearLocalAccount()
            }
            throw error
        }
    }

    // The password stretch is slow, so it runs on a worker thread to keep the screen
    // responsive — the same way signing up does.
    private suspend fun derivePasswordKeyOffMainThread(
        password: String,
        salt: ByteArray,
        memLimit: Long,
        opsLimit: Int,
    ): ByteArray = withContext(Dispatchers.Default) {
        accountKeyManager.derivePasswordKey(
            password = password,
            salt = salt,
            memLimit = memLimit,
            opsLimit = opsLimit,
        )
    }

    private suspend fun saveSignedInAccount(
        email: String,
        sessionToken: String,
        masterKey: ByteArray,
        privateKey: ByteArray,
    ) {
        // The session token is written last on purpose. loadSignedInState counts a device as
        // signed in only when it finds both a token and an email. So a save cut off before this
        // line leaves the device signed out, not signed in without its keys.
        accountStorage.saveMasterKey(masterKey)
        accountStorage.savePrivateKey(privateKey)
        accountStorage.saveEmail(email)
        accountStorage.saveSessionToken(sessionToken)
        // Published only after all four values are stored.
        setSignInState(CloudSignInState.SignedIn(email = email))
    }

    private suspend fun saveEmail(email: String) {
        accountStorage.saveEmail(email)
        // Assumes a signed-in account. Both callers reach this only after a server call made with
        // the stored token succeeded.
        setSignInState(CloudSignInState.SignedIn(email = email))
    }

    suspend fun clearLocalAccount() {
        // Clears the whole local account, including keys and token. After this, loadSignedInState
        // reports SignedOut.
        accountStorage.clearAll()
        // Drop the previous account's details until the next fetch.
        _accountDetails.value = null
        setSignInState(CloudSignInState.SignedOut)
        // This runs after storage is wiped and the state is SignedOut. It defaults to doing
        // nothing.
        forgetCloudSyncRecords()
    }

    private fun setSignInState(signInState: CloudSignInState) {
        _signInState.value = signInState
        // Every state change goes through here, so the flow and CloudSignInSignal always agree.
        CloudSignInSignal.update(isSignedIn = signInState is CloudSignInState.SignedIn)
    }

    private companion object {
        /**
         * Used when the token or master key is missing from storage. Thrown as
         * IllegalStateException through error().
         */
        const val MISSING_ACCOUNT_MESSAGE = "This device has no saved Fendato Cloud account"
    }
}
