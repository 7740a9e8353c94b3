package com.fendato.domain.movie

import kotlinx.serialization.Serializable

/** Recommendations, similar titles and reviews for a TMDB title. */
@Serializable
data class TmdbTitleExtrasReply(
    val recommendations: TmdbSearchReply = TmdbSearchReply(),
    val similar: TmdbSearchReply = TmdbSearchReply(),
    val reviews: TmdbReviewList = TmdbReviewList(),
)
