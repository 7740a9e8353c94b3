/*
 * Serializable request body holding only a base revision number, stored as a Long.
 */
package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

@Serializable
class DeleteItemRequest(
    val baseRevision: Long,
)
