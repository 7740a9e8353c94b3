/*
 * Maps each space id to its own bookmark category order, with an empty map by default.
 */
package com.fendato.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class BookmarkCategoryOrderBySpace(
	val ordersBySpaceId: Map<String, BookmarkCategoryOrder> = emptyMap(),
)
