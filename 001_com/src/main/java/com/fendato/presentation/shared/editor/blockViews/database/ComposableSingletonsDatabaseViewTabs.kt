/*
 * Supplies shared composable lambdas for the database view tab menus: pen and trash icons built on
 * DatabaseOptionIcon, plus a rename menu entry that draws on them.
 */
package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.database_rename
import fendato.shared.generated.resources.pen
import fendato.shared.generated.resources.trash
import org.jetbrains.compose.resources.stringResource

/**
 * Composable lambdas used by the database view tab menus.
 */
internal object ComposableSingletonsDatabaseViewTabs {
    val penIcon: @Composable () -> Unit = {
        DatabaseOptionIcon(
            icon = Res.drawable.pen,
        )
    }

    /**
     * Tinted with the theme's error colour to mark the destructive option.
     */
    val trashIcon: @Composable () -> Unit = {
        DatabaseOptionIcon(
            icon = Res.drawable.trash,
            tint = MaterialTheme.colorScheme.error,
        )
    }

    /**
     * The click action comes in as a parameter, so each caller chooses what rename opens. It
     * reuses penIcon, so changing that icon also changes this entry.
     */
    val renameOption: @Composable (openLayer: () -> Unit) -> Unit = { openLayer ->
        DatabaseMenuOption(
            title = stringResource(Res.string.database_rename),
            onClick = openLayer,
            icon = penIcon,
        )
    }
}
