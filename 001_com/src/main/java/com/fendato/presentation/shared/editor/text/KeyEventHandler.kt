/*
 * Turns one keyboard event in a single editor block's text field into either a block-level action
 * or a pass-through. The class is the event callback itself: each call reads the live field value,
 * selection, layout and mention-menu state through the shared Compose state holders passed in. It
 * writes back through the same holders, so the field and this handler always see one copy of that
 * state. Block-level work is delegated to the passed callbacks and to the cross-block selection
 * object, which may be null. When it is null, every branch that depends on it falls through.
 */
package com.fendato.presentation.shared.editor.text

import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation

import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.editor.selection.BlockTextPosition
import com.fendato.presentation.shared.editor.selection.CrossBlockSelectionState
import com.fendato.presentation.shared.editor.selection.SelectionStep
import com.fendato.presentation.shared.editor.selection.selectionStepFor
import com.fendato.presentation.shared.editor.slash.SlashMenuItemData

import kotlinx.coroutines.CoroutineScope

/**
 * Per-block key handler for the isolated editor text field.
 *
 * Returns true for every key the block consumes and false for all others, so they bubble up.
 * Cross-block selection is checked first, then slash-menu and mention-menu navigation, then
 * caret moves across blocks, copy/cut, block-boundary deletes, and finally Enter and Tab.
 */
