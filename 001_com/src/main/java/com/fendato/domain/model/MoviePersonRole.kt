package com.fendato.domain.model

import androidx.compose.runtime.Immutable

/** One line of a person's filmography. */
@Immutable
data class MoviePersonRole(
    val tmdbId: Long,
    val kind: MovieKind,
    val title: String,
    /** Release year, "" by default. */
    val yearText: String = "",
    /** The role's name, "" by default. */
    val roleName: String = "",
    /** Poster image URL, or null. */
    val posterUrl: String? = null,
)
