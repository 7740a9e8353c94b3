/*
 * Serializable bookmark category order with an updatedAt value; both default to empty or zero.
 */
package com.fendato.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class BookmarkCategoryOrder(
    val categories: List<String> = emptyList(),
    val updatedAt: Long = 0L,
)

const val BOOKMARK_CATEGORY_ORDER_ENTITY_ID = "bookmark_category_order"
