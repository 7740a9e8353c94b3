package com.fendato.domain.movie

import kotlinx.serialization.Serializable

/** A title's or person's translations. */
@Serializable
data class TmdbTranslations(val translations: List<TmdbTranslation> = emptyList())
