package com.fendato.presentation.daily

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Makes this page's list state the active one while the page is current.
 */
internal class ActiveListStateUpdater(
    private val isCurrentActivePage: Boolean,
    private val pageListState: LazyListState,
    private val activeListState: MutableState<LazyListState>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Non-current pages leave the shared state untouched, so only the current page's list
        // state becomes active.
        if (isCurrentActivePage) {
            activeListState.value = pageListState
        }
    }
}
