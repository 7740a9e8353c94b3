/*
 * Serializable login response that carries a token string together with account keys.
 */
package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

@Serializable
class LoginResponse(
    val token: String,
    val keys: AccountKeysJson,
)
