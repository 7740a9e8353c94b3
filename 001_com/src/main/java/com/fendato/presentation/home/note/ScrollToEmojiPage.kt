/*
 * Animates the emoji pager to the given page, suspending until the scroll animation ends.
 */
package com.fendato.presentation.home.note

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToEmojiPage(
    pagerState: PagerState,
    index: Int,
) {
    pagerState.animateScrollToPage(index)
}
