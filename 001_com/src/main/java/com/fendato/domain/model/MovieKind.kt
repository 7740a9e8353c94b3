/*
 * Serializable kind of a title, movie or show, each with a display label.
 */
package com.fendato.domain.model

import kotlinx.serialization.Serializable

@Serializable
enum class MovieKind(val label: String) { MOVIE("Movie"), SHOW("Show") }
