/*
 * Models a person record decoded with kotlinx.serialization, mapping snake_case JSON keys onto
 * Kotlin properties.
 */
package com.fendato.domain.movie

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id has no default, so it is the one key decoding requires; missing text fields become empty
 * strings and missing nested objects become default instances.
 */
@Serializable
data class TmdbPersonReply(
    val id: Long,
    val name: String = "",
    val biography: String = "",
    val birthday: String = "",
    val deathday: String = "",
    @SerialName("place_of_birth") val placeOfBirth: String = "",
    @SerialName("known_for_department") val knownForDepartment: String = "",
    @SerialName("profile_path") val profilePath: String? = null,
    @SerialName("imdb_id") val imdbId: String = "",
    @SerialName("combined_credits") val combinedCredits: TmdbCombinedCredits = TmdbCombinedCredits(),
    @SerialName("external_ids") val externalIds: TmdbExternalIds = TmdbExternalIds(),
    val translations: TmdbTranslations = TmdbTranslations(),
)
