package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import kotlinx.datetime.LocalDate

/**
 * One watchable entry *inside* a movie title, such as a series episode or one part of a
 * multi-part title.
 */
@Immutable
data class MovieEpisode(
    val number: Int,
    val name: String = "",
    val airDate: LocalDate? = null,
    val runtimeMinutes: Int? = null,
    val overview: String = "",
    val stillUrl: String? = null,
)
