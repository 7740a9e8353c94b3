package com.fendato.domain.model

import kotlinx.serialization.Serializable

/**
 * How the watchlist is laid out — list, board or gallery.
 */
@Serializable
enum class WatchlistView(val label: String) {
    /**
     * Serialized by constant name; renaming one breaks decoding earlier-encoded values.
     */
    LIST("List"),
    BOARD("Board"),
    GALLERY("Gallery")
}
