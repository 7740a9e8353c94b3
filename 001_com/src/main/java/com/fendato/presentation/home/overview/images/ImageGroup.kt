package com.fendato.presentation.home.overview.images

import com.fendato.domain.model.ImageBlock

/** A chronological group of [ImageBlock]s under an optional month header. */
data class ImageGroup(
    /** Human label for the month bucket of the group. */
    val monthYear: String,
    val timestamp: Long,
    val blocks: List<ImageBlock>,
)
