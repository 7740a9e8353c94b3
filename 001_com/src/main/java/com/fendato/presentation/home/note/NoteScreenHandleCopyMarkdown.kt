/*
 * Copies the editor's Markdown export of the note to the clipboard as an AnnotatedString, then
 * shows a localized confirmation message.
 */
package com.fendato.presentation.home.note

import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import com.fendato.domain.util.system.showFeedback
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.note_copied_as_markdown
import org.jetbrains.compose.resources.getString

internal suspend fun handleCopyMarkdown(
    viewModel: NoteEditorViewModel,
    clipboardManager: ClipboardManager
) {
    val md = viewModel.generateMarkdownExport()
    clipboardManager.setText(AnnotatedString(md))
    // The confirmation is shown only after setText returns, so it follows the clipboard write.
    showFeedback(getString(Res.string.note_copied_as_markdown))
}
