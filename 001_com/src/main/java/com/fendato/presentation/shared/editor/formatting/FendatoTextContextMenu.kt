/*
 * Replaces the default Compose text context menu with a custom selection menu opened by
 * right-click. Area wraps the content in a Box whose pointer handler, on a secondary-button press,
 * consumes the event, snapshots the global editor selection and focused table cell key, and opens
 * the ContextMenuState at the pointer position. While the state is Open, menuActionsFor builds
 * actions from the TextManager and the optional markdown clipboard, and TextSelectionMenu draws
 * them; dismissing sets the state back to Closed. Format toggles write the snapshot back into
 * GlobalEditorState before calling onToggleFormat, so the format targets what was selected at
 * right-click time.
 */
package com.fendato.presentation.shared.editor.formatting

import androidx.compose.foundation.ContextMenuState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.text.TextContextMenu
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.isSecondaryPressed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextRange

import com.fendato.presentation.shared.editor.GlobalEditorState
import com.fendato.presentation.shared.editor.markdown.MarkdownClipboardActions
import com.fendato.presentation.shared.editor.selection.TextSelectionMenu
import com.fendato.presentation.shared.editor.selection.TextSelectionMenuActions

/**
 * When markdownClipboardActions is null, copy and cut run only the default text actions and no
 * delete action is offered.
 */
internal class FendatoTextContextMenu(
    private val markdownClipboardActions: MarkdownClipboardActions?,
    private val onToggleFormat: (String) -> Unit
) : TextContextMenu {

    @Composable
    override fun Area(
        textManager: TextContextMenu.TextManager,
        state: ContextMenuState,
        content: @Composable () -> Unit,
    ) {
        // Selection and focused table cell captured when the menu was opened.
        var selectionWhenOpened by remember { mutableStateOf(TextRange.Zero) }
        // Stays null when no table cell had focus at open time, and toggleFormat writes that null
        // back as well.
        var tableCellKeyWhenOpened by remember { mutableStateOf<String?>(null) }

        // Keyed on state so the handler is rebuilt only for a new ContextMenuState; the loop runs
        // for as long as the pointer input coroutine lives and ignores every event except presses.
        val pointerInput = remember(state) {
            PointerInputEventHandler {
                awaitPointerEventScope {
                    while (true) {
                        val pointerEvent = awaitPointerEvent()
                        when (pointerEvent.type) {
                            PointerEventType.Press -> {
                                if (pointerEvent.buttons.isSecondaryPressed) {
                                    // A press with no pointer change, or one a surrounding handler
                                    // took (a database cell's row menu), is skipped.
                                    val change = pointerEvent.changes.firstOrNull()?.takeUnless { it.isConsumed } ?: continue
                                    // Marking the change consumed lets other handlers that check
                                    // isConsumed, as the check above does, skip this press.
                                    change.consume()

                                    // Snapshot synchronously at right-click time.
                                    selectionWhenOpened = GlobalEditorState.currentSelection
                                    tableCellKeyWhenOpened = GlobalEditorState.currentlyFocusedTableCellKey

                                    // A zero-radius Rect centred on the pointer has its topLeft
                                    // equal to the click position, which becomes the menu position
                                    // below.
                                    state.status = ContextMenuState.Status.Open(Rect(change.position, 0f))
                                }
                            }
                            else -> {}
                        }
                    }
                }
            }
        }

        // The pointer handler restarts whenever the text manager, the state or the handler
        // instance changes.
        Box(
            modifier = Modifier.pointerInput(textManager, state, pointerInput),
            contentAlignment = Alignment.TopStart
        ) {
            content()
            val status = state.status
            if (status is ContextMenuState.Status.Open) {
                val selectionRect = status.rect
                val menuPosition = selectionRect.topLeft

                // Rebuilt on each recomposition while open, so enabled flags and selected text are
                // read fresh, while the selection and cell key come from the right-click snapshot.
                val menuActions = menuActionsFor(textManager, selectionWhenOpened, tableCellKeyWhenOpened)

                // Remembered so the close lambda keeps the same identity across recompositions for
                // the same state.
                val onDismissRequest = remember(state) {
                    { state.status = ContextMenuState.Status.Closed }
                }

                TextSelectionMenu(
                    positionInParent = menuPosition,
                    actions = menuActions,
                    onClose = onDismissRequest,
                )
            }
        }
    }

    // Builds the menu actions; copy and cut try the markdown clipboard first and
    // fall back to the default text actions.
    private fun menuActionsFor(
        textManager: TextContextMenu.TextManager,
        selectionWhenOpened: TextRange,
        tableCellKeyWhenOpened: String?
    ): TextSelectionMenuActions {
        val markdownClipboard = markdownClipboardActions
        val activeSelection = textManager.selectedText
        val hasSelectedText = activeSelection.isNotEmpty()
        // Disabled default actions become null here, so no copy or cut lambda is built for them.
        val defaultCopy = textManager.copy?.takeIf { it.enabled }
        val defaultCut = textManager.cut?.takeIf { it.enabled }

        return TextSelectionMenuActions(
            copy = defaultCopy?.let {
                {
                    // Only an explicit true from the markdown copy skips the default; a null
                    // clipboard, a null action or a false result all run the default copy.
                    if (markdownClipboard?.copySelection?.invoke() != true) {
                        it.execute()
                    }
                }
            },
            cut = defaultCut?.let {
                {
                    if (markdownClipboard?.cutSelection?.invoke() != true) {
                        it.execute()
                    }
                }
            },
            paste = textManager.paste?.takeIf { it.enabled }?.execute,
            delete = if (hasSelectedText) {
                // The wrapping lambda adapts deleteSelection to the delete parameter; it is null
                // when the clipboard or its delete action is absent.
                markdownClipboard?.deleteSelection?.let { deleteSelection ->
                    { deleteSelection() }
                }
            } else {
                // With nothing selected, no delete action is offered even if the markdown
                // clipboard provides one.
                null
            },
            selectAll = textManager.selectAll?.takeIf { it.enabled }?.execute,
            toggleFormat = { format ->
                GlobalEditorState.currentSelection = selectionWhenOpened
                GlobalEditorState.currentlyFocusedTableCellKey = tableCellKeyWhenOpened
                onToggleFormat(format)
            }
        )
    }
}
