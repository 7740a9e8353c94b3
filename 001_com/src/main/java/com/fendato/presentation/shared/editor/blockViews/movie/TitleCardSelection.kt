package com.fendato.presentation.shared.editor.blockViews.movie

/**
 * Selection state and callbacks for a title card, bundled so they can be handed down together.
 */
internal data class TitleCardSelection(
    val isSelecting: Boolean,
    val isSelected: Boolean,
    val onToggle: () -> Unit,
    val onStartSelecting: () -> Unit,
    val onCtrlClick: () -> Unit,
    val onShiftClick: () -> Unit,
)
