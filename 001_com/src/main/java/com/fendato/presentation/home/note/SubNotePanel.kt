/*
 * Shows a linked note inside another note in one of three forms, and reads the setting that picks
 * the form. A single content lambda, made of a header row and the note itself, is placed into
 * whichever form is chosen. The content looks up the note's kind in NoteRepository and then shows
 * a CanvasScreen or a nested NoteScreen without a back button, passing the navigation callback on
 * unchanged. The three forms differ only in their container and in how a click outside closes
 * them.
 */
package com.fendato.presentation.home.note

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.entity.NoteKind
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.util.export.MarkdownExport
import com.fendato.presentation.shared.SubNoteOpenMode
import com.fendato.presentation.shared.canvas.CanvasScreen
import com.fendato.presentation.shared.components.IconTooltip
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_close
import fendato.shared.generated.resources.editor_open_note
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject

/**
 * A linked note opened from another note, in the form [subNoteOpenMode] names: a panel beside the
 * content ([modifier] places it), a centred dialog, or a panel over the right side of the window
 * at its full height. The header closes it ([onDismiss]) or opens the note as its own note
 * ([onNavigateToNote]; without one, that action is not offered).
 */
@Composable
fun SubNotePanel(
    noteId: String,
    onDismiss: () -> Unit,
    onNavigateToNote: ((String) -> Unit)?,
    onPickImage: ((String) -> Unit) -> Unit,
    onPickDocument: ((String) -> Unit) -> Unit,
    onOpenFile: (String, String) -> Unit,
    onExportMarkdown: (MarkdownExport) -> Unit,
    onExportPdf: (String, String, List<NoteBlock>) -> Unit,
    subNoteOpenMode: SubNoteOpenMode,
    modifier: Modifier = Modifier,
) {
    // The content is built once here and reused in each of the three forms below.
    val content: @Composable () -> Unit = {
        Column(Modifier.fillMaxSize()) {
            // The header's buttons sit at the right-hand end of the panel.
            Row(Modifier.align(Alignment.End)) {
                // The open action is offered only when the caller supplies a navigation callback.
                if (onNavigateToNote != null) {
                    IconTooltip(stringResource(Res.string.editor_open_note)) {
                        IconButton(onClick = { onNavigateToNote(noteId) }) {
                            Icon(Icons.AutoMirrored.Filled.OpenInNew, contentDescription = stringResource(Res.string.editor_open_note))
                        }
                    }
                }
                // The close button calls onDismiss, just like dismissing the dialog forms.
                IconButton(onClick = onDismiss) {
                    Icon(Icons.Default.Close, contentDescription = stringResource(Res.string.common_close))
                }
            }
            // A linked canvas shows as a canvas, as in the main pane.
            val repository = koinInject<NoteRepository>()
            // The kind starts as null, so nothing is shown until the lookup finishes. A note that
            // is not found is treated as a plain note. The lookup runs again when noteId changes.
            val kind by produceState<NoteKind?>(null, noteId) { value = repository.getNoteById(noteId)?.kind ?: NoteKind.NOTE }
            // Keying by noteId discards the previous note's remembered state when the panel
            // switches to another note.
            key(noteId) {
                // While the kind is still null, neither screen is shown.
                if (kind == NoteKind.CANVAS) CanvasScreen(noteId, onNavigateBack = onDismiss) else if (kind != null) NoteScreen(
                    noteId = noteId,
                    onNavigateBack = onDismiss,
                    pickImage = onPickImage,
                    pickDocument = onPickDocument,
                    openFile = onOpenFile,
                    showBackButton = false,
                    exportMarkdown = onExportMarkdown,
                    exportPdf = onExportPdf,
                    onNavigateToNote = onNavigateToNote,
                )
            }
        }
    }
    when (subNoteOpenMode) {
        // The side panel has a fixed width of 460 dp and fills the height, and only this form uses
        // the caller's modifier.
        SubNoteOpenMode.SIDE_PANEL -> Row(modifier.width(460.dp).fillMaxHeight()) {
            VerticalDivider()
            Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) { content() }
        }
        // usePlatformDefaultWidth = false lets the surface below set its own size.
        SubNoteOpenMode.CENTER_DIALOG -> Dialog(
            onDismissRequest = onDismiss,
            properties = DialogProperties(usePlatformDefaultWidth = false),
        ) {
            // The dialog's surface takes 70% of the available width and 85% of the height.
            Surface(
                modifier = Modifier.fillMaxWidth(0.7f).fillMaxHeight(0.85f),
                shape = RoundedCornerShape(16.dp),
                color = MaterialTheme.colorScheme.background,
            ) { content() }
        }
        // Over the whole window: a click on the uncovered left part closes the panel.
        SubNoteOpenMode.FULL_RIGHT_PANEL -> Dialog(
            onDismissRequest = onDismiss,
            properties = DialogProperties(usePlatformDefaultWidth = false),
        ) {
            // The click layer and the panel are stacked in a single full-window box.
            Box(Modifier.fillMaxSize()) {
                // This full-size layer catches clicks outside the panel and shows no ripple.
                Box(
                    Modifier.fillMaxSize().clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = onDismiss,
                    )
                )
                // The surface is drawn after the click layer, so it lies on top of it over the
                // right half of the window.
                Surface(
                    modifier = Modifier.align(Alignment.CenterEnd).fillMaxWidth(0.5f).fillMaxHeight(),
                    color = MaterialTheme.colorScheme.background,
                    shadowElevation = 8.dp,
                ) { content() }
            }
        }
    }
}

/** The "sub-note opening" setting; an unknown or stale stored name falls back to the side panel. */
@Composable
internal fun subNoteOpenModeSetting(): SubNoteOpenMode {
    // The stored name is collected as state, so a change to the setting recomposes the callers.
    val name by koinInject<SettingsManager>().subNoteOpenModeFlow.collectAsState()
    // valueOf throws for any name that matches no mode, and runCatching turns that into the side
    // panel default.
    return runCatching { SubNoteOpenMode.valueOf(name) }.getOrDefault(SubNoteOpenMode.SIDE_PANEL)
}
