/*
 * Holds the pen and trash option icons as single lambda instances, so every result row passes the
 * same object instead of allocating new lambdas. The pen is tinted onSurface and the trash uses
 * the error color, both read from the theme when composed.
 */
package com.fendato.presentation.search

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.pen
import fendato.shared.generated.resources.trash
import org.jetbrains.compose.resources.painterResource

internal object SearchResultsListSingletons {
    @JvmField val penOptionIcon: @Composable (() -> Unit) = {
        SearchResultOptionIcon(
            painterResource(Res.drawable.pen),
            MaterialTheme.colorScheme.onSurface
        )
    }
    @JvmField val trashOptionIcon: @Composable (() -> Unit) = {
        SearchResultOptionIcon(
            painterResource(Res.drawable.trash),
            MaterialTheme.colorScheme.error
        )
    }
}
