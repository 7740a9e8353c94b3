/*
 * Serializable record noting which block was deleted and when, as a Long.
 */
package com.fendato.domain.selfhost.translation

import kotlinx.serialization.Serializable

@Serializable
data class BlockTombstone(val blockId: String, val deletedAt: Long)
