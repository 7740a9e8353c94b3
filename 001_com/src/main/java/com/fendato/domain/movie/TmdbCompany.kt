/*
 * Serializable company record; a missing name becomes empty and a missing logo_path becomes null.
 */
package com.fendato.domain.movie

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TmdbCompany(
    val name: String = "",
    @SerialName("logo_path") val logoPath: String? = null,
)
