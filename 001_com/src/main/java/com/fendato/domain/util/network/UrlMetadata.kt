/*
 * Carries a link's title, description, image URL and icon URL; each may be null, and iconUrl
 * defaults to null.
 */
package com.fendato.domain.util.network

data class UrlMetadata(
    val title: String?,
    val description: String?,
    val imageUrl: String?,
    val iconUrl: String? = null,
)
