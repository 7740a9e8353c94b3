package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import kotlinx.datetime.LocalDate
import kotlinx.datetime.serializers.LocalDateIso8601Serializer
import kotlinx.serialization.Serializable

/**
 * One season within a series.
 */
@Serializable
@Immutable
data class MovieSeason(
    val number: Int,
    val name: String = "",
    val episodeCount: Int? = null,
    @Serializable(with = LocalDateIso8601Serializer::class)
    val airDate: LocalDate? = null,
    val posterUrl: String? = null,
    val posterFilePath: String? = null,
)
