package com.fendato.domain.cloud.sync

import com.fendato.domain.cloud.api.CloudRemoteItem
import com.fendato.domain.cloud.api.CloudRemoteMediaLock

/**
 * Changes pulled from the server.
 *
 * [latestRevision] is the newest revision the pull saw.
 *
 * [isFullList] marks a full listing rather than an incremental one.
 */
internal class PulledChanges(
    val items: List<CloudRemoteItem>,
    val mediaLocks: List<CloudRemoteMediaLock>,
    val latestRevision: Long,
    val isFullList: Boolean
)
