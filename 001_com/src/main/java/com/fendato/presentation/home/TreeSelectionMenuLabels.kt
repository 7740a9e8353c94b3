/*
 * Maps a TreeSelectionMenu's state to localized action labels in Compose. makeFavorite picks the
 * add or remove favorite string, and selectedCount picks a plural or single delete string.
 */
package com.fendato.presentation.home

import androidx.compose.runtime.Composable
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_delete
import fendato.shared.generated.resources.home_add_to_favorites
import fendato.shared.generated.resources.home_delete_items
import fendato.shared.generated.resources.home_remove_from_favorites
import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource

/** Localized label for the favorite action based on [TreeSelectionMenu.makeFavorite]. */
@Composable
fun TreeSelectionMenu.favoriteLabel(): String = if (makeFavorite) {
    stringResource(Res.string.home_add_to_favorites)
} else {
    stringResource(Res.string.home_remove_from_favorites)
}

/** Localized label for the delete action, using plurals for multi-selection. */
@Composable
fun TreeSelectionMenu.deleteLabel(): String = if (selectedCount > 1) {
    // selectedCount is passed twice: once to choose the plural form and once as the format
    // argument, so 3 fills in 3.
    pluralStringResource(Res.plurals.home_delete_items, selectedCount, selectedCount)
} else {
    stringResource(Res.string.common_delete)
}
