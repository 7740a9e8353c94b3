package com.fendato.presentation.home.overview.documents

import com.fendato.domain.model.DocumentBlock

/** A chronological group of document blocks rendered under one header. */
data class DocumentGroup(
    /** Names the month bucket of the group. */
    val monthYear: String,
    val timestamp: Long,
    val blocks: List<DocumentBlock>,
)
