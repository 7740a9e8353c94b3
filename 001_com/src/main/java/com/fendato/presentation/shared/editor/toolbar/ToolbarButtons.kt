package com.fendato.presentation.shared.editor.toolbar

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.editor_close_colours
import org.jetbrains.compose.resources.stringResource

//icons
internal val closeColoursIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = stringResource(Res.string.editor_close_colours),
        modifier = Modifier.size(FloatingSwatchSize / 2),
        tint = MaterialTheme.colorScheme.onSurface,
    )
}

/**
 * Draws nothing, so any slot that takes an icon can be filled while showing none.
 */
internal val noFormatIcon: @Composable () -> Unit = {}
