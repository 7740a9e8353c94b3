package com.fendato.domain.cloud.account

/**
 * In-memory holder for a cloud session and its key material while a recovery is pending.
 */
class CloudPendingRecovery(
    val email: String,
    val sessionToken: String,
    val masterKey: ByteArray,
    val privateKey: ByteArray,
)
