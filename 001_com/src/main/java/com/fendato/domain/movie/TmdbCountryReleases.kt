package com.fendato.domain.movie

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A movie's releases in one country. */
@Serializable
internal data class TmdbCountryReleases(
    @SerialName("iso_3166_1") val countryCode: String = "",
    @SerialName("release_dates") val releaseDates: List<TmdbRelease> = emptyList(),
)
