/*
 * Scrolls a pager to a given page with animation, from a coroutine.
 */
package com.fendato.presentation.whatsnew

import androidx.compose.foundation.pager.PagerState

/**
 * Suspends until the scroll animation ends, so callers need a coroutine scope.
 */
private suspend fun scrollToPage(pagerState: PagerState, page: Int) =
    pagerState.animateScrollToPage(page)
