/*
 * Serializable response body with one optional item; it is null when the JSON omits it.
 */
package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

@Serializable
class ConflictResponse(
    val item: ItemJson? = null,
)
