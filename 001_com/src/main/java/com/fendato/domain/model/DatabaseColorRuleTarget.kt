package com.fendato.domain.model

import kotlinx.serialization.Serializable

/** Whether a color rule paints the whole matching row or only the cell of its column. */
@Serializable
enum class DatabaseColorRuleTarget { ROW, CELL }
