/*
 * Decodes a JSON results list of per-country releases, defaulting to an empty list when missing.
 */
package com.fendato.domain.movie

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class TmdbReleaseDates(@SerialName("results") val results: List<TmdbCountryReleases> = emptyList()) {
}
