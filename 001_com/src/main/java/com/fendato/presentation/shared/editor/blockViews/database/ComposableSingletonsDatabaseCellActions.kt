/*
 * Defines shared, reusable composable lambdas for the icons and the remove-column entry shown in
 * database cell option menus. Every icon lambda hands its image to DatabaseOptionIcon, either as a
 * bundled drawable resource or as a Material vector. The remove-column entry builds on these by
 * passing the trash icon into DatabaseMenuOption. As top-level vals, each lambda is created once
 * and the same instance is passed wherever it is used.
 */
package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.arrow_down
import fendato.shared.generated.resources.arrow_up
import fendato.shared.generated.resources.copy
import fendato.shared.generated.resources.database_remove_column
import fendato.shared.generated.resources.move_left
import fendato.shared.generated.resources.move_right
import fendato.shared.generated.resources.square_check
import fendato.shared.generated.resources.trash
import org.jetbrains.compose.resources.stringResource

/**
 * Bundled drawable arrow; arrowUpwardVectorIcon below shows the same direction from the Material
 * icon set instead.
 */
internal val arrowUpIcon: @Composable () -> Unit = @Composable { DatabaseOptionIcon(icon = Res.drawable.arrow_up) }

internal val arrowDownIcon: @Composable () -> Unit = @Composable { DatabaseOptionIcon(icon = Res.drawable.arrow_down) }

internal val arrowUpwardVectorIcon: @Composable () -> Unit = @Composable { DatabaseOptionIcon(Icons.Default.ArrowUpward) }

internal val arrowDownwardVectorIcon: @Composable () -> Unit = @Composable { DatabaseOptionIcon(Icons.Default.ArrowDownward) }

internal val moveLeftIcon: @Composable () -> Unit = @Composable { DatabaseOptionIcon(icon = Res.drawable.move_left) }

internal val moveRightIcon: @Composable () -> Unit = @Composable { DatabaseOptionIcon(icon = Res.drawable.move_right) }

internal val copyIcon: @Composable () -> Unit = @Composable { DatabaseOptionIcon(icon = Res.drawable.copy) }

internal val squareCheckIcon: @Composable () -> Unit = @Composable { DatabaseOptionIcon(icon = Res.drawable.square_check) }

/**
 * The error tint is read from MaterialTheme during composition, so it follows whichever color
 * scheme is active.
 */
internal val trashIcon: @Composable () -> Unit = @Composable { DatabaseOptionIcon(icon = Res.drawable.trash, tint = MaterialTheme.colorScheme.error) }

/**
 * Draws the same as trashIcon and serves as the trailing icon of removeColumnMenuOption.
 */
internal val trashMenuIcon: @Composable () -> Unit = @Composable { DatabaseOptionIcon(icon = Res.drawable.trash, tint = MaterialTheme.colorScheme.error) }

/**
 * The caller's openLayer is passed straight through as onClick, so a tap does only what that
 * callback does.
 */
internal val removeColumnMenuOption: @Composable (openLayer: () -> Unit) -> Unit = @Composable { openLayer ->
    val removeColumnLabel = stringResource(Res.string.database_remove_column)
    DatabaseMenuOption(
        title = removeColumnLabel,
        onClick = openLayer,
        trailing = trashMenuIcon,
        color = MaterialTheme.colorScheme.error
    )
}
