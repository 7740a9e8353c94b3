/*
 * Renders a movie-menu page where the user edits a watchlist view's name in a text field. The
 * draft is kept in local Compose state and is handed to onRename only when the field's done action
 * fires.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.WatchlistView
import com.fendato.domain.model.WatchlistViewSettings
import com.fendato.presentation.shared.components.FendatoTextField
import com.fendato.presentation.shared.components.smallRoundedCornerShape
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.copy
import fendato.shared.generated.resources.edit
import fendato.shared.generated.resources.movie_watchlist_add_view
import fendato.shared.generated.resources.movie_watchlist_delete_view
import fendato.shared.generated.resources.movie_watchlist_duplicate
import fendato.shared.generated.resources.movie_watchlist_rename_view
import fendato.shared.generated.resources.movie_watchlist_view_name
import fendato.shared.generated.resources.plus
import fendato.shared.generated.resources.trash
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

@Composable
private fun WatchlistRenameViewPage(
    currentName: String,
    onCancel: () -> Unit,
    onRename: (String) -> Unit,
) {
    // The state is keyed on currentName. If the caller passes a different name, the draft resets
    // to it and unsaved edits are dropped. Otherwise the draft survives recomposition.
    val name =
        androidx.compose.runtime.remember(currentName) {
            androidx.compose.runtime
                .mutableStateOf(currentName)
        }
    // Delegating to the MutableState means every read and write goes through Compose state, so
    // typing triggers recomposition of the field.
    var renameViewPageName by name
    // Blank names are ignored; others are saved trimmed.
    val saveName = { if (renameViewPageName.isNotBlank()) onRename(renameViewPageName.trim()) }
    MovieMenuContent {
        // Typing only changes the draft, and saving happens only through onDone. For example, "
        // Drama  " is passed to onRename as "Drama", while "   " calls nothing.
        FendatoTextField(
            value = renameViewPageName,
            onValueChange = { renameViewPageName = it },
            placeholder = stringResource(Res.string.movie_watchlist_view_name),
            modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
            onDone = saveName,
        )
    }
}
