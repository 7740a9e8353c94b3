/*
 * Holds composable lambdas as shared instances on an object. Four draw DatabaseOptionIcon with the
 * plus, x, up-arrow and down-arrow drawables. `lambda-2` turns the caller's openLayer callback
 * into a DatabaseMenuOption with the add-sort title.
 */
package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.arrow_down
import fendato.shared.generated.resources.arrow_up
import fendato.shared.generated.resources.database_add_sort
import fendato.shared.generated.resources.plus
import fendato.shared.generated.resources.x
import org.jetbrains.compose.resources.stringResource

internal object ComposableSingletonsDatabaseSortMenu {
    val `lambda-1`: @Composable () -> Unit = {
        DatabaseOptionIcon(Res.drawable.plus)
    }

    /**
     * openLayer is passed straight through as onClick, so clicking runs the caller's callback.
     * `lambda-1` is only read when this lambda runs, after the object has initialized, so the
     * order of declarations here does not matter.
     */
    val `lambda-2`: @Composable (openLayer: () -> Unit) -> Unit = { openLayer: () -> Unit ->
        DatabaseMenuOption(
            title = stringResource(Res.string.database_add_sort),
            onClick = openLayer,
            icon = `lambda-1`
        )
    }

    /**
     * This is the only icon in this object that passes a tint: the theme's error color instead of
     * the default.
     */
    val `lambda-3`: @Composable () -> Unit = {
        DatabaseOptionIcon(
            icon = Res.drawable.x,
            tint = MaterialTheme.colorScheme.error
        )
    }

    val `lambda-4`: @Composable () -> Unit = {
        DatabaseOptionIcon(Res.drawable.arrow_up)
    }

    val `lambda-5`: @Composable () -> Unit = {
        DatabaseOptionIcon(Res.drawable.arrow_down)
    }
}
