package com.fendato.domain.movie

import kotlinx.serialization.Serializable

/** A page of search, trending, recommended or similar titles. */
@Serializable
data class TmdbSearchReply(val results: List<TmdbSearchItem> = emptyList())
