/*
 * Serializable holder for one required code string, mapped by kotlinx.serialization to a field
 * named code.
 */
package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

@Serializable
class ErrorResponse(
    val code: String,
)
