package com.fendato.presentation.shared.editor

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.text.TextRange
import com.fendato.domain.model.NoteBlock
import kotlin.time.TimeSource

/**
 * Cross-block editor state shared between the block editors. Held
 * as a process-level singleton.
 */
object GlobalEditorState {
    /**
     * Stable id of the block whose `BasicTextField` currently owns
     * the focus, or `null` when no block is focused.
     */
    var currentlyFocusedBlockId: String? = null

    /**
     * Count of currently focused fields that hide the editor
     * toolbar. Counter rather than boolean so two such fields do
     * not cancel each other out.
     */
    var focusedFieldsHidingToolbar: Int by mutableIntStateOf(0)

    /**
     * Whether the note-title field currently holds keyboard focus.
     * Compose-managed state, so readers recompose when it changes.
     */
    var isNoteTitleFocused: Boolean by mutableStateOf(false)

    /**
     * Whether the pointer is currently over the watchlist title.
     * A plain Boolean, not a `MutableState`.
     */
    var isPointerOverWatchlistTitle: Boolean = false

    /**
     * Most-recently-copied markdown serialization of the block
     * selection.
     */
    var lastCopiedMarkdown: String? = null

    /**
     * Most-recently-copied [NoteBlock] snapshots, the structured
     * companion to [lastCopiedMarkdown].
     */
    var lastCopiedBlocks: List<NoteBlock>? = null

    /**
     * Callback that clears the text selection across blocks, or
     * `null` when none is registered.
     */
    var clearTextSelectionAcrossBlocks: (() -> Unit)? by mutableStateOf(null)

    /**
     * Key of the focused table cell. `null` means no table cell has
     * focus.
     */
    var currentlyFocusedTableCellKey: String? = null

    /**
     * Block id of the focused canvas block, or `null` when none is
     * focused.
     */
    var focusedCanvasBlockId: String? = null

    /**
     * Count of currently open credentials forms. Counter rather than
     * boolean so two forms open at once do not cancel each other out.
     */
    var openCredentialsFormCount: Int by mutableIntStateOf(0)

    /**
     * Ids of newly created credentials blocks still awaiting their
     * form.
     */
    val newCredentialsBlocksAwaitingForm: MutableSet<String> = mutableSetOf()

    /**
     * Whether the most recent press inside the canvas started on a
     * block.
     */
    var pressStartedOnCanvasBlock: Boolean = false

    /**
     * Whether the most recent press inside the canvas started on a
     * new database row.
     */
    var pressStartedOnNewDatabaseRow: Boolean = false

    /** Whether a database view pill is hovered by the pointer. */
    var isPointerOverDatabaseViewPill: Boolean = false

    /**
     * Whether the most recent press started on a database view pill.
     */
    var pressStartedOnViewPill: Boolean = false

    /**
     * Counter that ticks once per tap outside the new database rows.
     * A counter rather than a `Boolean` so every tap registers as a
     * change.
     */
    var tapsOutsideNewDatabaseRows: Int by mutableIntStateOf(0)

    /**
     * Undo/redo shortcut handler of the most recently used editor.
     * Returns `true` when it consumed the key event.
     */
    var undoOrRedoShortcutOfLastUsedEditor: ((KeyEvent) -> Boolean)? = null

    /**
     * [TimeSource.Monotonic.markNow] capture of the most recent
     * block-boundary edit, or `null` when none has been recorded.
     */
    var lastBlockBoundaryEdit: TimeSource.Monotonic.ValueTimeMark? = null

    /**
     * Whether the current text selection is non-empty. Kept as a
     * Compose state flag for callers that only need the boolean
     * signal, while [currentSelection] carries the positional payload.
     */
    var hasTextSelection: Boolean by mutableStateOf(false)
        /**
         * The setter is private so the flag can only change through currentSelection, which keeps
         * the two from disagreeing.
         */
        private set

    /**
     * Current text selection. Setting it also updates
     * [hasTextSelection]. `TextRange.Zero` initially.
     */
    var currentSelection: TextRange = TextRange.Zero
        set(value) {
            // The range is stored before the flag is written, so anything reacting to the flag
            // already sees the new range.
            field = value
            // A range counts as a selection whenever start differs from end, in either direction.
            // TextRange(4, 4), a bare cursor, gives false, while TextRange(2, 5) and the reversed
            // TextRange(5, 2) both give true. The field itself is not Compose state, so moving
            // from one non-empty range to another leaves the flag at true and wakes no readers.
            hasTextSelection = !value.collapsed
        }
}
