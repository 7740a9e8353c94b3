/*
 * Serializable request carrying email, code, client type and device name as strings.
 */
package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

@Serializable
class RecoverRequest(
    val email: String,
    val code: String,
    val clientType: String,
    val deviceName: String,
)
