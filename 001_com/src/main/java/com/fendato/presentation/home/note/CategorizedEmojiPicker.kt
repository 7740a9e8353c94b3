package com.fendato.presentation.home.note

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fendato.domain.repository.EmojiRepository

/** The bundled emoji, category by category, in one scrolling grid; a tap picks one. */
@Composable
fun CategorizedEmojiPicker(onEmojiSelect: (String) -> Unit, modifier: Modifier = Modifier) {
    LaunchedEffect(Unit) { EmojiRepository.loadIfNeeded(null) }
    val categories = EmojiRepository.categories
    val emojiLists = EmojiRepository.categoryEmojiLists
    LazyVerticalGrid(columns = GridCells.Adaptive(36.dp), modifier = modifier) {
        categories.forEachIndexed { index, category ->
            item(span = { GridItemSpan(maxLineSpan) }) {
                Text(category, style = MaterialTheme.typography.labelSmall, modifier = Modifier.padding(vertical = 6.dp))
            }
            items(emojiLists.getOrElse(index) { emptyList() }) { emoji ->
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

/** The emoji picker filling the rest of a bottom sheet. */
@Composable
fun ColumnScope.EmojiPickerSheetContent(onEmojiSelect: (String) -> Unit) {
    CategorizedEmojiPicker(onEmojiSelect, Modifier.fillMaxWidth().weight(1f).padding(bottom = 32.dp))
}
