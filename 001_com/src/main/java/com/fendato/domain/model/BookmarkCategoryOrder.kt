package com.fendato.domain.model

import kotlinx.serialization.Serializable

/**
 * The defaults let data that lacks these fields decode to an empty order.
 */
@Serializable
data class BookmarkCategoryOrder(
    val categories: List<String> = emptyList(),
    val updatedAt: Long = 0L,
)
