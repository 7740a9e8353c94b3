/*
 * Keeps two composable lambdas in a singleton: one renders the theme preview note, and one draws a
 * given name as a small label. The label lambda has AnimatedContentScope as its receiver, so it
 * can only be passed where animated content supplies that scope.
 */
package com.fendato.presentation.whatsnew

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsThemesUpdatePreview {
    internal val themePreviewNote = @Composable { ThemePreviewNote() }
    /**
     * The 110 dp minimum width keeps the label's width steady when a shorter name replaces a
     * longer one, as long as both fit within 110 dp.
     */
    internal val shownNameLabel: @Composable AnimatedContentScope.(String) -> Unit = { shownName ->
        Text(
            shownName,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.labelSmall,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.widthIn(min = 110.dp),
        )
    }
}
