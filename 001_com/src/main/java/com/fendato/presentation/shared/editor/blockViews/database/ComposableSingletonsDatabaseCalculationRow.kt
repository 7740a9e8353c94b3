/*
 * Holds the calculation row's icons as shared composable lambdas. The sigma and x icons go through
 * DatabaseOptionIcon, while the chevron draws a Material3 Icon directly.
 */
package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.chevron_right
import fendato.shared.generated.resources.sigma
import fendato.shared.generated.resources.x
import org.jetbrains.compose.resources.painterResource

/** Shared composable lambdas for the database calculation row. */
internal object ComposableSingletonsDatabaseCalculationRow {
    internal val sigmaIcon: @Composable () -> Unit = {
        DatabaseOptionIcon(Res.drawable.sigma)
    }

    /**
     * The null contentDescription keeps this icon out of accessibility output. It is fixed at 16dp
     * and tinted with the theme's outline color.
     */
    internal val chevronRightIcon: @Composable () -> Unit = {
        Icon(painterResource(Res.drawable.chevron_right), contentDescription = null,
            modifier = Modifier.size(16.dp), tint = MaterialTheme.colorScheme.outline)
    }

    /**
     * Passes the theme's error color as a second argument, which sigmaIcon leaves at its default.
     */
    internal val xIcon: @Composable () -> Unit = {
        DatabaseOptionIcon(Res.drawable.x, MaterialTheme.colorScheme.error)
    }
}
