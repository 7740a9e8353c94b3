package com.fendato.domain.cloud.sync

import com.fendato.domain.cloud.account.CloudAccountRepository
import com.fendato.domain.cloud.api.CloudApiErrorCode
import com.fendato.domain.cloud.api.CloudApiException
import com.fendato.domain.util.system.eraseAllAppData

import java.util.concurrent.CancellationException

/**
 * Erases account wide cloud data and then this device. First it takes the sync pass lock
 * and asks the server to erase the data for the account. Only after the server confirms does
 * it erase all app data on this device. If the erase fails, the local account is left intact;
 * on an invalid token it clears the local account.
 */
suspend fun eraseCloudDataAndThisDevice(
    accountRepository: CloudAccountRepository,
    password: String,
): CloudEraseResult {
    // The sync lock is taken before the media lock, and both are released in reverse order.
    CloudSyncPassLock.mutex.lock()
    try {
        // Stops a running media pass and takes its lock, so none runs while the account
        // is erased and this device is wiped below.
        CloudMediaPassLock.stopRunningPassAndLock()
    } catch (e: CancellationException) {
        // Only the sync lock is held here, so only it is released.
        CloudSyncPassLock.mutex.unlock()
        throw e
    }
    val accountError: Exception? = try {
        accountRepository.eraseAccountData(password = password)
        null
    } catch (e: CancellationException) {
        unlockBothPassLocks()
        throw e
    } catch (e: Exception) {
        e
    }
    if (accountError != null) {
        unlockBothPassLocks()
        // Runs after both locks are released.
        if (accountError is CloudApiException && accountError.code == CloudApiErrorCode.INVALID_TOKEN) {
            // The token is no longer valid, so drop the local account.
            accountRepository.clearLocalAccount()
        }
        return CloudEraseResult.NothingErased(accountError)
    }
    // The server has erased; now erase all app data on this device. A failure counts as not cleared.
    val thisDeviceWasCleared = try {
        eraseAllAppData(true)
    } catch (e: CancellationException) {
        unlockBothPassLocks()
        throw e
    } catch (e: Exception) {
        false
    }
    // On Erased both locks stay held, so no pass starts after this device is wiped.
    return if (thisDeviceWasCleared) CloudEraseResult.Erased else {
        unlockBothPassLocks()
        CloudEraseResult.ThisDeviceNotCleared
    }
}

private fun unlockBothPassLocks() {
    // Released in reverse of the acquire order.
    CloudMediaPassLock.mutex.unlock()
    CloudSyncPassLock.mutex.unlock()
}
