package com.fendato.domain.model

import kotlinx.serialization.Serializable

/** Whether a number cell shows the number alone, or with a bar or a ring. */
@Serializable
enum class DatabaseNumberDisplay { NUMBER, BAR, RING }
