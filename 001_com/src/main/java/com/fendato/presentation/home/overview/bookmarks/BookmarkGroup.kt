/*
 * Bundles bookmark blocks under one month-year label with a timestamp.
 */
package com.fendato.presentation.home.overview.bookmarks

import com.fendato.domain.model.BookmarkBlock

data class BookmarkGroup(
    val monthYear: String,
    val timestamp: Long,
    val blocks: List<BookmarkBlock>
)
