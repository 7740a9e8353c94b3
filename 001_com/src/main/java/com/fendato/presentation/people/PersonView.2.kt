package com.fendato.presentation.people

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.UriHandler
import com.fendato.domain.util.network.openLinkInRunningBrowser
import com.fendato.domain.util.system.showNativeToast
import com.fendato.presentation.home.note.NoteEditorViewModel
import dev.chrisbanes.haze.HazeState

// Prefers an already running browser; falls back to the UriHandler and shows a toast if that fails.
private fun openPersonLink(
    link: String,
    uriHandler: UriHandler,
    failureMessage: String,
) {
    if (openLinkInRunningBrowser(link)) return
    try {
        // Any exception here is caught, so an unopenable link ends in a toast instead of
        // propagating.
        uriHandler.openUri(link)
    } catch (e: Exception) {
        e.printStackTrace()
        showNativeToast(failureMessage)
    }
}

@Composable
private fun PersonNotes(
    page: PersonPage,
    notesEditor: NoteEditorViewModel,
    hazeState: HazeState? = null,
    header: @Composable () -> Unit,
) {
    // Copies the enclosing color scheme, replacing only the background so the notes take the
    // person page color.
    MaterialTheme(
        colorScheme = MaterialTheme.colorScheme.copy(background = personPageColor()),
    ) {
        personNotesContent(page, hazeState, notesEditor, header)
    }
}
