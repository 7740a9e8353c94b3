/*
 * Serializable payload with a login key, PasswordKeysJson keys, a logout flag and a code that
 * defaults to null.
 */
package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

@Serializable
class ChangePasswordRequest(
    val loginKey: String,
    val keys: PasswordKeysJson,
    val logOutOtherDevices: Boolean,
    val code: String? = null
)
