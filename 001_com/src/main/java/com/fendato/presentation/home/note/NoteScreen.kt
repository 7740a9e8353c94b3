package com.fendato.presentation.home.note

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.fendato.domain.util.export.MarkdownExport
import com.fendato.domain.model.BulletedListBlock
import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.HeadingBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.NumberedListBlock
import com.fendato.domain.model.editableTextOrNull
import com.fendato.domain.util.sync.SyncEventBus
import com.fendato.presentation.shared.editor.BaseEditorViewModel
import com.fendato.presentation.shared.editor.FocusRequest
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_back
import fendato.shared.generated.resources.common_delete
import fendato.shared.generated.resources.common_untitled
import fendato.shared.generated.resources.editor_add_block_below_sentence_case
import fendato.shared.generated.resources.note_empty_note_placeholder
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel

/**
 * The note editor: title, the note's blocks and the page actions. Text blocks are typed into in
 * place; other block kinds show their kind until their views join the editor.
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
) {
    val viewModel = koinViewModel<NoteEditorViewModel>(key = noteId)
    LaunchedEffect(noteId) { viewModel.loadNote(noteId) }
    // Live reload when sync changes this note.
    LaunchedEffect(viewModel) { SyncEventBus.events.collect(NoteSyncCollector(viewModel, viewModel.repository)) }
    // Leaving the note saves a pending edit at once instead of after the autosave wait.
    DisposableEffect(viewModel) {
        onDispose { if (viewModel.autosaveJob?.isActive == true) viewModel.appScope.launch { viewModel.flushPendingSave() } }
    }

    val title = viewModel.noteTitle.collectAsState()
    val blocks by viewModel.blocks.collectAsState()
    val focusRequest by viewModel.focusRequest.collectAsState()
    val scope = rememberCoroutineScope()

    Column(Modifier.fillMaxSize().padding(horizontal = 24.dp, vertical = 12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (showBackButton && !isStickyNote) {
                IconButton(onClick = onNavigateBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(Res.string.common_back))
                }
            }
            BasicTextField(
                value = title.value,
                onValueChange = viewModel::updateTitle,
                textStyle = MaterialTheme.typography.headlineMedium.copy(color = MaterialTheme.colorScheme.onSurface),
                cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
                modifier = Modifier.weight(1f),
                decorationBox = { inner ->
                    if (title.value.isEmpty()) {
                        Text(stringResource(Res.string.common_untitled), style = MaterialTheme.typography.headlineMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                    inner()
                },
            )
            IconButton(onClick = { scope.launch { handleDownloadMarkdown(exportMarkdown, viewModel, title) } }) {
                Icon(Icons.Default.Description, contentDescription = null)
            }
            IconButton(onClick = { scope.launch { handleDownloadPdf(exportPdf, viewModel, title) } }) {
                Icon(Icons.Default.PictureAsPdf, contentDescription = null)
            }
            if (!isStickyNote) {
                IconButton(onClick = { scope.launch { handleMoveToTrash(viewModel, onNavigateBack) } }) {
                    Icon(Icons.Default.Delete, contentDescription = stringResource(Res.string.common_delete))
                }
            }
        }
        LazyColumn(Modifier.weight(1f).fillMaxWidth()) {
            items(blocks.filter { !it.isDeleted }, key = { it.id }) { block ->
                Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp)) {
                    val text = block.editableTextOrNull()
                    Row(Modifier.weight(1f).padding(start = (block.indentationLevel * 24).dp), verticalAlignment = Alignment.CenterVertically) {
                        when (block) {
                            is CheckboxBlock -> Checkbox(block.isChecked, { viewModel.toggleCheckbox(block.id, it) })
                            is BulletedListBlock -> Text("•  ", style = MaterialTheme.typography.bodyLarge)
                            is NumberedListBlock -> Text("${block.number}.  ", style = MaterialTheme.typography.bodyLarge)
                            else -> {}
                        }
                        if (text != null) {
                            val style = if (block is HeadingBlock) {
                                if (block.level == 1) MaterialTheme.typography.headlineSmall else MaterialTheme.typography.titleLarge
                            } else {
                                MaterialTheme.typography.bodyLarge
                            }
                            NoteTextBlockField(block.id, text, style, focusRequest, viewModel)
                        } else {
                            Text(block::class.simpleName.orEmpty(), style = MaterialTheme.typography.bodyMedium,
                                color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                    }
                    IconButton(onClick = { viewModel.deleteBlock(block.id) }) {
                        Icon(Icons.Default.Close, contentDescription = stringResource(Res.string.common_delete))
                    }
                }
            }
            item {
                TextButton(onClick = viewModel::addBlankBlockBelowFocused) {
                    Text(stringResource(Res.string.editor_add_block_below_sentence_case))
                }
            }
        }
    }
}

/** One text block: Enter splits it, Shift+Enter breaks the line, Backspace at its start joins it to the block above. */
@Composable
internal fun NoteTextBlockField(id: String, text: String, style: TextStyle, focusRequest: FocusRequest?, viewModel: BaseEditorViewModel) {
    var value by remember(id) { mutableStateOf(TextFieldValue(text, TextRange(text.length))) }
    val focusRequester = remember(id) { FocusRequester() }
    // Text changed by the view model (a split, a join, sync) replaces what the field shows.
    LaunchedEffect(text) {
        if (value.text != text) value = TextFieldValue(text, TextRange(minOf(value.selection.start, text.length)))
    }
    LaunchedEffect(focusRequest) {
        if (focusRequest?.id == id) {
            if (focusRequest.placeCursorAtEnd) value = value.copy(selection = TextRange(value.text.length))
            focusRequester.requestFocus()
            viewModel.clearFocusRequest()
        }
    }
    BasicTextField(
        value = value,
        onValueChange = { changed ->
            value = changed
            if (changed.text != text) viewModel.updateBlockText(id, changed.text)
        },
        textStyle = style.copy(color = MaterialTheme.colorScheme.onSurface),
        cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
        modifier = Modifier
            .fillMaxWidth()
            .focusRequester(focusRequester)
            .onFocusChanged { if (it.isFocused) viewModel.setFocusedBlock(id) }
            .onPreviewKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                val start = value.selection.min
                val end = value.selection.max
                when {
                    event.key == Key.Enter && event.isShiftPressed -> {
                        viewModel.handleShiftEnter(id, value.text.substring(0, start), value.text.substring(end)); true
                    }
                    event.key == Key.Enter -> {
                        viewModel.handleEnter(id, value.text.substring(0, start), value.text.substring(end)); true
                    }
                    event.key == Key.Backspace && value.text.isEmpty() -> { viewModel.handleBackspaceOnEmpty(id); true }
                    event.key == Key.Backspace && end == 0 -> { viewModel.handleBackspaceAtStartOfText(id); true }
                    else -> false
                }
            },
        decorationBox = { inner ->
            if (value.text.isEmpty()) {
                Text(stringResource(Res.string.note_empty_note_placeholder), style = style,
                    color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            inner()
        },
    )
}