internal class KeyEventHandler(
    private val crossBlockSelection: CrossBlockSelectionState?,
    private val blockId: String,
    private val isSlashMenuOpen: Boolean,
    private val onSlashMenuNavigate: (direction: Int) -> Unit,
    private val onSlashMenuConfirm: () -> Unit,
    private val onSlashMenuDismiss: () -> Unit,
    private val mentionMenuEntries: List<SlashMenuItemData>,
    private val onUpdateText: (String, String) -> Unit,
    private val breaksLineOnShiftEnter: Boolean,
    private val isCodeBlock: Boolean,
    private val onShiftEnterPressed: (String, String, String) -> Unit,
    private val onEnterPressed: (String, String, String) -> Unit,
    private val onIndentRequested: (Boolean) -> Unit,
    private val tfvDelegate: MutableState<TextFieldValue>,
    private val localTextLayoutResultDelegate: MutableState<TextLayoutResult?>,
    private val latestVisualTransformationDelegate: State<VisualTransformation>,
    private val mentionQueryDelegate: MutableState<String?>,
    private val mentionSelectedIndexDelegate: MutableIntState,
    private val mentionStartIndexDelegate: MutableIntState,
    private val caretRevealScope: CoroutineScope,
    private val bringIntoViewRequester: BringIntoViewRequester,
    private val onCopyAsMarkdown: (Int, Int) -> Unit,
    private val textsSentButNotYetEchoed: MutableList<String>,
    private val lastSentTextDelegate: MutableState<String>,
    private val onDeleteAtEnd: (String) -> Unit,
    private val backspaceLeavesTopOfNote: (String) -> Boolean,
    private val onBackspaceOnEmpty: (String) -> Unit,
    private val onBackspaceAtStart: (String) -> Unit
) : (KeyEvent) -> Boolean {

    // Reads and writes go straight to the shared MutableState, so a text change made here is what
    // the field renders next and what later checks in the same call read.
    private var tfv: TextFieldValue
        get() = tfvDelegate.value
        set(value) {
            tfvDelegate.value = value
        }

    private var mentionQuery: String?
        get() = mentionQueryDelegate.value
        set(value) {
            mentionQueryDelegate.value = value
        }

    private var mentionSelectedIndex: Int
        get() = mentionSelectedIndexDelegate.intValue
        set(value) {
            mentionSelectedIndexDelegate.intValue = value
        }

    private var mentionStartIndex: Int
        get() = mentionStartIndexDelegate.intValue
        set(value) {
            mentionStartIndexDelegate.intValue = value
        }

    // Most branches act only on KeyDown. The Shift+Enter, Enter and Tab branches also return true
    // on KeyUp, so the release of a key whose press was handled never reaches the field.
    override fun invoke(event: KeyEvent): Boolean {
        val isBackspace  = event.key == Key.Backspace
        val isEnter      = event.key == Key.Enter || event.key == Key.NumPadEnter

        // Ctrl/Cmd+A on a field whose text is already fully selected selects the whole note.
        val isCrossBlockSelectAll = crossBlockSelection != null &&
            event.type == KeyEventType.KeyDown &&
            (event.isCtrlPressed || event.isMetaPressed) &&
            event.key == Key.A &&
            tfv.selection.min == 0 &&
            tfv.selection.max == tfv.text.length
        // If selectWholeNote reports false, the event continues down the chain, so the field's own
        // select-all still applies.
        if (isCrossBlockSelectAll && crossBlockSelection.selectWholeNote()) return true

        // Shift+Arrow (without Ctrl) with the selection focus at the field's edge starts a
        // cross-block selection.
        val isCrossBlockExtend = crossBlockSelection != null &&
            event.type == KeyEventType.KeyDown &&
            event.isShiftPressed && !event.isCtrlPressed
        if (isCrossBlockExtend) {
            // A null step means the key has no selection step, so the branch is skipped and the
            // event continues.
            val step = selectionStepFor(event.key)
            if (step != null &&
                isSelectionFocusAtEdge(
                    tfvDelegate,
                    localTextLayoutResultDelegate,
                    latestVisualTransformationDelegate,
                    step
                ) &&
                crossBlockSelection.startFromTextField(blockId, tfv.selection, step)
            ) return true
        }

        // The slash menu is checked before the mention menu, so it wins when both are open. Keys
        // other than these four fall through, so typing still edits the query text.
        if (isSlashMenuOpen && event.type == KeyEventType.KeyDown) {
            when (event.key) {
                Key.DirectionDown  -> { onSlashMenuNavigate(1);  return true }
                Key.DirectionUp    -> { onSlashMenuNavigate(-1); return true }
                Key.Enter, Key.NumPadEnter -> { onSlashMenuConfirm(); return true }
                Key.Escape         -> { onSlashMenuDismiss();        return true }
            }
        }

        // A non-null mentionQuery is what marks the mention menu as open. Resetting it to null in
        // the Escape branch below is what closes it.
        if (mentionQuery != null && event.type == KeyEventType.KeyDown) {
            val menuSize = mentionMenuEntries.size
            when (event.key) {
                Key.DirectionDown -> {
                    // Wraps forward. With 4 entries, index 3 becomes (3 + 1) % 4 = 0. An empty
                    // menu still consumes the key but leaves the index alone.
                    if (menuSize > 0) mentionSelectedIndex = (mentionSelectedIndex + 1) % menuSize
                    return true
                }
                Key.DirectionUp -> {
                    if (menuSize > 0) {
                        // Adding menuSize keeps the dividend non-negative, because Kotlin's %
                        // keeps the sign of the left operand. With 4 entries, index 0 becomes (0 -
                        // 1 + 4) % 4 = 3.
                        mentionSelectedIndex = (mentionSelectedIndex - 1 + menuSize) % menuSize
                    }
                    return true
                }
                Key.Enter, Key.NumPadEnter -> {
                    // getOrNull means a stale index past the end consumes Enter without running
                    // any action.
                    val entry = mentionMenuEntries.getOrNull(mentionSelectedIndex)
                    entry?.action?.invoke()
                    return true
                }
                Key.Escape -> {
                    mentionQuery = null
                    // The start index is reset to -1 together with the query, so no leftover
                    // anchor remains once the mention ends.
                    mentionStartIndex = -1
                    return true
                }
            }
        }

        // Plain Up/Down, and Left/Right when the selection focus is at the field's edge, let the
        // cross-block selection move a collapsed caret into the adjacent block.
        val isPlainKeyDown = event.type == KeyEventType.KeyDown &&
            !event.isShiftPressed && !event.isCtrlPressed && !event.isMetaPressed
        // Up and Down always yield a step. Left and Right yield one only when the focus sits at
        // the edge they point past, so caret moves inside the text stay with the field.
        val step = when (event.key) {
            Key.DirectionUp -> SelectionStep.LineUp
            Key.DirectionDown -> SelectionStep.LineDown
            Key.DirectionLeft -> SelectionStep.CharacterBack.takeIf {
                isSelectionFocusAtEdge(
                    tfvDelegate,
                    localTextLayoutResultDelegate,
                    latestVisualTransformationDelegate,
                    it
                )
            }
            Key.DirectionRight -> SelectionStep.CharacterForward.takeIf {
                isSelectionFocusAtEdge(
                    tfvDelegate,
                    localTextLayoutResultDelegate,
                    latestVisualTransformationDelegate,
                    it
                )
            }
            else -> null
        }
        // Only a collapsed caret qualifies, and its position is taken from selection.end.
        // Comparing the result to true treats a missing cross-block selection the same as a
        // declined move. The moveInsideBlock callback lets the selection object place the caret at
        // an offset within this same field.
        if (isPlainKeyDown && step != null &&
            tfv.selection.collapsed &&
            crossBlockSelection?.moveCaret(
                BlockTextPosition(blockId, tfv.selection.end),
                step,
                isDesktopPlatform(),
                moveInsideBlock = { offset ->
                    placeCaretInsideField(
                        caretRevealScope,
                        tfvDelegate,
                        localTextLayoutResultDelegate,
                        bringIntoViewRequester,
                        latestVisualTransformationDelegate,
                        offset
                    )
                }
            ) == true
        ) return true

        // On desktop, PageUp/PageDown move a collapsed caret by a page across blocks.
        if (isDesktopPlatform() && isPlainKeyDown &&
            tfv.selection.collapsed &&
            (event.key == Key.PageUp || event.key == Key.PageDown) &&
            crossBlockSelection?.moveCaretByPage(
                BlockTextPosition(blockId, tfv.selection.end),
                downward = event.key == Key.PageDown
            ) == true
        ) return true

        // Ctrl+Home / Ctrl+End send the caret to the note's start or end, or, with Shift on
        // desktop, extend the selection there. Without a cross-block handle the key is not consumed.
        if (event.type == KeyEventType.KeyDown && event.isCtrlPressed &&
            (event.key == Key.MoveHome || event.key == Key.MoveEnd)
        ) {
            // toEnd chooses the note's end for MoveEnd and its start for MoveHome.
            val toEnd = event.key == Key.MoveEnd
            // The branches are tried in order: no Shift moves the caret, Shift on desktop extends
            // the selection, and anything else is unhandled.
            val handled = when {
                !event.isShiftPressed ->
                    crossBlockSelection?.moveCaretToEdgeOfNote(toEnd) == true
                isDesktopPlatform() -> crossBlockSelection?.selectFromTextFieldToEdgeOfNote(
                    blockId,
                    tfv.selection,
                    toEnd
                ) == true
                // Off desktop the Shift variant is left to the text field.
                else -> false
            }
            if (handled) return true
        }

        // Ctrl+C copies the selection as Markdown; Ctrl+X also cuts it. Falls through when
        // nothing was copied.
        val isCopyShortcut = event.type == KeyEventType.KeyDown &&
            event.isCtrlPressed && (event.key == Key.C || event.key == Key.X)
        // When nothing is copied, the shortcut is not consumed and stays available to later
        // handling.
        if (isCopyShortcut) {
            val copied = if (event.key == Key.X) {
                cutSelectionAsMarkdown(
                    onCopyAsMarkdown,
                    tfvDelegate,
                    textsSentButNotYetEchoed,
                    onUpdateText,
                    blockId,
                    lastSentTextDelegate
                )
            } else {
                copySelectionAsMarkdown(onCopyAsMarkdown, tfvDelegate)
            }
            if (copied) return true
        }

        if (event.key == Key.Delete && event.type == KeyEventType.KeyDown) {
            // Delete is taken over only with a collapsed caret at the very end of the text. In
            // every other case it is left to the field.
            if (tfv.selection.collapsed && tfv.selection.start == tfv.text.length) {
                runBlockBoundaryEdit { onDeleteAtEnd(blockId) }
                return true
            }
        }

        // Backspace at a block's start runs as one boundary edit: it first tries to leave the top
        // of the note; otherwise an empty block and a non-empty block get their own callbacks.
        if (isBackspace && event.type == KeyEventType.KeyDown) {
            // Applies only to a collapsed caret at offset 0. A selection starting at 0 falls
            // through to the field.
            if (tfv.selection.collapsed && tfv.selection.start == 0) {
                runBlockBoundaryEdit {
                    // Short-circuit order matters here: moveCaretAboveBlocks runs only when
                    // backspaceLeavesTopOfNote returns true. If the move then fails, the empty and
                    // non-empty callbacks still run.
                    val movedToTitle = backspaceLeavesTopOfNote(blockId) ==
                        true && crossBlockSelection?.moveCaretAboveBlocks() == true
                    if (movedToTitle) return@runBlockBoundaryEdit
                    // The text is read when the boundary edit runs the lambda, which decides
                    // between the empty-block and non-empty-block callbacks.
                    if (tfv.text.isEmpty()) {
                        onBackspaceOnEmpty(blockId)
                    } else {
                        onBackspaceAtStart(blockId)
                    }
                }
                return true
            }
        }

        // Backspace right after a note link removes the whole link.
        if (isBackspace && event.type == KeyEventType.KeyDown) {
            val cursor = tfv.selection.start
            if (cursor > 0 && tfv.selection.collapsed) {
                val before = tfv.text.substring(0, cursor)
                // TrailingNoteLinkRegex is matched only against the text before the caret, so only
                // a link ending exactly at the caret counts.
                val match = TrailingNoteLinkRegex.find(before)
                if (match != null) {
                    val linkStart = match.range.first
                    val after = tfv.text.substring(cursor)
                    // Example: with the caret at 12 and a match starting at 5, characters 5 to 11
                    // are dropped, the rest of the text follows, and the caret lands at 5.
                    val newText = before.substring(0, linkStart) + after
                    val newCursor = linkStart
                    // The local value is updated before the callback fires, so the field shows the
                    // shortened text and caret at once.
                    tfv = tfv.copy(text = newText, selection = TextRange(newCursor))
                    onUpdateText(blockId, newText)
                    return true
                }
            }
        }

        // An empty block skips this branch, so Shift+Enter there reaches the next branch and calls
        // onShiftEnterPressed instead.
        if (isEnter && event.isShiftPressed && breaksLineOnShiftEnter && tfv.text.isNotEmpty()) {
            if (event.type == KeyEventType.KeyDown) {
                insertLineBreakAtCursor(
                    textsSentButNotYetEchoed,
                    onUpdateText,
                    blockId,
                    tfvDelegate,
                    lastSentTextDelegate
                )
            }
            return true
        }

        // In a code block only Shift+Enter is handled here. Plain Enter falls through to the final
        // false and is left to the field.
        if (isEnter && (!isCodeBlock || event.isShiftPressed)) {
            if (event.type == KeyEventType.KeyDown) {
                // Any selected text belongs to neither part. With text "hello" and selection 2..4,
                // textBefore is "he", textAfter is "o", and "ll" is dropped.
                val textBefore = tfv.text.substring(0, tfv.selection.min)
                val textAfter  = tfv.text.substring(tfv.selection.max)
                if (event.isShiftPressed) onShiftEnterPressed(blockId, textBefore, textAfter)
                else                      onEnterPressed(blockId, textBefore, textAfter)
            }
            return true
        }

        // In a code block Tab is not consumed and is left to the field.
        if (event.key == Key.Tab && !isCodeBlock) {
            if (event.type == KeyEventType.KeyDown) {
                // The argument is true for plain Tab and false for Shift+Tab.
                onIndentRequested(!event.isShiftPressed)
            }
            return true
        }

        // Reached for every key no branch consumed, including plain Enter in a code block, so the
        // event is left for other handlers.
        return false
    }
}
