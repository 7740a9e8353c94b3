package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import kotlinx.serialization.Serializable

/** YouTube trailer of a movie. */
@Serializable
@Immutable
data class MovieTrailer(val youtubeKey: String, val name: String = "")
