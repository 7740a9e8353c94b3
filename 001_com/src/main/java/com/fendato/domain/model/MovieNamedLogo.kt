/*
 * Pairs a name with an optional remote logo URL and an optional local logo file path.
 */
package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import kotlinx.serialization.Serializable

@Serializable
@Immutable
data class MovieNamedLogo(
    val name: String,
    val logoUrl: String? = null,
    val logoFilePath: String? = null,
)
