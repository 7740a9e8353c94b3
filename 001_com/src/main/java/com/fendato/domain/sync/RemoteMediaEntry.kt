package com.fendato.domain.sync

import kotlinx.serialization.Serializable

/** One media file on the remote, and its `last-modified` time. */
@Serializable
data class RemoteMediaEntry(val fileName: String, val lastModified: Long)
