/*
 * Pairs a watch status with an optional half-star rating and the time of change.
 */
package com.fendato.domain.model

data class WatchState(
    val status: WatchStatus,
    val ratingHalfStars: Int?,
    val changedAt: Long,
)
