/*
 * Holds four fixed composable lambdas, each drawing a DatabaseOptionIcon from a different drawable
 * resource. Because they are vals on an object, every reference returns the same lambda instance.
 * Only `lambda-4` passes a tint; the other three use DatabaseOptionIcon's default.
 */
package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.copy
import fendato.shared.generated.resources.square_arrow_out_up_right
import fendato.shared.generated.resources.square_check
import fendato.shared.generated.resources.trash

internal object ComposableSingletonsDatabaseRows {
    val `lambda-1`: @Composable () -> Unit = {
        DatabaseOptionIcon(Res.drawable.square_arrow_out_up_right)
    }

    val `lambda-2`: @Composable () -> Unit = {
        DatabaseOptionIcon(Res.drawable.copy)
    }

    val `lambda-3`: @Composable () -> Unit = {
        DatabaseOptionIcon(Res.drawable.square_check)
    }

    /**
     * The error color is read from MaterialTheme at composition, so it follows whichever theme is
     * in scope where the lambda is invoked.
     */
    val `lambda-4`: @Composable () -> Unit = {
        DatabaseOptionIcon(
            icon = Res.drawable.trash,
            tint = MaterialTheme.colorScheme.error,
        )
    }
}
