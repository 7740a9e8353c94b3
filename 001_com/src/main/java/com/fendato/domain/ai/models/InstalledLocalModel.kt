/*
 * Plain serializable record describing one installed local model file.
 */
package com.fendato.domain.ai.models

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization generates the serializer from the four constructor properties.
 */
@Serializable
data class InstalledLocalModel(
    val fileName: String,
    val displayName: String,
    val isBundledDefault: Boolean,
    val installedAt: Long,
)
