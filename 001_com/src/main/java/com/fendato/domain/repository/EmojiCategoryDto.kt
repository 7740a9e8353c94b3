package com.fendato.domain.repository

import kotlinx.serialization.Serializable

/** One group of the bundled emoji list, as `files/data-by-group.json` holds it. */
@Serializable
internal data class EmojiCategoryDto(
    val name: String,
    val emojis: List<EmojiDto>,
)

@Serializable
internal data class EmojiDto(
    val emoji: String,
    val name: String,
)
