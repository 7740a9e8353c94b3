/*
 * Renders one emoji category tab in a lazy list. The entry at the given index becomes a pill
 * labelled through emojiGroupLabel. It is highlighted while the pager shows that same page, and
 * tapping it passes the index to onTabClick.
 */
package com.fendato.presentation.home.note

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import dev.chrisbanes.haze.HazeState

class CategorizedEmojiPickerItem(
    private val items: List<String>,
    private val pagerState: PagerState,
    private val emojiGridHazeState: HazeState,
    private val onTabClick: (Int) -> Unit,
) {
        @Composable
        fun invoke(scope: LazyItemScope, index: Int) {
                val title = items[index]
                val groupLabel = emojiGroupLabel(title)
                val isSelected = pagerState.currentPage == index
                // Remembering the click lambda, keyed on the callback and the index, keeps the
                // same instance across recompositions until either key changes.
                val onSelect = remember(onTabClick, index) { { onTabClick(index) } }
                EmojiCategoryPill(
                    title = groupLabel,
                    isSelected = isSelected,
                    hazeState = emojiGridHazeState,
                    onSelect = onSelect,
                )
            }
    }
