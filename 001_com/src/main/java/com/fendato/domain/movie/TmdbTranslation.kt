/*
 * Decodes one translation entry, reading the ISO 639-1 and ISO 3166-1 keys into the code fields;
 * absent keys fall back to defaults.
 */
package com.fendato.domain.movie

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TmdbTranslation(
    @SerialName("iso_639_1") val languageCode: String = "",
    @SerialName("iso_3166_1") val countryCode: String = "",
    val data: TmdbTranslationData = TmdbTranslationData(),
)
