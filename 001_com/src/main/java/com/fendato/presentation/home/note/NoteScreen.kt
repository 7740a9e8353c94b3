/*
 * Provides two note editors built on the shared EditorScreen. One is a full screen that owns a
 * view model keyed by note id, with a title row and page actions; the other is a bare block list
 * that uses a view model handed in by its caller. Each one builds a NoteEditorActions around
 * mutable state holders that it also reads, so the actions open link menus, a linked note or a
 * linked person just by writing to those holders. Each one also flushes a pending autosave when it
 * leaves composition. The full screen links its title field and the body through a shared
 * CrossBlockSelectionState, so the caret can move between them.
 */
package com.fendato.presentation.home.note

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Notes
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import dev.chrisbanes.haze.HazeState
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.PersonDetailBlock
import com.fendato.domain.util.export.MarkdownExport
import com.fendato.domain.util.sync.SyncEventBus
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.people.PersonView
import com.fendato.presentation.shared.editor.EditorScreen
import com.fendato.presentation.shared.editor.markdown.copyFendatoBlocks
import com.fendato.presentation.shared.editor.selection.BlockSelectionContextMenu
import com.fendato.presentation.shared.editor.selection.CrossBlockSelectionState
import com.fendato.ui.theme.NotePaperTextureBox
import com.fendato.ui.theme.PaperTextureArea
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_back
import fendato.shared.generated.resources.common_delete
import fendato.shared.generated.resources.common_untitled
import fendato.shared.generated.resources.note_empty_note_placeholder
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel

/**
 * The note editor: title, the page actions (copy or download as Markdown, download as PDF, move
 * to trash) and the note's blocks in the shared [EditorScreen]. A note link opened from the text
 * shows that note in a [SubNotePanel]; [onNavigateToNote] opens it from there as its own note.
 */
