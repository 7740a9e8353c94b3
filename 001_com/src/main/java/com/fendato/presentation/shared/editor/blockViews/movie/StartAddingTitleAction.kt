/*
 * Bundles the selection-mode flag, selection toggle, editor and three mutable UI states, so
 * startAddingTitle runs as a no-argument callback.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.runtime.MutableState

/**
 * Member reference for [startAddingTitle].
 */
internal class StartAddingTitleAction(
    private val inSelectionMode: Boolean,
    private val onToggleSelection: () -> Unit,
    private val editor: WatchlistBlockEditor,
    private val isAddingTitle: MutableState<Boolean>,
    private val searchFocusNonce: MutableState<String>,
    private val isSearchSheetOpen: MutableState<Boolean>,
) : () -> Unit {
    /**
     * inSelectionMode is a plain Boolean fixed at construction, so a held instance keeps the mode
     * it was built with.
     */
    override fun invoke() =
        startAddingTitle(inSelectionMode, onToggleSelection, editor, isAddingTitle, searchFocusNonce, isSearchSheetOpen)
}
