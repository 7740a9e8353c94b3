/*
 * Serializable response holding a salt string plus memory and operation limit values.
 */
package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

@Serializable
class PasswordParamsResponse(
    val salt: String,
    val memLimit: Long,
    val opsLimit: Int,
)
