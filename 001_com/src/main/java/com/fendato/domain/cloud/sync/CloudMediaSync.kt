package com.fendato.domain.cloud.sync

import com.fendato.domain.cloud.api.CloudApiException
import com.fendato.domain.cloud.api.CloudBlobTransferException
import com.fendato.domain.cloud.api.CloudServerUnreachableException
import com.fendato.domain.cloud.crypto.CloudDecryptionException

/** Bytes of transfer between two progress reports */
private const val PROGRESS_REPORT_STEP_BYTES = 256L * 1024

/**
 * Maps an error to its failure kind; the first matching branch wins. Any other type becomes Other
 * with its simple class name, null for anonymous classes.
 */
fun mediaFailureOf(error: Exception): CloudMediaFailure = when (error) {
    is CloudApiException -> CloudMediaFailure.CloudAnswered(error.code.toString(), error.httpStatus)
    is CloudBlobTransferException -> CloudMediaFailure.StorageAnswered(error.httpStatus)
    is CloudServerUnreachableException -> CloudMediaFailure.ServerUnreachable
    is CloudDecryptionException -> CloudMediaFailure.NotDecrypted
    is CloudKeyNotFoundException -> CloudMediaFailure.KeyMissing
    is CloudWaitingForAllowedNetworkException -> CloudMediaFailure.NetworkNotPicked
    else -> CloudMediaFailure.Other(error::class.simpleName)
}
