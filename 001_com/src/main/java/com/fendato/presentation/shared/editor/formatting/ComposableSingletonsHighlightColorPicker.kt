/*
 * Keeps two composable lambdas as fields of one object, so each is built once and every read
 * returns the same instance.
 */
package com.fendato.presentation.shared.editor.formatting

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

internal object ComposableSingletonsHighlightColorPicker {
  /**
   * Draws a close icon half of HighlightCircleSize across, tinted onSurface, with a string
   * resource as its accessibility label.
   */
  internal val removeHighlightIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.Close,
      contentDescription = stringResource(Res.string.editor_close_colours),
      modifier = Modifier.size(HighlightCircleSize / 2),
      tint = MaterialTheme.colorScheme.onSurface,
    )
  }

  /**
   * Draws nothing, for a composable slot that must stay empty.
   */
  internal val emptyContent: @Composable () -> Unit = {}
}
