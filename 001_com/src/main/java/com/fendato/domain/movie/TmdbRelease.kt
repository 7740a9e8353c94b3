/*
 * Holds one release's certification decoded from JSON, empty when the field is absent.
 */
package com.fendato.domain.movie

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class TmdbRelease(@SerialName("certification") val certification: String = "") {
}
