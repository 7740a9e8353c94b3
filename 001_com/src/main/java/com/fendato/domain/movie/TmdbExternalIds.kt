/*
 * Holds a title's outside identifiers read from serialized replies under snake_case keys, and any
 * field missing from the reply becomes an empty string.
 */
package com.fendato.domain.movie

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TmdbExternalIds(
    @SerialName("imdb_id") val imdbId: String = "",
    @SerialName("facebook_id") val facebookId: String = "",
    @SerialName("instagram_id") val instagramId: String = "",
    @SerialName("twitter_id") val twitterId: String = "",
)
