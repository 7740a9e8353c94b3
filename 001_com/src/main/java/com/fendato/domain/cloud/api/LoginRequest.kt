/*
 * Bundles email, login key and device name into one serializable login request.
 */
package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

@Serializable
class LoginRequest(
    val email: String,
    val loginKey: String,
    val deviceName: String,
)
