/*
 * Serializable request for a named media file from startOffset onward.
 */
package com.fendato.domain.sync

import kotlinx.serialization.Serializable

@Serializable
data class LanMediaRequest(val fileName: String, val startOffset: Long = 0)
