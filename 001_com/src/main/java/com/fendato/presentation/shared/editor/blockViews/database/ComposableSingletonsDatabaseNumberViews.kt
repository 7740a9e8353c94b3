/*
 * Holds a single shared icon lambda, drawing the hash glyph, for the number views.
 */
package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.runtime.Composable
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.hash

internal object ComposableSingletonsDatabaseNumberViews {

    /**
     * Created once and reused, so the icon lambda stays the same instance across recompositions.
     */
    internal val hashIcon: @Composable () -> Unit = {
        DatabaseOptionIcon(icon = Res.drawable.hash)
    }
}
