/*
 * Holds a rating per iso_3166_1 country code; absent fields decode as empty strings.
 */
package com.fendato.domain.movie

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TmdbContentRating(
    @SerialName("iso_3166_1") val countryCode: String = "",
    val rating: String = "",
)
