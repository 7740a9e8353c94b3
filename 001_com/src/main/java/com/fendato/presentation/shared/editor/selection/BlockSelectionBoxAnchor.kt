package com.fendato.presentation.shared.editor.selection

/** Where a block-selection-box drag started: the block there, and the pointer's distance from that block's edge. */
data class BlockSelectionBoxAnchor(
    val blockId: String?,
    val distanceFromBlockEdge: Float,
)
