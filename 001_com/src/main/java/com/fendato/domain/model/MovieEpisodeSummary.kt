/*
 * Serializable, immutable record of one episode's season and episode numbers, with an optional
 * name and air date.
 */
package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import kotlinx.datetime.LocalDate
import kotlinx.serialization.Serializable

@Serializable
@Immutable
data class MovieEpisodeSummary(
    val seasonNumber: Int,
    val episodeNumber: Int,
    val name: String = "",
    val airDate: LocalDate? = null,
)
