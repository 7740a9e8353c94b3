/*
 * Serializable single-field record holding a received byte count as a Long.
 */
package com.fendato.domain.sync

import kotlinx.serialization.Serializable

@Serializable
data class MediaUploadStatus(val receivedBytes: Long)
