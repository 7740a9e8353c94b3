/*
 * Serializable sync-state payload wrapping a list of space records, each decoded as SpaceJson.
 */
package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

@Serializable
public class SyncStateResponse(
    val spaces: List<SpaceJson>,
)
