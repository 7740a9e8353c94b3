/*
 * Draws one entry of the sidebar search results at a given list index, wiring the shared note
 * callbacks to that entry's result. invoke picks the result from items, wraps each callback around
 * it, passes them to SidebarSearchResultRow and then adds a thin divider unless the index is the
 * final one in results.
 */
package com.fendato.presentation.desktop

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.fendato.domain.model.NoteSearchResult
import com.fendato.presentation.shared.components.orHighContrastLine

/**
 * Holds the result lists and note callbacks so invoke can be called once for each lazy list index.
 */
internal class SidebarSearchResultItem(
    private val items: List<NoteSearchResult>,
    private val query: String,
    private val onResultClick: (NoteSearchResult) -> Unit,
    private val openInSplitViewActionFor: (NoteSearchResult) -> () -> Unit,
    private val onRenameNote: (NoteSearchResult, String) -> Unit,
    private val onSetNoteFavorite: (NoteSearchResult, Boolean) -> Unit,
    private val onTrashNote: (NoteSearchResult) -> Unit,
    private val results: List<NoteSearchResult>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // index must lie within items, or this lookup throws.
        val result = items[index]
        Column(modifier = Modifier) {
            // Keying remember on the callback and the result keeps the same lambda across
            // recompositions until either changes.
            val onClick = remember(onResultClick, result) { { onResultClick(result) } }
            // This action is not remembered, so openInSplitViewActionFor runs on every
            // composition.
            val openInSplitAction = openInSplitViewActionFor(result)
            val onRename = remember(onRenameNote, result) {
                { displayName: String -> onRenameNote(result, displayName) }
            }
            val onFavorite = remember(onSetNoteFavorite, result) {
                { favorited: Boolean -> onSetNoteFavorite(result, favorited) }
            }
            val onTrash = remember(onTrashNote, result) { { onTrashNote(result) } }
            SidebarSearchResultRow(
                result,
                query,
                onClick,
                openInSplitAction,
                onRename,
                onFavorite,
                onTrash
            )
            // Divider between results, none after the last one
            if (index < results.lastIndex) {
                // With three results, lastIndex is 2, so indices 0 and 1 get a divider and index 2
                // does not.
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 10.dp),
                    thickness = 1.dp,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f)
                        .orHighContrastLine()
                )
            }
        }
    }
}
