/*
 * Maps a reviews reply; every field has a default, so a reply lacking any key still decodes.
 */
package com.fendato.domain.movie

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A title's reviews. */
@Serializable
data class TmdbReviewList(val results: List<Review> = emptyList()) {
    /**
     * One review, its author's details nested under author_details.
     */
    @Serializable
    data class Review(
        val author: String = "",
        @SerialName("author_details") val authorDetails: Author = Author(),
        val content: String = "",
        val url: String = "",
        @SerialName("created_at") val createdAt: String = "",
    )

    /**
     * Rating stays null when the reply omits it.
     */
    @Serializable
    data class Author(val name: String = "", val username: String = "", val rating: Double? = null)
}
