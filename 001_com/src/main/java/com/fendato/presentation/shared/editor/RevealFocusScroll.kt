/*
 * Scrolls a lazy list by a fixed distance once the composable enters composition. It scrolls again
 * whenever the list state or the distance changes, because both are keys of the remembered runner.
 * A key change cancels any scroll still running from the previous LaunchedEffect.
 */
package com.fendato.presentation.shared.editor

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember

/**
 * Scrolls the list state by [scrollDistance] to reveal the focused block.
 */
@Composable
internal fun RevealFocusScroll(
    listState: LazyListState,
    scrollDistance: Float
) {
    val effect = remember(listState, scrollDistance) {
        RevealFocusScrollRunner(
            listState = listState,
            scrollDistance = scrollDistance
        )
    }
    LaunchedEffect(effect) {
        effect.run()
    }
}

/**
 * Performs the scroll for [RevealFocusScroll].
 */
internal class RevealFocusScrollRunner(
    private val listState: LazyListState,
    private val scrollDistance: Float
) {
    suspend fun run() {
        // scrollBy suspends while it applies the distance in pixels. The sign of the value sets
        // the direction, and the list's bounds can limit how far it moves.
        listState.scrollBy(scrollDistance)
    }
}
