package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.file_text
import org.jetbrains.compose.resources.painterResource

// Draws a row icon: an emoji text when one is given, otherwise a tinted file icon.
@Composable
fun DatabaseRowIcon(
    icon: String?,
    emojiStyle: TextStyle,
    modifier: Modifier = Modifier,
    ) {
    // Only null falls back to the file icon; an empty string still takes the text branch.
    if (icon != null) {
        // The emoji's size comes from emojiStyle, not databaseInlineIconSize.
        Text(
            text = icon,
            modifier = modifier,
            style = emojiStyle,
        )
    } else {
        // Decorative icon with no content description, fixed at databaseInlineIconSize and tinted
        // from onSurface at 60% alpha.
        Icon(
            painter = painterResource(Res.drawable.file_text),
            contentDescription = null,
            modifier = modifier.size(databaseInlineIconSize),
            tint = databaseInlineIconTint(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)),
        )
    }
}
