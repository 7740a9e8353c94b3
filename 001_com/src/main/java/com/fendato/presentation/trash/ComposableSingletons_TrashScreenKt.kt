/*
 * Holds two composable lambdas, each drawing a 20 dp icon: a restore icon tinted with the theme's
 * onSurface colour and a delete-forever icon tinted with its error colour.
 */
package com.fendato.presentation.trash

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.Restore
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object `ComposableSingletons$TrashScreenKt` {

    /**
     * contentDescription is null, so screen readers announce nothing for the icon itself.
     */
    internal val `lambda$1610872733`: @Composable () -> Unit = {
        Icon(Icons.Filled.Restore, contentDescription = null, Modifier.size(20.dp), tint = MaterialTheme.colorScheme.onSurface)
    }

    /**
     * Same size as the restore icon, but tinted with the theme's error colour.
     */
    internal val `lambda$1502728390`: @Composable () -> Unit = {
        Icon(Icons.Filled.DeleteForever, contentDescription = null, Modifier.size(20.dp), tint = MaterialTheme.colorScheme.error)
    }
}
