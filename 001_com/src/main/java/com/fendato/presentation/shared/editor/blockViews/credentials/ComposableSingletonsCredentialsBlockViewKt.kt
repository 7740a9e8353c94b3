package com.fendato.presentation.shared.editor.blockViews.credentials

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp

/** Small primary-tinted icon for the given painter. */
internal val credentialPainterIcon: @Composable (Painter) -> Unit = { painter: Painter ->
    Icon(
        painter = painter,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.primary,
        modifier = Modifier.size(18.dp),
    )
}
