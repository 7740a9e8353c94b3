package io.pelvenor.host

import kotlinx.serialization.Serializable

/**
 * The backend a display talks to: its kind (for example "cloud") and the origin of its API. The
 * page reads it through the native bridge as JSON.
 */
@Serializable
data class BackendConfig(
    val kind: String,
    val apiOrigin: String,
)
