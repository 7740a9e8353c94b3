/*
 * Serializable manifest pairing a schema version, defaulting to 2, with an entry list that
 * defaults to empty.
 */
package com.fendato.domain.selfhost.sync

import kotlinx.serialization.Serializable

@Serializable
data class SelfHostManifest(
    val schemaVersion: Int = 2,
    val entries: List<SelfHostManifestEntry> = emptyList(),
)
