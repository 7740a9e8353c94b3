/*
 * Serializable request body with an email and a purpose string; both fields are required.
 */
package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

@Serializable
class EmailCodeRequest(
    val email: String,
    val purpose: String,
)
