/*
 * Waits briefly, then builds a sanitized PDF file name and passes it, the title and the editor's
 * PDF blocks to the export callback.
 */
package com.fendato.presentation.home.note

import androidx.compose.runtime.State
import com.fendato.domain.model.NoteBlock
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay

internal suspend fun handleDownloadPdf(
    onExportPdf: (String, String, List<NoteBlock>) -> Unit,
    viewModel: NoteEditorViewModel,
    noteTitle: State<String>
) {
    // The title is read after this 300 ms wait, so any change made during the wait is used.
    delay(300.milliseconds)
    val safeTitle = noteTitle.value.ifBlank { "Untitled_Note" }
        .replace(Regex("[^a-zA-Z0-9.-]"), "_")
    val fileName = "$safeTitle.pdf"
    // The second argument is the unsanitized title, so a blank title is passed as blank while the
    // file is named Untitled_Note.pdf.
    onExportPdf(fileName, noteTitle.value, viewModel.blocksForPdfExport())
}
