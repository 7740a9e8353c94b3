/*
 * Copies the editor's plain-text export of the note to the clipboard, then shows a localized
 * confirmation, following the same steps as the Markdown copy handler.
 */
package com.fendato.presentation.home.note

import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import com.fendato.domain.util.system.showFeedback
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.note_copied_to_clipboard
import org.jetbrains.compose.resources.getString

internal suspend fun handleCopyPlain(
    viewModel: NoteEditorViewModel,
    clipboardManager: ClipboardManager
) {
    val text = viewModel.generatePlainTextExport()
    clipboardManager.setText(AnnotatedString(text))
    // Only the export source and the message string differ from the Markdown copy.
    showFeedback(getString(Res.string.note_copied_to_clipboard))
}
