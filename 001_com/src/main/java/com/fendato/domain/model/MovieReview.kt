package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import kotlinx.datetime.LocalDate

/** One user review. */
@Immutable
data class MovieReview(
    val author: String,
    val text: String,
    /** Link to the review. */
    val link: String,
    val ratingOutOfTen: Double? = null,
    val writtenOn: LocalDate? = null,
)
