/*
 * Serializable request body that names a purpose, with an email that defaults to null.
 */
package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

@Serializable
class AccountEmailCodeRequest(
    val purpose: String,
    val email: String? = null,
)
