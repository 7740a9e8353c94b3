package com.fendato.domain.model

/**
 * A compile-time constant, so its value is inlined wherever it is used.
 */
const val BOOKMARK_CATEGORY_ORDER_ENTITY_ID = "bookmark_category_order"
