/*
 * Signals a failed master-key unlock with a password, keeping the underlying cause.
 */
package com.fendato.domain.cloud.keys

class IncorrectCloudPasswordException(cause: Throwable) : Exception(
    "Incorrect password, could not unlock the Fendato Cloud master key",
    cause,
)
