/*
 * Serializable body with one required loginKey string, which kotlinx.serialization reads and
 * writes under the key loginKey.
 */
package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

@Serializable
class EraseAccountDataRequest(
    val loginKey: String,
)
