/*
 * Shows one person's page as a bottom sheet built on the shared note screen. Each time the
 * lifecycle reaches STARTED, the view model is told which page to load. Nothing is drawn until the
 * loaded page matches the requested id and sits outside the Archived and Trashed folders. A
 * notes-editor scope wraps the sheet, and its editor is passed to onDismiss when the sheet goes
 * away. One HazeState links the notes list with the More and Close buttons laid over its top-right
 * corner.
 */
package com.fendato.presentation.people

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.fendato.presentation.home.note.NoteEditorViewModel
import dev.chrisbanes.haze.HazeState
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_close
import fendato.shared.generated.resources.x
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel

// Sheet content of the person view and the wrapper around the notes list.
// Members used here and declared elsewhere in the file:
//   val TopButtonsPadding: Dp
//   fun AndroidPersonHeader(page: PersonPage)
//   fun PersonTopBarButton(icon: DrawableResource, description: String, hazeState: HazeState, onClick: () -> Unit)
//   fun PersonMoreButton(page: PersonPage, hazeState: HazeState)

@Composable
fun PersonView(
    personNoteId: String,
    onDismiss: (NoteEditorViewModel) -> Unit,
    focusNameOnOpen: Boolean = false,
) {
    val vm = koinViewModel<PersonViewModel>()
    WithActivity {
        val lifecycleOwner = LocalLifecycleOwner.current
        LaunchedEffect(lifecycleOwner, personNoteId) {
            // setPage runs again every time the lifecycle comes back to STARTED. Keying the effect
            // on personNoteId restarts it when the requested person changes.
            lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                vm.setPage(personNoteId)
            }
        }
        val isArchivedOrTrashed = vm.page?.folder.isOneOf(NoteFolder.Archived, NoteFolder.Trashed)
        // Draws nothing while vm.page is absent, still holds another person's page, or lies in
        // Archived or Trashed.
        if (vm.page == null || vm.page?.personNoteId != personNoteId || isArchivedOrTrashed) return@WithActivity
        val page = vm.page!!
        RememberNotesEditorScope(page, vm::savePerson, focusNameOnOpen = focusNameOnOpen) {
            val notesEditor = noteEditor
            // The editor is captured here so the dismiss callback gets the editor of this scope.
            FendatoBottomSheet(onDismiss = { onDismiss(notesEditor) }) { closeAnd ->
                val hazeState = remember { HazeState() }
                Box(modifier = Modifier.fillMaxWidth()) {
                    PersonNotes(page, notesEditor, hazeState, header = { AndroidPersonHeader(page) })
                    Row(
                        modifier = Modifier.align(Alignment.TopEnd).padding(TopButtonsPadding),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        PersonMoreButton(page, hazeState)
                        PersonTopBarButton(
                            Res.drawable.x,
                            stringResource(Res.string.common_close),
                            hazeState,
                            { closeAnd {} },
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun PersonNotes(
    page: PersonPage,
    notesEditor: NoteEditorViewModel,
    hazeState: HazeState,
    header: @Composable () -> Unit,
) {
    // Nothing happens when a folder is opened from inside the notes. The extra 72.dp at the bottom
    // is space left below the list.
    NoteScreen(page, notesEditor, page, hazeState, extraBottomSpace = 72.dp, onOpenFolder = {}, header = { header() })
}
