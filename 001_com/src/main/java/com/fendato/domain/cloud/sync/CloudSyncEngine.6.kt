package com.fendato.domain.cloud.sync

import com.fendato.domain.cloud.account.CloudAccountRepository
import com.fendato.domain.cloud.api.CloudApiErrorCode
import com.fendato.domain.cloud.api.CloudApiException
import com.fendato.domain.cloud.api.CloudBlobTransferException
import com.fendato.domain.cloud.api.CloudServerUnreachableException
import com.fendato.domain.cloud.crypto.CloudDecryptionException
import com.fendato.domain.selfhost.translation.NotePayloadSyncException
import java.util.concurrent.CancellationException

class CloudSyncEngine(
    private val accountRepository: CloudAccountRepository,
) {

    /**
     * Maps a sync pass failure to the result reported to the caller.
     */
    private suspend fun resultForFailedPass(error: Throwable): CloudSyncResult = when {
        // Branches are tested top to bottom, so an error matching more than one type gets the
        // first match.
        error is CloudApiException -> when (error.code) {
            CloudApiErrorCode.INVALID_TOKEN -> {
                // A rejected token signs the user out locally.
                try {
                    accountRepository.clearLocalAccount()
                } catch (cancellation: CancellationException) {
                    // Rethrown so a cancelled coroutine stops instead of being reported as a
                    // failed sign-out.
                    throw cancellation
                } catch (_: Exception) {
                    // Returns from the whole function: the user is treated as signed out, but
                    // local records may remain.
                    return CloudSyncResult.Failed(CloudSyncProblem.SignedOutButRecordsNotCleared)
                }
                CloudSyncResult.NotSignedIn
            }
            CloudApiErrorCode.UPGRADE_REQUIRED -> CloudSyncResult.UpdateRequired
            else -> CloudSyncResult.Failed(CloudSyncProblem.CloudRefusedSync(error.code.toString()))
        }
        error is CloudServerUnreachableException -> CloudSyncResult.Failed(CloudSyncProblem.ServerUnreachable)
        // The server's HTTP status rides with the problem.
        error is CloudBlobTransferException -> CloudSyncResult.Failed(
            CloudSyncProblem.StorageLinkRefused(error.httpStatus),
        )
        // Both this and the API upgrade code give the same UpdateRequired result.
        error is CloudUpdateRequiredException -> CloudSyncResult.UpdateRequired
        error is CloudDecryptionException || error is CloudKeyNotFoundException ->
            CloudSyncResult.Failed(CloudSyncProblem.CouldNotDecrypt)
        error is NotePayloadSyncException -> CloudSyncResult.Failed(CloudSyncProblem.NoteUnreadable)
        // Reported as Busy rather than Failed.
        error is CloudLocalDataBusyException -> CloudSyncResult.Busy
        else -> CloudSyncResult.Failed(CloudSyncProblem.SomethingWentWrong)
    }
}
