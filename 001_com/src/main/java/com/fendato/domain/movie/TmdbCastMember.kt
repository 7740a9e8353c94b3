package com.fendato.domain.movie

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A single cast entry as the TMDB API returns it. */
@Serializable
data class TmdbCastMember(
    val id: Long? = null,
    val name: String = "",
    val character: String = "",
    val order: Int = Int.MAX_VALUE,
    @SerialName("profile_path") val profilePath: String? = null,
)
