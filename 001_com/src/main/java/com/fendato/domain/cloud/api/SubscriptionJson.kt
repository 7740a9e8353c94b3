/*
 * Serializable subscription record; cloudCopyRemovedAt falls back to null when the field is
 * missing.
 */
package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

@Serializable
public class SubscriptionJson(
    val plan: String,
    val storageLimitBytes: Long,
    val expiresAt: Long,
    val cloudCopyRemovedAt: Long? = null,
)
