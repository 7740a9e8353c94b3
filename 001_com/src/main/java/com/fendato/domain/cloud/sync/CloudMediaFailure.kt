package com.fendato.domain.cloud.sync

/**
 * Sealed, so a `when` over a failure must cover every case below or have an else branch.
 */
sealed interface CloudMediaFailure {
    /** The cloud answered with an error: [errorCode] and the [httpStatus] it came with. */
    data class CloudAnswered(val errorCode: String, val httpStatus: Int) : CloudMediaFailure
    /** Storage answered with a bad HTTP status. [httpStatus] is that number. */
    data class StorageAnswered(val httpStatus: Int) : CloudMediaFailure
    data object ServerUnreachable : CloudMediaFailure
    data object NotDecrypted : CloudMediaFailure
    data object KeyMissing : CloudMediaFailure
    /** No network was picked for the transfer. */
    data object NetworkNotPicked : CloudMediaFailure
    /**
     * errorName may be null, so readers must not assume a name exists.
     */
    data class Other(val errorName: String?) : CloudMediaFailure
}
