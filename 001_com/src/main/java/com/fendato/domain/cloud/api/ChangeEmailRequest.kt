/*
 * Serializable payload holding two required strings: an email and a code.
 */
package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

@Serializable
class ChangeEmailRequest(
    val email: String,
    val code: String
)
