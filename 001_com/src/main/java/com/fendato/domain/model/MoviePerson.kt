/*
 * Holds a person's details keyed by a required tmdbId and name; every other field defaults to an
 * empty string, a null date or URL, or an empty role list.
 */
package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import kotlinx.datetime.LocalDate

@Immutable
data class MoviePerson(
    val tmdbId: Long,
    val name: String,
    val knownFor: String = "",
    val birthday: LocalDate? = null,
    val deathday: LocalDate? = null,
    val placeOfBirth: String = "",
    val biography: String = "",
    val photoUrl: String? = null,
    val imdbId: String = "",
    val instagramHandle: String = "",
    val facebookHandle: String = "",
    val xHandle: String = "",
    val roles: List<MoviePersonRole> = emptyList(),
)
