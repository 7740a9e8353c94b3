/*
 * Lays out a row of category tabs above a horizontal pager, with one page per category holding a
 * grid of emoji. The data comes from EmojiRepository, which is loaded when the picker enters
 * composition. The tabs are drawn by CategorizedEmojiPickerItem, which receives the pager state,
 * the shared HazeState and a callback that scrolls the pager in a coroutine. The pager is the haze
 * source for that HazeState.
 */
package com.fendato.presentation.home.note

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fendato.domain.repository.EmojiRepository
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeSource
import kotlinx.coroutines.launch

/** The bundled emoji, one category a page behind its tab; a tab shows its category, a tap picks one. */
@Composable
fun CategorizedEmojiPicker(onEmojiSelect: (String) -> Unit, modifier: Modifier = Modifier) {
    // Keyed on Unit, so this runs once each time the picker enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { EmojiRepository.loadIfNeeded(null) }
    val categories = EmojiRepository.categories
    val emojiLists = EmojiRepository.categoryEmojiLists
    // The page count is read through the lambda, so it follows categories.size.
    val pagerState = rememberPagerState { categories.size }
    val emojiGridHazeState = remember { HazeState() }
    val scope = rememberCoroutineScope()
    // Scrolling the pager suspends, but the tab callback is a plain function, hence the
    // scope.launch.
    val tab = CategorizedEmojiPickerItem(categories, pagerState, emojiGridHazeState) { scope.launch { scrollToEmojiPage(pagerState, it) } }
    Column(modifier) {
        LazyRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) { items(categories.size) { tab.invoke(this, it) } }
        HorizontalPager(pagerState, Modifier.weight(1f).hazeSource(emojiGridHazeState)) { page ->
            LazyVerticalGrid(columns = GridCells.Adaptive(36.dp), modifier = Modifier.fillMaxSize()) {
                // getOrElse gives an empty grid, instead of throwing, for any page whose index has
                // no list, e.g. when emojiLists is shorter than categories.
                items(emojiLists.getOrElse(page) { emptyList() }) { emoji ->
                    Text(
                        emoji,
                        fontSize = 22.sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.size(36.dp).clickable { onEmojiSelect(emoji) }.padding(top = 4.dp),
                    )
                }
            }
        }
    }
}

/** The emoji picker filling the rest of a bottom sheet. */
@Composable
fun ColumnScope.EmojiPickerSheetContent(onEmojiSelect: (String) -> Unit) {
    // weight(1f) lets the picker take the column's remaining height, and the 32dp bottom padding
    // keeps the grid off the sheet's edge.
    CategorizedEmojiPicker(onEmojiSelect, Modifier.fillMaxWidth().weight(1f).padding(bottom = 32.dp))
}
