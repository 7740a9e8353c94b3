package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import kotlinx.serialization.Serializable

/**
 * A cast credit for a movie. [photoUrl] is a remote photo path and [photoFilePath] a local copy of
 * the photo.
 */
@Serializable
@Immutable
data class MovieCastMember(
    val name: String,
    val character: String = "",
    val photoUrl: String? = null,
    val photoFilePath: String? = null,
    val personId: Long? = null,
)
