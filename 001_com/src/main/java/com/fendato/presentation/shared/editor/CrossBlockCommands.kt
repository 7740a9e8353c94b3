/*
 * Carries out clipboard, edit, indentation and formatting commands on a text selection that spans
 * several blocks, and turns such a selection back into a caret. Each command reads the range and
 * selected block ids from the shared CrossBlockSelectionState and hands the work to the
 * EditorActions in latestWrappedActions, read at call time so the newest actions and block list
 * are used. Edits that return a caret clear the selection and store that caret in
 * pendingCaretAfterEdit. Collapsing instead focuses a block through placeCaretInBlock, which
 * writes the active block id, selection request and focus request states.
 */
package com.fendato.presentation.shared.editor

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.TextRange

import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.editableTextOrNull
import com.fendato.presentation.shared.editor.markdown.copyFendatoBlocks
import com.fendato.presentation.shared.editor.selection.BlockTextPosition
import com.fendato.presentation.shared.editor.selection.CrossBlockSelectionCommands
import com.fendato.presentation.shared.editor.selection.CrossBlockSelectionState
import com.fendato.presentation.shared.editor.selection.blocksCutToRange
import com.fendato.presentation.shared.editor.selection.TextCaret

class CrossBlockCommands(
    private val crossBlockSelection: CrossBlockSelectionState,
    private val clipboardManager: ClipboardManager,
    private val latestWrappedActions: State<EditorActions>,
    private val latestBlocks: State<List<NoteBlock>>,
    private val latestAllLinkableNotes: State<List<NoteMetadataEntity>>,
    private val pendingCaretAfterEdit: MutableState<TextCaret?>,
    private val activeBlockId: MutableState<String?>,
    private val localFocusRequest: MutableState<FocusRequest?>,
    private val localSelectionRequest: MutableState<SelectionRequest?>,
) : CrossBlockSelectionCommands {

    /**
     * Does nothing without a range. The selected blocks keep their order from latestBlocks, go
     * through onBlocksToCopy, and are then trimmed to the range before being written to the
     * clipboard along with the linkable notes.
     */
    override fun copy() {
        val range = crossBlockSelection.range ?: return
        val idsInSelection = crossBlockSelection.blockIdsInSelection().toSet()
        val currentBlocks = latestWrappedActions.value.onBlocksToCopy(
            range,
            latestBlocks.value.filter { it.id in idsInSelection },
        )
        clipboardManager.copyFendatoBlocks(
            blocksCutToRange(currentBlocks, range),
            latestAllLinkableNotes.value,
        )
    }

    /**
     * Copy has to run first, because replaceWith may clear the selection, after which copy would
     * find no range and return without copying.
     */
    override fun cut() {
        copy()
        replaceWith("")
    }

    override fun paste() {
        // A missing or empty clipboard text returns early and leaves the selection and blocks
        // unchanged.
        val clipboardText = clipboardManager.getText()?.text ?: return
        if (clipboardText.isEmpty()) return
        pasteText(clipboardText)
    }

    /**
     * When onPasteOverTextAcrossBlocks returns null, the method returns before clearing, so the
     * selection stays as it was.
     */
    override fun pasteText(text: String) {
        val range = crossBlockSelection.range ?: return
        val caret = latestWrappedActions.value.onPasteOverTextAcrossBlocks(
            range,
            crossBlockSelection.blockIdsInSelection(),
            text,
        ) ?: return
        crossBlockSelection.clear()
        pendingCaretAfterEdit.value = caret
    }

    /**
     * Cut calls this with an empty string, which replaces the selected text across blocks with
     * nothing.
     */
    override fun replaceWith(text: String) {
        val range = crossBlockSelection.range ?: return
        val caret = latestWrappedActions.value.onReplaceTextAcrossBlocks(
            range,
            crossBlockSelection.blockIdsInSelection(),
            text,
        ) ?: return
        crossBlockSelection.clear()
        pendingCaretAfterEdit.value = caret
    }

    /**
     * Follows the same pattern as replaceWith but passes no text, so only the range and block ids
     * decide the split.
     */
    override fun splitAtSelection() {
        val range = crossBlockSelection.range ?: return
        val caret = latestWrappedActions.value.onSplitAtTextAcrossBlocks(
            range,
            crossBlockSelection.blockIdsInSelection(),
        ) ?: return
        crossBlockSelection.clear()
        pendingCaretAfterEdit.value = caret
    }

    /**
     * Does not check range and stores no caret. The selection is left in place after the
     * indentation change.
     */
    override fun adjustIndentation(increase: Boolean) {
        latestWrappedActions.value.onAdjustIndentationOfBlocks(
            crossBlockSelection.blockIdsInSelection().toSet(),
            increase,
        )
    }

    /**
     * Nothing is cleared and no caret is stored, so the same range stays selected after the format
     * is toggled.
     */
    override fun toggleFormat(format: String) {
        val range = crossBlockSelection.range ?: return
        latestWrappedActions.value.onToggleFormatAcrossBlocks(
            range,
            crossBlockSelection.blockIdsInSelection(),
            format,
        )
    }

    /**
     * The selection is cleared first, even when the block is missing or has no editable text. Only
     * a block with editable text gets a caret, placed as a collapsed TextRange at offset.
     */
    override fun collapseTo(position: BlockTextPosition) {
        crossBlockSelection.clear()
        val block = latestBlocks.value.find { it.id == position.blockId }
        if ((block ?: return).editableTextOrNull() != null) {
            placeCaretInBlock(
                activeBlockId,
                latestWrappedActions,
                localFocusRequest,
                localSelectionRequest,
                position.blockId,
                TextRange(position.offset),
            )
        }
    }
}

/** Puts the caret at [request] in block [blockId] and focuses it there. */
internal fun placeCaretInBlock(
    activeBlockId: MutableState<String?>,
    latestWrappedActions: State<EditorActions>,
    localFocusRequest: MutableState<FocusRequest?>,
    localSelectionRequest: MutableState<SelectionRequest?>,
    blockId: String,
    request: TextRange,
) {
    // The active block and onFocusBlock are updated before the selection and focus requests are
    // set, and both requests carry blockId.
    activeBlockId.value = blockId
    latestWrappedActions.value.onFocusBlock(blockId)
    localSelectionRequest.value = SelectionRequest(blockId, request)
    localFocusRequest.value = FocusRequest(blockId)
}
