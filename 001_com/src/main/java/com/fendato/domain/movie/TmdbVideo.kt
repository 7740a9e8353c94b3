package com.fendato.domain.movie

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One video of a title; trailers are the YouTube ones of type Trailer or Teaser. */
@Serializable
data class TmdbVideo(
    val name: String = "",
    val key: String = "",
    val site: String = "",
    val type: String = "",
    val official: Boolean = false,
    @SerialName("iso_639_1") val languageCode: String? = null,
)
