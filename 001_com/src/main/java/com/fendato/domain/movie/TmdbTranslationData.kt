/*
 * Holds translated text fields, each defaulting to empty, so payloads lacking some keys still
 * decode.
 */
package com.fendato.domain.movie

import kotlinx.serialization.Serializable

@Serializable
data class TmdbTranslationData(
    val title: String = "",
    val name: String = "",
    val overview: String = "",
    val tagline: String = "",
    val biography: String = "",
)
