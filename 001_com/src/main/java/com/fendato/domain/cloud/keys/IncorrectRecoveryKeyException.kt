/*
 * Signals a failed master-key unlock with a recovery key, keeping the cause.
 */
package com.fendato.domain.cloud.keys

class IncorrectRecoveryKeyException(cause: Throwable) : Exception(
    "Incorrect recovery key, could not unlock the Fendato Cloud master key",
    cause,
)
