/*
 * Holds the icon lambdas for the database template menu, each drawing a DatabaseOptionIcon from a
 * drawable resource. Because they live in an object, each lambda is built once, and the same
 * instance is reused wherever the menu asks for it.
 */
package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.pen
import fendato.shared.generated.resources.plus
import fendato.shared.generated.resources.refresh_cw
import fendato.shared.generated.resources.trash

internal object ComposableSingletonsDatabaseTemplateMenu {
    val plusIcon: @Composable () -> Unit = {
        DatabaseOptionIcon(
            icon = Res.drawable.plus,
        )
    }

    val refreshIcon: @Composable () -> Unit = {
        DatabaseOptionIcon(
            icon = Res.drawable.refresh_cw,
        )
    }

    val penIcon: @Composable () -> Unit = {
        DatabaseOptionIcon(
            icon = Res.drawable.pen,
        )
    }

    /**
     * Only this icon sets a tint, the theme's error colour, read during composition so it follows
     * the current MaterialTheme.
     */
    val trashIcon: @Composable () -> Unit = {
        DatabaseOptionIcon(
            icon = Res.drawable.trash,
            tint = MaterialTheme.colorScheme.error,
        )
    }
}
