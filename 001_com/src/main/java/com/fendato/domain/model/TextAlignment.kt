package com.fendato.domain.model

import kotlinx.serialization.Serializable

/** How a block's text lines up; serialized by constant name. */
@Serializable
enum class TextAlignment { LEFT, RIGHT, CENTER, JUSTIFY }
