/*
 * Keeps the database board's menu icons and its color option as single shared composable lambdas,
 * each wrapping a drawable or label from the generated Res resources. The color option builds on
 * paletteIcon, so changing that icon also changes the color entry.
 */
package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.runtime.Composable
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.database_color
import fendato.shared.generated.resources.eye_closed
import fendato.shared.generated.resources.minimize_2
import fendato.shared.generated.resources.palette
import org.jetbrains.compose.resources.stringResource

/** Shared composable lambdas for the database board menus. */
internal object ComposableSingletonsDatabaseBoard {
    internal val paletteIcon: @Composable () -> Unit = {
        DatabaseOptionIcon(Res.drawable.palette)
    }

    /**
     * Resolves the database_color label during composition and passes the caller's openLayer
     * callback straight to DatabaseMenuOption.
     */
    internal val colorOption: @Composable (() -> Unit) -> Unit = { openLayer ->
        DatabaseMenuOption(stringResource(Res.string.database_color), openLayer, icon = paletteIcon)
    }

    internal val minimizeIcon: @Composable () -> Unit = {
        DatabaseOptionIcon(Res.drawable.minimize_2)
    }

    internal val eyeClosedIcon: @Composable () -> Unit = {
        DatabaseOptionIcon(Res.drawable.eye_closed)
    }
}
