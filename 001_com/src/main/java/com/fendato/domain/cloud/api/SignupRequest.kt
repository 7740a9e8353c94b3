package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

/** Signup request body. */
@Serializable
class SignupRequest(
    val email: String,
    val code: String,
    val deviceName: String,
    val loginKey: String,
    val keys: AccountKeysJson,
)
