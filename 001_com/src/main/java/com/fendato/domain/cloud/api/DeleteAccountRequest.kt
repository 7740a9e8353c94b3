/*
 * Serializable request body with a login key and a code; both fields are required.
 */
package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

@Serializable
class DeleteAccountRequest(
    val loginKey: String,
    val code: String,
)
