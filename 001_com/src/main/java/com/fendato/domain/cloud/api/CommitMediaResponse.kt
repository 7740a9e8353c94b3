/*
 * Serializable response to a media commit, carrying only a size in bytes.
 */
package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

@Serializable
class CommitMediaResponse(
    val sizeBytes: Long,
)
