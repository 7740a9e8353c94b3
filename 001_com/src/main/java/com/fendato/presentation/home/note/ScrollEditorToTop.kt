package com.fendato.presentation.home.note

import androidx.compose.foundation.lazy.LazyListState

/**
 * Animates the editor list back to its first item.
 */
internal suspend fun scrollEditorToTop(editorListState: LazyListState) {
    // Suspends until the animation ends, so callers resume with the list at the top.
    editorListState.animateScrollToItem(0)
}
