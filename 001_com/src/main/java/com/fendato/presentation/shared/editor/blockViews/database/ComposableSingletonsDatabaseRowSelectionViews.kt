/*
 * Holds a shared icon lambda for clearing a row selection, drawn in the error color.
 */
package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.x

internal object ComposableSingletonsDatabaseRowSelectionViews {

    /**
     * The error tint marks clearing the selection as a removal, matching the remove-column
     * option's coloring.
     */
    internal val clearSelectionIcon: @Composable () -> Unit = {
        DatabaseOptionIcon(
            icon = Res.drawable.x,
            tint = MaterialTheme.colorScheme.error)
    }
}
