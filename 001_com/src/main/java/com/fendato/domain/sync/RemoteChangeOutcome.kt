package com.fendato.domain.sync

/**
 * The outcome of applying a change pulled from the remote.
 */
internal enum class RemoteChangeOutcome {
    APPLIED,

    CANNOT_BE_READ,

    TRY_AGAIN
}
