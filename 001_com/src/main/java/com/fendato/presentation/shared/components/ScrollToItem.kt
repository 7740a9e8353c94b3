package com.fendato.presentation.shared.components

import androidx.compose.foundation.lazy.LazyListState

/**
 * Animates [listState] to the item at [index] with no extra scroll offset.
 */
suspend fun scrollToItem(
    listState: LazyListState,
    index: Int,
) {
    // Suspends until the scroll animation finishes, so call from a coroutine.
    listState.animateScrollToItem(index)
}
