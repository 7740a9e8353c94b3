/*
 * Serializable wrapper for the list of remote media entries exchanged during sync.
 */
package com.fendato.domain.sync

import kotlinx.serialization.Serializable

@Serializable
data class RemoteMediaList(
    val entries: List<RemoteMediaEntry>
)
