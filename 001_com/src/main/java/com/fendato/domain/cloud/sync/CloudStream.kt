/*
 * Holds one stream's identifiers, last seen revision, and mutable maps of item rows and keys,
 * which callers can update in place.
 */
package com.fendato.domain.cloud.sync

import com.fendato.data.local.room.entity.CloudItemEntity

/**
 * One resolved sync stream for a pass.
 */
internal class CloudStream(
    val appSpaceId: String,
    val spaceRef: Long,
    val lastRevisionSeen: Long,
    val rowsByItemId: MutableMap<String, CloudItemEntity>,
    val openKeys: MutableMap<String, ByteArray>,
) {
    /**
     * True only for the exact string "account", recomputed on each read.
     */
    val isAccountStream: Boolean get() = appSpaceId == "account"
}