@Composable
fun NoteScreen(
    noteId: String,
    onNavigateBack: () -> Unit,
    pickImage: ((String) -> Unit) -> Unit,
    pickDocument: ((String) -> Unit) -> Unit,
    openFile: (String, String) -> Unit,
    showBackButton: Boolean = true,
    isStickyNote: Boolean = false,
    exportMarkdown: (MarkdownExport) -> Unit,
    exportPdf: (String, String, List<NoteBlock>) -> Unit,
    onNavigateToNote: ((String) -> Unit)? = null,
) {
    // With the note id as the key, each note gets its own view model instance, and opening a
    // different note does not reuse the previous one's state.
    val viewModel = koinViewModel<NoteEditorViewModel>(key = noteId)
    // Loading runs again whenever the note id changes.
    LaunchedEffect(noteId) { viewModel.loadNote(noteId) }
    // Live reload when sync changes this note.
    LaunchedEffect(viewModel) { SyncEventBus.events.collect(NoteSyncCollector(viewModel, viewModel.repository)) }
    // A title, icon or cover changed outside the editor (renamed in the sidebar) shows here too.
    LaunchedEffect(viewModel) { flow { emitNoteMetadata(noteId, viewModel.repository) }.collect(MetadataCollector(viewModel)) }
    // Leaving the note saves a pending edit at once instead of after the autosave wait.
    DisposableEffect(viewModel) {
        // The save is launched in the view model's appScope rather than in a scope of this
        // composition, because this composition is going away. It runs only while an autosave job
        // is still active.
        onDispose { if (viewModel.autosaveJob?.isActive == true) viewModel.appScope.launch { viewModel.flushPendingSave() } }
    }

    // The title is kept as a State object instead of a delegated value, because the download
    // handlers below are given the State itself.
    val title = viewModel.noteTitle.collectAsState()
    val isTemplate by viewModel._isTemplate.collectAsState()
    val blocks by viewModel.blocks.collectAsState()
    val focusRequest by viewModel.focusRequest.collectAsState()
    val selectedBlockIds by viewModel.selectedBlockIds.collectAsState()
    // This is kept as a State so that the actions, which are remembered once, always read the
    // current list of notes.
    val allLinkableNotes = viewModel.allLinkableNotes.collectAsState()
    val scope = rememberCoroutineScope()
    val clipboardManager = LocalClipboardManager.current

    // Each of these holders is shared with the actions below. An action sets a flag to true to
    // open its menu, and EditorScreen's dismiss callbacks set it back to false.
    val showNoteLinkMenu = remember { mutableStateOf(false) }
    val showCanvasLinkMenu = remember { mutableStateOf(false) }
    val showDatabaseLinkMenu = remember { mutableStateOf(false) }
    // A non-null id here shows that note in the SubNotePanel beside the editor.
    val subNotePanelId = remember { mutableStateOf<String?>(null) }
    // A non-null id here shows that person in a PersonView.
    val linkedPersonNoteId = remember { mutableStateOf<String?>(null) }
    var slashQuery by remember { mutableStateOf("") }
    // The setting is read again on each composition, so a change to it applies the next time a
    // panel is composed.
    val subNoteOpenMode = subNoteOpenModeSetting()
    // The actions are remembered per view model, so the picker and file callbacks they capture are
    // those from the first composition with that view model. A new lambda passed in later is not
    // used.
    val actions = remember(viewModel) {
        // The photo action uses the same image picker, and a note link sets the panel id instead
        // of navigating, which opens the note beside this one.
        NoteEditorActions(
            viewModel = viewModel,
            eventOptionsTargetBlockId = mutableStateOf(null),
            eventOptionsOccurrenceDate = mutableStateOf(null),
            showNoteLinkMenu = showNoteLinkMenu,
            showCanvasLinkMenu = showCanvasLinkMenu,
            showDatabaseLinkMenu = showDatabaseLinkMenu,
            onPickImage = pickImage,
            onTakePhoto = pickImage,
            onPickDocument = pickDocument,
            onOpenFile = openFile,
            onNavigateToEditor = { subNotePanelId.value = it },
            allLinkableNotes = allLinkableNotes,
            linkedPersonNoteId = linkedPersonNoteId,
            subNotePanelId = subNotePanelId,
        )
    }
    // The list follows the order of the blocks, not the order of selection. For example, blocks a,
    // b and c with selection {c, a} give [a, c].
    val selectedBlocks = blocks.filter { it.id in selectedBlockIds }
    // Up, Left or Backspace at the top of the body climb into the title, the caret at its end.
    val crossBlockSelection = remember { CrossBlockSelectionState() }
    // This lets the body, through focusTitleAtEnd, move focus back into the title.
    val titleFocusRequester = remember { FocusRequester() }
    // Only the selection of this value is used; the text is replaced by the view model's title on
    // each composition.
    var titleField by remember { mutableStateOf(TextFieldValue()) }
    // The title's last text layout and on-screen position are kept so that the Down key can
    // convert the caret's x into window coordinates.
    var titleLayout by remember { mutableStateOf<TextLayoutResult?>(null) }
    var titleCoordinates by remember { mutableStateOf<LayoutCoordinates?>(null) }
    // The current title is read from the view model when the callback runs, not when it was
    // composed. The caret is placed after the last character before focus is requested.
    val focusTitleAtEnd: () -> Unit = remember(viewModel) {
        { titleField = viewModel.noteTitle.value.let { TextFieldValue(it, TextRange(it.length)) }; titleFocusRequester.requestFocus() }
    }
    // The callback is remembered per view model, so this effect starts again only when the view
    // model changes.
    DisposableEffect(focusTitleAtEnd) {
        // The selection state calls this callback when the caret leaves the top of the body.
        crossBlockSelection.focusFieldAboveBlocks = focusTitleAtEnd
        // The returned disposable runs when the view model changes or the screen leaves
        // composition.
        FocusFieldResetDisposable(crossBlockSelection, focusTitleAtEnd)
    }

    // The editor column and any sub-note panel share one row inside the paper texture.
    NotePaperTextureBox(PaperTextureArea.NOTES, Modifier.fillMaxSize()) { Row(Modifier.fillMaxSize()) {
        // A weight of 1 gives the editor whatever width a side panel leaves, since the panel has a
        // fixed width.
        Column(Modifier.weight(1f).fillMaxHeight().padding(horizontal = 24.dp, vertical = 12.dp)) {
            NoteIconAndCover(noteId, viewModel, pickImage)
            // The template label appears only when the note is marked as a template.
            if (isTemplate) ComposableSingletonsNoteScreenKt.noteEditingTemplateLabel()
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A sticky note never shows the back button, even when showBackButton is true.
                if (showBackButton && !isStickyNote) {
                    IconButton(onClick = onNavigateBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(Res.string.common_back))
                    }
                }
                // The text always comes from the view model, while the selection comes from the
                // local field. A change reaches updateTitle only when the text really differs, so
                // a caret move alone writes nothing.
                BasicTextField(
                    value = titleField.copy(text = title.value),
                    onValueChange = { titleField = it; if (it.text != title.value) viewModel.updateTitle(it.text) },
                    textStyle = MaterialTheme.typography.headlineMedium.copy(color = MaterialTheme.colorScheme.onSurface),
                    cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
                    singleLine = true,
                    onTextLayout = { titleLayout = it },
                    // Enter goes on into the note's body instead of breaking the title's line, and
                    // Down onto the body's first line, near the caret's x in the window.
                    modifier = Modifier.weight(1f).focusRequester(titleFocusRequester).onGloballyPositioned { titleCoordinates = it }.onPreviewKeyEvent { event ->
                        val isEnter = event.key == Key.Enter || event.key == Key.NumPadEnter
                        // Only the key-down event moves focus into the body.
                        if (isEnter && event.type == KeyEventType.KeyDown) viewModel.focusBody()
                        // Shift+Down is left to the field itself.
                        val isDown = event.key == Key.DirectionDown && event.type == KeyEventType.KeyDown && !event.isShiftPressed
                        // The last layout can be a key behind the field's text, so the caret is kept inside it.
                        val caretX = titleLayout?.takeIf { isDown }?.let { it.getCursorRect(titleField.selection.end.coerceAtMost(it.layoutInput.text.length)).left }
                        // Because && binds tighter than ||, Enter is always consumed, on both
                        // key-down and key-up, so the single-line field never sees it. Down is
                        // consumed only when moveCaretIntoFirstBlock reports that it moved the
                        // caret. The caret's local x becomes a window x through the field's
                        // coordinates; it is null when there is no layout or position yet.
                        isEnter || isDown && crossBlockSelection.moveCaretIntoFirstBlock(caretX?.let { titleCoordinates?.localToWindow(Offset(it, 0f))?.x }, isDesktopPlatform())
                    },
                    decorationBox = { inner ->
                        if (title.value.isEmpty()) {
                            // The placeholder is drawn beneath the field while the title is empty.
                            Text(stringResource(Res.string.common_untitled), style = MaterialTheme.typography.headlineMedium,
                                color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                        inner()
                    },
                )
                // This copies the note as Markdown.
                IconButton(onClick = { scope.launch { handleCopyMarkdown(viewModel, clipboardManager) } }) {
                    Icon(Icons.Default.ContentCopy, contentDescription = null)
                }
                // This copies the note as plain text.
                IconButton(onClick = { scope.launch { handleCopyPlain(viewModel, clipboardManager) } }) {
                    Icon(Icons.AutoMirrored.Filled.Notes, contentDescription = null)
                }
                // The title State lets the handler read the current title at the moment it runs.
                IconButton(onClick = { scope.launch { handleDownloadMarkdown(exportMarkdown, viewModel, title) } }) {
                    Icon(Icons.Default.Description, contentDescription = null)
                }
                // The PDF exporter is given the view model and the title State, just like the
                // Markdown download.
                IconButton(onClick = { scope.launch { handleDownloadPdf(exportPdf, viewModel, title) } }) {
                    Icon(Icons.Default.PictureAsPdf, contentDescription = null)
                }
                // Sticky notes offer no trash button.
                if (!isStickyNote) {
                    // The trash handler receives onNavigateBack.
                    IconButton(onClick = { scope.launch { handleMoveToTrash(viewModel, onNavigateBack) } }) {
                        Icon(Icons.Default.Delete, contentDescription = stringResource(Res.string.common_delete))
                    }
                }
            }
            // The same crossBlockSelection is shared with the title field, so Up at the top of the
            // body and Down from the title both pass through it.
            EditorScreen(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                blocks = blocks,
                actions = actions,
                focusRequest = focusRequest,
                selectedBlockIds = selectedBlockIds,
                selectionContextMenu = { onDismiss ->
                    BlockSelectionContextMenu(
                        selectedCount = selectedBlockIds.size,
                        selectedBlocks = selectedBlocks,
                        isCurrentlyPinned = selectedBlocks.isNotEmpty() && selectedBlocks.all { it.isPinned },
                        onCopy = {
                            clipboardManager.copyFendatoBlocks(selectedBlocks, allLinkableNotes.value)
                            viewModel.clearSelection()
                        },
                        onPin = actions::onTogglePin,
                        onDismiss = onDismiss,
                        onCut = {
                            clipboardManager.copyFendatoBlocks(selectedBlocks, allLinkableNotes.value)
                            viewModel.deleteSelectedBlocks()
                        },
                        onDelete = viewModel::deleteSelectedBlocks,
                    )
                },
                onClearSelection = viewModel::clearSelection,
                onDeleteSelected = viewModel::deleteSelectedBlocks,
                onSelectionChange = viewModel::setSelection,
                onMoveSelected = viewModel::moveSelectedBlocks,
                placeholderText = stringResource(Res.string.note_empty_note_placeholder),
                slashQuery = slashQuery,
                onSlashQueryChange = { slashQuery = it },
                showNoteLinkMenu = showNoteLinkMenu.value,
                onDismissNoteLinkMenu = { showNoteLinkMenu.value = false },
                showCanvasLinkMenu = showCanvasLinkMenu.value,
                onDismissCanvasLinkMenu = { showCanvasLinkMenu.value = false },
                showDatabaseLinkMenu = showDatabaseLinkMenu.value,
                onDismissDatabaseLinkMenu = { showDatabaseLinkMenu.value = false },
                allLinkableNotes = allLinkableNotes.value,
                onUndo = viewModel::undo,
                onRedo = viewModel::redo,
                crossBlockSelection = crossBlockSelection,
            )
        }
        // A linked note opened from this note, in the form the settings name.
        val panelNoteId = subNotePanelId.value
        // The panel is shown only while an id is set, and closing it clears the id.
        if (panelNoteId != null) {
            // Closing only clears the id; the SubNotePanel then leaves composition on the next
            // recomposition.
            val closePanel = {
                subNotePanelId.value = null
            }
            // Opening the linked note as its own note first closes the panel and then navigates.
            // With no onNavigateToNote, the panel receives null and does not offer that action.
            SubNotePanel(
                noteId = panelNoteId,
                onDismiss = closePanel,
                onNavigateToNote = onNavigateToNote?.let { navigate ->
                    { id: String ->
                        closePanel()
                        navigate(id)
                    }
                },
                onPickImage = pickImage,
                onPickDocument = pickDocument,
                onOpenFile = openFile,
                onExportMarkdown = exportMarkdown,
                onExportPdf = exportPdf,
                subNoteOpenMode = subNoteOpenMode,
            )
        }
        // A linked person opens in the person view, as in the daily pane.
        linkedPersonNoteId.value?.let { personNoteId ->
            PersonView(personNoteId, onDismiss = { linkedPersonNoteId.value = null })
        }
    } }
}

