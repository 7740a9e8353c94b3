/*
 * Serializable session record with an id, a device name, created and last-used values, and a
 * current flag.
 */
package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

@Serializable
class SessionJson(
    val id: String,
    val deviceName: String,
    val createdAt: Long,
    val lastUsedAt: Long,
    val isCurrent: Boolean,
)
