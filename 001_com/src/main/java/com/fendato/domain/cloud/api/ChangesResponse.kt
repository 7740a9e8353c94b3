/*
 * Decoded reply of the changes endpoint; only latest has no default, so a reply without it fails
 * to decode.
 */
package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

@Serializable
internal class ChangesResponse(
    val resyncRequired: Boolean = false,
    val items: List<ItemJson> = emptyList(),
    val mediaLocks: List<MediaLockJson> = emptyList(),
    val latest: Long,
    val hasMore: Boolean = false,
)
