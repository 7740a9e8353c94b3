/*
 * Wraps content so text fields inside it use a custom text context menu, which can offer markdown
 * clipboard actions and passes each chosen format name to onToggleFormat.
 */
package com.fendato.presentation.shared.editor.formatting

import androidx.compose.foundation.text.LocalTextContextMenu
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import com.fendato.presentation.shared.editor.markdown.MarkdownClipboardActions

@Composable
fun TextFormatContextMenu(
  onToggleFormat: (String) -> Unit,
  markdownClipboardActions: MarkdownClipboardActions? = null,
  content: @Composable () -> Unit,
) {
  // The remembered menu always calls the newest callback without being recreated.
  val latestOnToggleFormat by rememberUpdatedState(onToggleFormat)
  // Rebuilt only when markdownClipboardActions changes; a new onToggleFormat alone keeps the same
  // menu.
  val contextMenu =
    remember(markdownClipboardActions) {
      FendatoTextContextMenu(
        markdownClipboardActions = markdownClipboardActions,
        onToggleFormat = { format -> latestOnToggleFormat(format) },
      )
    }

  // Only content sees this menu, and composables outside it keep the default one.
  CompositionLocalProvider(LocalTextContextMenu provides contextMenu, content)
}
