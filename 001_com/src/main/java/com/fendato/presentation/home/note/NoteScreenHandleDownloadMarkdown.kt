/*
 * Builds a file-name-friendly title and hands the editor's Markdown file export to the caller's
 * callback.
 */
package com.fendato.presentation.home.note

import androidx.compose.runtime.State
import com.fendato.domain.util.export.MarkdownExport

internal suspend fun handleDownloadMarkdown(
    onExportMarkdown: (MarkdownExport) -> Unit,
    viewModel: NoteEditorViewModel,
    noteTitle: State<String>
) {
    // A blank title becomes Untitled_Note, and any character other than an ASCII letter, digit,
    // dot or hyphen becomes an underscore, so "My note/1" becomes "My_note_1".
    val safeTitle = noteTitle.value.ifBlank { "Untitled_Note" }
        .replace(Regex("[^a-zA-Z0-9.-]"), "_")
    onExportMarkdown(viewModel.generateMarkdownFileExport(safeTitle))
}
