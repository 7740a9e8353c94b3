/*
 * Serializable response pairing an encrypted token string with a RecoveryKeysJson value.
 */
package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

@Serializable
class RecoverResponse(
    val encryptedToken: String,
    val keys: RecoveryKeysJson,
)
