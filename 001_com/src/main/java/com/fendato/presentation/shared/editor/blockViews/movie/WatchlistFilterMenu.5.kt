/*
 * Shows each active filter of the open watchlist view as a chip. Removing a chip rebuilds the
 * view's filter list without that entry and passes it to the editor's updateViewSettings for this
 * block and view. Wrapping and spacing come from FlowRow.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.WatchlistBlock
import com.fendato.domain.model.WatchlistViewSettings
import com.fendato.presentation.shared.components.smallRoundedCornerShape
import com.fendato.presentation.shared.components.selectedOptionBackground
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.movie_watchlist_remove_filter
import fendato.shared.generated.resources.x
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

// Row of removable chips, one per active filter of the open view.
@Composable
fun WatchlistFilterChips(
    block: WatchlistBlock,
    openView: WatchlistViewSettings,
    editor: WatchlistBlockEditor,
    isEnabled: Boolean
) {
    if (openView.filters.isEmpty()) return
    // FlowRow wraps chips onto further lines when they overflow the width, with 6dp gaps both
    // ways.
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // Removal goes by position, not by equality, so a duplicated filter loses only the tapped
        // copy: with [A, B, A], removing index 2 gives [A, B].
        openView.filters.forEachIndexed { index, filter ->
            WatchlistFilterChip(
                label = watchlistFilterLabel(filter),
                isEnabled = isEnabled,
                onRemove = {
                    val newList = openView.filters.toMutableList().apply { removeAt(index) }
                    editor.updateViewSettings(block.id, openView.id) {
                        // The list comes from openView as captured at composition and replaces the
                        // filters in the settings handed to the lambda.
                        it.copy(filters = newList)
                    }
                }
            )
        }
    }
}
