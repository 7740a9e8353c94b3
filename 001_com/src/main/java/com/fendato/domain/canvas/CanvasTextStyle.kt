/*
 * Serializable text style for canvas content; fields missing when decoded take these defaults, so
 * colors and alignment stay null.
 */
package com.fendato.domain.canvas

import kotlinx.serialization.Serializable

@Serializable
data class CanvasTextStyle(
    val fontFamily: String? = "fuzzybubbles",
    val fontWeight: Int = 400,
    val textColor: String? = null,
    val backgroundColor: String? = null,
    val fontSize: Float = 16.0f,
    val textAlign: String? = null
)
