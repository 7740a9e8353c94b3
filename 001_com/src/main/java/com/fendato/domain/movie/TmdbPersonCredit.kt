package com.fendato.domain.movie

import kotlinx.datetime.LocalDate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One role: a person's credit on a title, or a crew entry of a title's credits. */
@Serializable
data class TmdbPersonCredit(
    val id: Long = 0,
    @SerialName("media_type") val mediaType: String = "",
    val title: String = "",
    val name: String = "",
    val character: String = "",
    val job: String = "",
    @SerialName("genre_ids") val genreIds: List<Int> = emptyList(),
    @SerialName("release_date") val releaseDate: String = "",
    @SerialName("first_air_date") val firstAirDate: String = "",
    @SerialName("poster_path") val posterPath: String? = null,
    @SerialName("vote_count") val voteCount: Int = 0,
) {
    /** The release or first air date, or null when neither parses. */
    val date: LocalDate?
        get() = runCatching { LocalDate.parse(releaseDate.ifBlank { firstAirDate }) }.getOrNull()
}
