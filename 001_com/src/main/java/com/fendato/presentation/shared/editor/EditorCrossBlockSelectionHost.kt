/*
 * Implements CrossBlockSelectionHost by turning the selection state's requests into writes on
 * Compose state holders, GlobalEditorState, editor actions and LazyListState scrolls. Caret and
 * focus changes go through activeBlockId, localFocusRequest and localSelectionRequest. Callbacks,
 * blocks and the selected ids are read through State wrappers, so each call sees their latest
 * values. Scrolls are launched in crossBlockScrollScope, so revealFocus and scrollByPage return
 * before the list moves; scrollByPage reports back through afterScroll.
 */
package com.fendato.presentation.shared.editor

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.TextRange

import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.editableTextOrNull
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.editor.selection.BlockTextPosition
import com.fendato.presentation.shared.editor.selection.CrossBlockSelectionHost
import com.fendato.presentation.shared.editor.selection.CrossBlockSelectionState
import com.fendato.presentation.shared.editor.selection.SelectionStep

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Adapter from [CrossBlockSelectionState]'s imperative side effects to the editor's
 * Compose state.
 */
internal class EditorCrossBlockSelectionHost(
    private val crossBlockSelection: CrossBlockSelectionState,
    private val selectionShortcutFocusRequester: FocusRequester,
    private val activeBlockId: MutableState<String?>,
    private val localFocusRequest: MutableState<FocusRequest?>,
    private val hasFocusInsideEditor: MutableState<Boolean>,
    private val showSlashMenu: MutableState<Boolean>,
    private val crossBlockCommands: CrossBlockCommands,
    private val latestWrappedActions: State<EditorActions>,
    private val localSelectionRequest: MutableState<SelectionRequest?>,
    private val latestSelectedBlockIds: State<Set<String>>,
    private val latestOnClearSelection: State<() -> Unit>,
    private val latestBlocks: State<List<NoteBlock>>,
    private val crossBlockRevealMarginPx: Float,
    private val crossBlockScrollScope: CoroutineScope,
    private val latestTopBarClearancePx: State<Float>,
    private val listState: LazyListState,
    private val headerContent: @Composable (LazyItemScope.() -> Unit)?,
) : CrossBlockSelectionHost {
    /**
     * On desktop, keyboard focus moves to the shortcut requester and all per-block text focus is
     * cleared. On other platforms, the focused field's text selection is collapsed, and the
     * requester takes focus only when nothing inside the editor holds it. Because requestFocus is
     * wrapped in runCatching, a failure there does not stop the steps after it.
     */
    override fun onSelectingStarted() {
        if (isDesktopPlatform()) {
            runCatching { selectionShortcutFocusRequester.requestFocus() }
            activeBlockId.value = null
            GlobalEditorState.currentlyFocusedBlockId = null
            localFocusRequest.value = null
        } else {
            crossBlockSelection.collapseFocusedTextSelection()
            if (!hasFocusInsideEditor.value) {
                runCatching { selectionShortcutFocusRequester.requestFocus() }
            }
        }
        // The slash menu is hidden on every platform.
        showSlashMenu.value = false
    }

    // A lone newline splits at the selection. Multi-line text goes to the
    // paste path (which splits on newlines); anything else replaces the
    // selection directly.
    override fun replaceSelectionWithTypedText(typedText: String) {
        when {
            typedText == "\n" -> crossBlockCommands.splitAtSelection()
            '\n' in typedText -> crossBlockCommands.pasteText(typedText)
            else -> crossBlockCommands.replaceWith(typedText)
        }
    }

    override fun placeCaret(position: BlockTextPosition) {
        // Any whole-block selection is cleared first, and the caret is then placed as a collapsed
        // TextRange at the given offset.
        clearBlockSelection()
        placeCaretInBlock(
            activeBlockId = activeBlockId,
            latestWrappedActions = latestWrappedActions,
            localFocusRequest = localFocusRequest,
            localSelectionRequest = localSelectionRequest,
            blockId = position.blockId,
            request = TextRange(position.offset),
        )
    }

    override fun clearBlockSelection() {
        // onClearSelection is invoked only while at least one block is selected.
        if (latestSelectedBlockIds.value.isNotEmpty()) {
            latestOnClearSelection.value()
        }
    }

    override fun selectBlock(blockId: String) {
        // Clears any existing block selection and text focus first, then
        // selects this block via toggle-selection.
        latestOnClearSelection.value()
        activeBlockId.value = null
        GlobalEditorState.currentlyFocusedBlockId = null
        localFocusRequest.value = null
        latestWrappedActions.value.onToggleSelection(blockId)
    }

    /**
     * Returns null when no block has this id or the block has no editable text.
     */
    override fun textLengthOf(blockId: String): Int? =
        latestBlocks.value.find { it.id == blockId }?.editableTextOrNull()?.length

    override fun revealFocus(step: SelectionStep) {
        // Only LineDown and CharacterForward count as downward. Every other step uses the upward
        // fallback.
        val movingDown = step == SelectionStep.LineDown || step == SelectionStep.CharacterForward
        val fineScroll = crossBlockSelection.scrollNeededToShowFocus(
            latestTopBarClearancePx.value,
            crossBlockRevealMarginPx,
        )
        // Without a fine scroll amount, jump straight to the focus block when it
        // is outside the visible items.
        if (fineScroll == null && scrolledToFocusBlockFarAway()) return
        // When there is no fine amount, the reveal margin is used as a fallback: with a 40f
        // margin, a downward step scrolls by 40 and any other step by -40. A fine amount of 0f
        // launches no scroll.
        val scrollDistance = fineScroll ?: if (movingDown) crossBlockRevealMarginPx else -crossBlockRevealMarginPx
        // Scroll so the focused token comes back into view.
        if (scrollDistance != 0f) crossBlockScrollScope.launch { listState.scrollBy(scrollDistance) }
    }

    /**
     * When the focus block is not among the visible list items, scrolls to its
     * item and returns true; otherwise returns false.
     */
    private fun scrolledToFocusBlockFarAway(): Boolean {
        val blockId = crossBlockSelection.focusPosition?.blockId ?: return false
        val blockIndex = latestBlocks.value.indexOfFirst { it.id == blockId }
        if (blockIndex == -1) return false
        // The block index is shifted by one when headerContent is set, and by one more when any
        // block is a CheckboxBlock. For example, with both present, block 3 maps to list item 5.
        val offset = (if (headerContent != null) 1 else 0) +
            (if (latestBlocks.value.any { it is CheckboxBlock }) 1 else 0)
        val listIndex = blockIndex + offset
        // A visible item returns false, so revealFocus falls back to its margin scroll.
        if (listState.layoutInfo.visibleItemsInfo.any { it.index == listIndex }) return false
        // The jump is launched, not awaited, so true is returned before the list has moved.
        crossBlockScrollScope.launch { listState.scrollToItem(listIndex) }
        return true
    }

    override fun scrollByPage(
        downward: Boolean,
        afterScroll: (hasMoved: Boolean) -> Unit,
    ) {
        crossBlockScrollScope.launch {
            // A page is the viewport height minus the top-bar clearance and the margin, but never
            // less than the margin. For example, an 800 viewport with 60 clearance and a 40 margin
            // gives 700, while a 50 viewport gives 40.
            val page = (
                listState.layoutInfo.viewportSize.height -
                    latestTopBarClearancePx.value - crossBlockRevealMarginPx
                ).coerceAtLeast(crossBlockRevealMarginPx)
            // scrollBy returns the distance it consumed. A result of 0 means the list is already
            // at that end.
            val hasMoved = listState.scrollBy(if (downward) page else -page) != 0f
            // Wait two frames so layout settles before reporting the result.
            withFrameNanos {}
            withFrameNanos {}
            afterScroll(hasMoved)
        }
    }
}
