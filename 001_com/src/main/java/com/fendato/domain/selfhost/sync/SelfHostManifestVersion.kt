package com.fendato.domain.selfhost.sync

import kotlinx.serialization.Serializable

/**
 * The self-host sync format marker. [schemaVersion] defaults to 1 when absent.
 */
@Serializable
internal data class SelfHostManifestVersion(
    val schemaVersion: Int = 1,
)