/**
 * A note's blocks alone, edited through the given [notesEditor], with [headerContent] as the list's
 * first item (the person page shows its details and events there). A linked note opens through
 * [onOpenNote].
 */
@Composable
fun NoteScreen(
    noteId: String,
    onBack: () -> Unit,
    onPickImage: ((String) -> Unit) -> Unit,
    onCaptureImage: ((String) -> Unit) -> Unit,
    onPickDocument: ((String) -> Unit) -> Unit,
    onOpenAttachment: (String, String) -> Unit,
    onOpenNote: (String) -> Unit,
    hazeState: HazeState?,
    placeholder: String,
    contentHorizontalPadding: Dp,
    notesEditor: NoteEditorViewModel,
    headerContent: @Composable () -> Unit,
) {
    // This matches the full screen: a pending save is flushed through the editor's appScope when
    // this block list leaves composition.
    DisposableEffect(notesEditor) {
        onDispose { if (notesEditor.autosaveJob?.isActive == true) notesEditor.appScope.launch { notesEditor.flushPendingSave() } }
    }
    val blocks by notesEditor.blocks.collectAsState()
    val focusRequest by notesEditor.focusRequest.collectAsState()
    val selectedBlockIds by notesEditor.selectedBlockIds.collectAsState()
    // This is held as a State so the remembered actions see later lists of notes.
    val allLinkableNotes = notesEditor.allLinkableNotes.collectAsState()
    val showNoteLinkMenu = remember { mutableStateOf(false) }
    val showCanvasLinkMenu = remember { mutableStateOf(false) }
    val showDatabaseLinkMenu = remember { mutableStateOf(false) }
    // One holder serves as both the linked person id and the sub-note panel id. For example, a
    // person link sets it to the person's note id, and the effect below resets it to null and
    // passes the id to onOpenNote.
    val linkedNoteId = remember { mutableStateOf<String?>(null) }
    var slashQuery by remember { mutableStateOf("") }
    // The actions are remembered per editor, so the callbacks captured here are those from the
    // first composition with that editor.
    val actions = remember(notesEditor) {
        NoteEditorActions(
            viewModel = notesEditor,
            eventOptionsTargetBlockId = mutableStateOf(null),
            eventOptionsOccurrenceDate = mutableStateOf(null),
            showNoteLinkMenu = showNoteLinkMenu,
            showCanvasLinkMenu = showCanvasLinkMenu,
            showDatabaseLinkMenu = showDatabaseLinkMenu,
            onPickImage = onPickImage,
            onTakePhoto = onCaptureImage,
            onPickDocument = onPickDocument,
            onOpenFile = onOpenAttachment,
            onNavigateToEditor = onOpenNote,
            allLinkableNotes = allLinkableNotes,
            linkedPersonNoteId = linkedNoteId,
            subNotePanelId = linkedNoteId,
        )
    }
    // A person or sub-note opened from the text opens as its own note.
    LaunchedEffect(linkedNoteId.value) { linkedNoteId.value?.let { linkedNoteId.value = null; onOpenNote(it) } }
    // This list has no title, so no CrossBlockSelectionState and no selection context menu are
    // passed.
    EditorScreen(
        modifier = Modifier.fillMaxSize().padding(horizontal = contentHorizontalPadding),
        // A person's details are shown beside the notes, not among them.
        blocks = blocks.filterNot { it is PersonDetailBlock },
        actions = actions,
        focusRequest = focusRequest,
        selectedBlockIds = selectedBlockIds,
        onClearSelection = notesEditor::clearSelection,
        onDeleteSelected = notesEditor::deleteSelectedBlocks,
        onSelectionChange = notesEditor::setSelection,
        onMoveSelected = notesEditor::moveSelectedBlocks,
        headerContent = headerContent,
        placeholderText = placeholder,
        slashQuery = slashQuery,
        onSlashQueryChange = { slashQuery = it },
        showNoteLinkMenu = showNoteLinkMenu.value,
        onDismissNoteLinkMenu = { showNoteLinkMenu.value = false },
        showCanvasLinkMenu = showCanvasLinkMenu.value,
        onDismissCanvasLinkMenu = { showCanvasLinkMenu.value = false },
        showDatabaseLinkMenu = showDatabaseLinkMenu.value,
        onDismissDatabaseLinkMenu = { showDatabaseLinkMenu.value = false },
        allLinkableNotes = allLinkableNotes.value,
        onUndo = notesEditor::undo,
        onRedo = notesEditor::redo,
    )
}
