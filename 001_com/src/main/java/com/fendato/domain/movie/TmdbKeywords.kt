/*
 * Holds named keyword entries from either a keywords or a results list, each empty when absent.
 */
package com.fendato.domain.movie

import kotlinx.serialization.Serializable

@Serializable
data class TmdbKeywords(
    val keywords: List<TmdbNamed> = emptyList(),
    val results: List<TmdbNamed> = emptyList(),
)
