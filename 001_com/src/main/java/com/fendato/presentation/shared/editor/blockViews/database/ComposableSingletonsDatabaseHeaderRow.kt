/*
 * Provides the shared composable lambdas for the database header row's menus: icon lambdas and
 * option lambdas. Each option lambda takes the caller's openLayer callback and passes it, with a
 * localized label and its icon lambda, to DatabaseMenuOption. The label is resolved through
 * stringResource each time the option composes, so it follows the current locale. The icon lambdas
 * draw through DatabaseOptionIcon, except the add-column icon, which builds an Icon itself.
 */
package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.database_edit_property
import fendato.shared.generated.resources.database_new_property
import fendato.shared.generated.resources.database_remove_column
import fendato.shared.generated.resources.editor_table_add_column
import fendato.shared.generated.resources.pen
import fendato.shared.generated.resources.plus
import fendato.shared.generated.resources.trash
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * The object creates its values once on first access, so every caller reuses the same lambda
 * instances instead of allocating new ones on each recomposition.
 */
internal object ComposableSingletonsDatabaseHeaderRow {

    // Icon of the "edit property" menu option
    internal val editPropertyIcon: @Composable () -> Unit = {
        DatabaseOptionIcon(icon = Res.drawable.pen)
    }

    /**
     * openLayer is handed straight to DatabaseMenuOption as the option's action; this lambda adds
     * no behaviour of its own.
     */
    internal val editPropertyOption: @Composable (openLayer: () -> Unit) -> Unit = { openLayer ->
        DatabaseMenuOption(
            stringResource(Res.string.database_edit_property),
            openLayer,
            icon = editPropertyIcon)
    }

    // Icon of the "remove column" menu option, tinted with the error color
    internal val removeColumnIcon: @Composable () -> Unit = {
        DatabaseOptionIcon(
            icon = Res.drawable.trash,
            tint = MaterialTheme.colorScheme.error)
    }

    /**
     * The error color goes to both the label (color) and the icon (removeColumnIcon's tint), so
     * the whole destructive option reads in red.
     */
    internal val removeColumnOption: @Composable (openLayer: () -> Unit) -> Unit = { openLayer ->
        DatabaseMenuOption(
            stringResource(Res.string.database_remove_column),
            openLayer,
            icon = removeColumnIcon,
            color = MaterialTheme.colorScheme.error)
    }

    /**
     * Draws Icon directly with an outline tint and a fixed 17dp size; its content description lets
     * accessibility services announce the add-column action.
     */
    internal val addColumnIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(Res.drawable.plus),
            contentDescription = stringResource(Res.string.editor_table_add_column),
            tint = MaterialTheme.colorScheme.outline,
            modifier = Modifier.size(17.dp))
    }

    // Icon of the "new property" menu option
    internal val newPropertyIcon: @Composable () -> Unit = {
        DatabaseOptionIcon(icon = Res.drawable.plus)
    }

    /**
     * Same shape as editPropertyOption, using the plus icon and the new-property label.
     */
    internal val newPropertyOption: @Composable (openLayer: () -> Unit) -> Unit = { openLayer ->
        DatabaseMenuOption(
            stringResource(Res.string.database_new_property),
            openLayer,
            icon = newPropertyIcon)
    }
}
