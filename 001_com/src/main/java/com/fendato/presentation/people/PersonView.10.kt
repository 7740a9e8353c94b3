package com.fendato.presentation.people

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fendato.presentation.localDocumentPicker
import com.fendato.presentation.localFileOpener
import com.fendato.presentation.localImagePicker
import com.fendato.presentation.localPhotoTaker
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.people_notes
import fendato.shared.generated.resources.people_write_anything_about
import fendato.shared.generated.resources.people_write_anything_about_them
import org.jetbrains.compose.resources.stringResource

/**
 * The person's notes, shown in the note screen's block editor. [header] is composed as the
 * screen's header item.
 */
@Composable
private fun PersonNotesScreen(
    page: PersonPage,
    header: @Composable (() -> Unit),
    hazeState: dev.chrisbanes.haze.HazeState,
    notesEditor: com.fendato.presentation.home.note.NoteEditorViewModel,
) {
    // A null page.onOpenNote is replaced by a lambda that does nothing, since NoteScreen takes a
    // non-null callback.
    com.fendato.presentation.home.note.NoteScreen(
        noteId = page.personNoteId,
        onBack = { },
        onPickImage = localImagePicker.current,
        onCaptureImage = localPhotoTaker.current,
        onPickDocument = localDocumentPicker.current,
        onOpenAttachment = localFileOpener.current,
        onOpenNote = page.onOpenNote ?: { },
        hazeState = hazeState,
        // Names the person by first name once one exists; otherwise a generic placeholder.
        placeholder = page.firstName?.let {
            // An empty first name is still non-null, so it selects the named placeholder with a
            // blank name rather than the generic one.
            stringResource(Res.string.people_write_anything_about, it)
        } ?: stringResource(Res.string.people_write_anything_about_them),
        contentHorizontalPadding = SectionTitleInset,
        notesEditor = notesEditor,
        headerContent = { header() },
    )
}

/** Desktop: event sections followed by the "Notes" section header. */
@Composable
private fun DesktopPersonSections(page: PersonPage) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = EditorBlockSidePadding)
            .padding(top = 6.dp),
        verticalArrangement = Arrangement.spacedBy(SectionGap),
    ) {
        PersonEventSections(page)
        PersonSectionHeader(stringResource(Res.string.people_notes))
    }
}

/**
 * At zero, the horizontal padding adds no inset, so sections line up with the Column's own edges.
 */
private val EditorBlockSidePadding: Dp = 0.dp

/**
 * With a zero gap, spacedBy adds no space between the event sections and the Notes header.
 */
private val SectionGap: Dp = 0.dp
