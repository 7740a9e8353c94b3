/*
 * Serializable holder for salt, memLimit, opsLimit, encryptedMasterKey and its nonce; none has a
 * default, so decoding requires all five.
 */
package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

@Serializable
class PasswordKeysJson(
    val salt: String,
    val memLimit: Long,
    val opsLimit: Int,
    val encryptedMasterKey: String,
    val encryptedMasterKeyNonce: String,
)
