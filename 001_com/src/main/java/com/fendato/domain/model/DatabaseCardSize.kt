package com.fendato.domain.model

import kotlinx.serialization.Serializable

/** Card size of gallery and board views. */
@Serializable
enum class DatabaseCardSize { SMALL, MEDIUM, LARGE }
