/*
 * Serializable value holding a network address, port, auth token and encryption key.
 */
package com.fendato.domain.sync

import kotlinx.serialization.Serializable

@Serializable
data class SyncPairingData(
    val ipAddress: String,
    val port: Int,
    val authToken: String,
    val encryptionKey: String
)
