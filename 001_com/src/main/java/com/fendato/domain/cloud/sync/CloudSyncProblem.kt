/*
 * Lists each kind of sync failure as a sealed type, so an exhaustive when over it must handle
 * every case; only two cases carry details, a cloud error code and an HTTP status.
 */
package com.fendato.domain.cloud.sync

/** One thing that went wrong along the way. */
sealed interface CloudSyncProblem {
    data object SignedOutButRecordsNotCleared : CloudSyncProblem
    data class CloudRefusedSync(val errorCode: String) : CloudSyncProblem
    data object ServerUnreachable : CloudSyncProblem
    data class StorageLinkRefused(val httpStatus: Int) : CloudSyncProblem
    data object CouldNotDecrypt : CloudSyncProblem
    data object NoteUnreadable : CloudSyncProblem
    data object SomethingWentWrong : CloudSyncProblem
}
