package com.fendato.presentation.shared.editor.selection

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.unit.toSize

/**
 * Null by default, so every reader must handle having no selection state.
 */
val LocalCrossBlockSelection = staticCompositionLocalOf<CrossBlockSelectionState?> { null }

/**
 * One text selection spanning the blocks of an editor.
 *
 * Positions are [BlockTextPosition]s. Everything here is expressed in terms of
 * block order plus an offset inside a block, which is why none of it needs to
 * know how a block is rendered.
 */
@Stable
class CrossBlockSelectionState {

    /**
     * The fixed end and the moving end of the selection, in either order; [range]
     * puts them in reading order. The focus is where the next extension goes.
     */
    private var anchor: BlockTextPosition? by mutableStateOf(null)
    private var focus: BlockTextPosition? by mutableStateOf(null)

    /** The note's block ids in reading order; ranges and steps between blocks follow it. */
    var blockIdsInOrder: List<String> by mutableStateOf(emptyList())

    /** The editor the selection reports to and acts through. */
    var host: CrossBlockSelectionHost? = null

    /**
     * Moves the caret into the field above the blocks, for when there is no block
     * higher up to go into.
     */
    var focusFieldAboveBlocks: (() -> Unit)? = null

    /**
     * The on-screen x a line-by-line caret move is aiming for, kept while the caret
     * is still at the position that move left it at.
     */
    private var caretGoal: CaretGoal? = null

    /** The word a long press just chose, remembered for dragging the selection out from it. */
    var longPressedWord: CrossBlockTextRange? = null
        private set

    /** Whether a finger is on the screen. */
    var isBeingTouched: Boolean by mutableStateOf(false)

    /**
     * Where the magnifier is to sit while the selection is dragged, and `null` when
     * it isn't shown.
     */
    var magnifiedPointInWindow: Offset? by mutableStateOf(null)
        private set

    /** The block selection box in list coordinates, `null` when there is no box. */
    var blockSelectionBoxInList: Rect? by mutableStateOf(null)

    /** The list's own place in the window, for turning points between list and window space. */
    private var listCoordinates: LayoutCoordinates? = null

    /** The whole row of each block, indexed by the id it registered as. */
    private val blockCoordinates = mutableMapOf<String, LayoutCoordinates>()

    /** The content inside each block's row, narrower than the whole row. */
    private val blockContentCoordinates = mutableMapOf<String, LayoutCoordinates>()

    /** Each block's text field, so a point becomes a character offset inside its block. */
    private val selectableTextFields = mutableMapOf<String, SelectableTextField>()

    /** The selected range, or null when there is no selection. Always ordered. */
    val range: CrossBlockTextRange?
        get() {
            val start = anchor ?: return null
            val finish = focus ?: return null
            return orderedTextRange(start, finish, blockIdsInOrder)
        }

    val isActive: Boolean get() = range != null
    val anchorPosition: BlockTextPosition? get() = anchor
    val focusPosition: BlockTextPosition? get() = focus

    /** The blocks the selection covers, in reading order. */
    fun blockIdsInSelection(): List<String> {
        val activeRange = range ?: return emptyList()
        return blockIdsInRange(activeRange, blockIdsInOrder)
    }

    /** Starts a selection at [position], with the focus where the anchor is. */
    fun startAt(position: BlockTextPosition) {
        anchor = position
        focus = position
        host?.onSelectingStarted()
    }

    /**
     * Starts a selection from a text field's [fieldSelection] and moves its focus one
     * [step]. The host is told before the focus is placed.
     *
     * When the focus can't move, the selection is cleared and false is returned.
     */
    fun startFromTextField(blockId: String, fieldSelection: TextRange, step: SelectionStep): Boolean {
        anchor = BlockTextPosition(blockId, fieldSelection.start)
        focus = BlockTextPosition(blockId, fieldSelection.end)
        // focusMovedBy steps from the current focus, so anchor and focus must both hold the
        // field's selection before this call.
        val next = focusMovedBy(step)
        if (next == null) {
            clear()
            return false
        }
        // The host hears of the selection only once the step is known to succeed, and before the
        // focus moves, so a failed start tells it nothing.
        host?.onSelectingStarted()
        focus = next
        // Reveal comes after the focus is placed, so it scrolls to the new focus and not the
        // field's old selection end.
        host?.revealFocus(step)
        return true
    }

    /**
     * Selects [word], and remembers it - a drag that follows the long press keeps
     * that word and decides which of its ends wins.
     */
    fun selectWord(blockId: String, word: TextRange) {
        val start = BlockTextPosition(blockId, word.start)
        val end = BlockTextPosition(blockId, word.end)
        startAt(start)
        focus = end
        longPressedWord = CrossBlockTextRange(start, end)
    }

    /**
     * Drags one end of the long-pressed word out to [position], keeping the other
     * end of the word as the anchor. A position inside the word selects just the word.
     */
    fun extendLongPressedWordTo(position: BlockTextPosition) {
        val word = longPressedWord ?: return
        when {
            // A word at 4..9 dragged to 2 keeps 9 fixed and selects 2..9. Dragged to 12, it keeps
            // 4 and selects 4..12. Dragged to 6, it selects 4..9.
            comesBefore(position, word.start) -> {
                anchor = word.end
                focus = position
            }
            comesBefore(word.end, position) -> {
                anchor = word.start
                focus = position
            }
            else -> {
                anchor = word.start
                focus = word.end
            }
        }
    }

    fun forgetLongPressedWord() {
        longPressedWord = null
    }

    /**
     * Starts a cross-block selection at the end of [blockId]'s focused text selection
     * that faces away from [towards]. Returns false when that field has no focused,
     * non-collapsed selection.
     */
    fun startFromFocusedTextSelection(blockId: String, towards: BlockTextPosition): Boolean {
        val selection = selectableTextFields[blockId]?.selectionIfFocused()
        if (selection == null || selection.collapsed) return false
        val movesTowardsLaterBlock =
            blockIdsInOrder.indexOf(towards.blockId) > blockIdsInOrder.indexOf(blockId)
        // The anchor goes on the end facing away from the drag. Dragging towards a later block
        // anchors at the selection's min, and dragging towards an earlier or the same block
        // anchors at its max.
        startAt(BlockTextPosition(blockId, if (movesTowardsLaterBlock) selection.min else selection.max))
        return true
    }

    /** Turns the first focused, non-collapsed text field selection into this selection. */
    fun takeOverFocusedTextSelection() {
        for ((blockId, field) in selectableTextFields) {
            val selection = field.selectionIfFocused() ?: continue
            if (selection.collapsed) continue
            startAt(BlockTextPosition(blockId, selection.start))
            focus = BlockTextPosition(blockId, selection.end)
            return
        }
    }

    /** Collapses the selection of whichever text field is focused. */
    fun collapseFocusedTextSelection() {
        selectableTextFields.values.forEach { it.collapseSelectionIfFocused() }
    }

    /**
     * Follows a finger with the magnifier. The y is the focus line's centre rather
     * than the finger's; without a focus line the magnifier is hidden.
     */
    fun magnifyFocusLineAt(pointInWindow: Offset) {
        val focusPosition = focus ?: return
        val lineRect = selectableTextFields[focusPosition.blockId]
            ?.cursorRectInWindow(focusPosition.offset)
        magnifiedPointInWindow = lineRect?.let { Offset(pointInWindow.x, it.center.y) }
    }

    fun hideMagnifier() {
        magnifiedPointInWindow = null
    }

    /** Starts moving one end of the current range, so a drag pulls that end with it. */
    fun startMovingEdge(movesStart: Boolean) {
        val current = range ?: return
        longPressedWord = null
        // The end being moved becomes the focus and the other end the anchor, so later extendTo
        // calls pull only that end.
        anchor = if (movesStart) current.end else current.start
        focus = if (movesStart) current.start else current.end
    }

    /** Selects every block from the first to the last. */
    fun selectWholeNote(): Boolean {
        val first = blockIdsInOrder.firstOrNull() ?: return false
        // last() cannot throw here, because firstOrNull has already shown the list is not empty.
        val last = blockIdsInOrder.last()
        startAt(BlockTextPosition(first, 0))
        // A block with no text length gives 0, so the focus sits at its start.
        focus = BlockTextPosition(last, host?.textLengthOf(last) ?: 0)
        return true
    }

    /** Moves the focus one [step] from wherever it is, and reveals it. */
    fun extendByKeyboard(step: SelectionStep) {
        val moved = focusMovedBy(step) ?: return
        focus = moved
        host?.revealFocus(step)
    }

    /**
     * Selects from the start of the field's selection out to the edge of the note -
     * the selection the field could not make on its own, because it does not own the
     * blocks around it.
     */
    fun selectFromTextFieldToEdgeOfNote(
        blockId: String,
        fieldSelection: TextRange,
        toEnd: Boolean,
    ): Boolean {
        val edge = edgeOfNote(toEnd)
            ?: return false
        // An edge inside this same block is left to the field.
        if (edge.blockId == blockId) return false
        anchor = BlockTextPosition(blockId, fieldSelection.start)
        focus = edge
        host?.onSelectingStarted()
        host?.revealFocus(if (toEnd) SelectionStep.LineDown else SelectionStep.LineUp)
        return true
    }

    /** Moves an existing selection's focus to the edge of the note, keeping its anchor. */
    fun extendToEdgeOfNote(toEnd: Boolean) {
        val edge = edgeOfNote(toEnd) ?: return
        focus = edge
        host?.revealFocus(if (toEnd) SelectionStep.LineDown else SelectionStep.LineUp)
    }

    private fun edgeOfNote(toEnd: Boolean): BlockTextPosition? {
        val blockId = (if (toEnd) blockIdsInOrder.lastOrNull() else blockIdsInOrder.firstOrNull())
            ?: return null
        // The elvis belongs to the toEnd branch: the end edge is the last block's length, or 0
        // when it has none, and the start edge is always offset 0.
        return BlockTextPosition(blockId, if (toEnd) host?.textLengthOf(blockId) ?: 0 else 0)
    }

    /**
     * Moves a collapsed caret one [step] from [from]. A line step that stays inside the
     * block is handed to [moveInsideBlock]; anything else leaves the block for a
     * neighbour, or for the field above the blocks.
     */
    fun moveCaret(
        from: BlockTextPosition,
        step: SelectionStep,
        selectsBlocksWithoutText: Boolean,
        moveInsideBlock: (offset: Int) -> Unit,
    ): Boolean {
        val host = host ?: return false
        // The goal x is taken before stepping, so a run of line moves keeps aiming at the same x
        // even across short lines.
        val goalX = goalXFor(from)

        val field = selectableTextFields[from.blockId]
        val line = when (step) {
            SelectionStep.LineUp -> field?.storedOffsetOnNextLine(from.offset, false, goalX)
            SelectionStep.LineDown -> field?.storedOffsetOnNextLine(from.offset, true, goalX)
            // Character steps are never handled inside the block here. They always go to a
            // neighbour block or to the field above.
            SelectionStep.CharacterBack, SelectionStep.CharacterForward -> null
        }
        if (line != null) {
            // The goal is remembered against the landing position. goalXFor reuses it only while
            // the caret is still exactly there.
            rememberGoal(BlockTextPosition(from.blockId, line), step, goalX)
            moveInsideBlock(line)
            return true
        }
        return moveCaretOutOfBlock(from, step, goalX, host, selectsBlocksWithoutText)
    }

    /**
     * Moves the caret off a selected block, taken as offset 0, into the neighbour the
     * [step] leads to.
     */
    fun moveCaretFromSelectedBlock(blockId: String, step: SelectionStep): Boolean {
        val host = host ?: return false
        val from = BlockTextPosition(blockId, 0)
        return moveCaretOutOfBlock(from, step, goalX = goalXFor(from), host, selectsBlocksWithoutText = true)
    }

    /**
     * Moves the caret into the field above the blocks, clearing any block selection.
     * Reports whether there was such a field.
     */
    fun moveCaretAboveBlocks(): Boolean {
        val focusFieldAbove = focusFieldAboveBlocks ?: return false
        // Leaving the blocks ends any line-by-line run, so a stale goal is not reused on return.
        caretGoal = null
        host?.clearBlockSelection()
        focusFieldAbove()
        return true
    }

    /**
     * Scrolls a page and puts the caret at the point it was on screen; when the list
     * did not scroll or nothing is there, the caret goes to the edge of the note.
     */
    fun moveCaretByPage(from: BlockTextPosition, downward: Boolean): Boolean {
        val host = host ?: return false
        val caretPoint = selectableTextFields[from.blockId]
            ?.cursorRectInWindow(from.offset)?.center ?: return false

        // caretPoint is taken before the scroll. Looking up that same window point afterwards
        // lands on whatever content scrolled under it.
        host.scrollByPage(downward) { scrolled ->
            val target = if (scrolled) positionAt(caretPoint, mustBeInsideBlock = false) else null
            // Without a scroll, or with nothing under the old point, the caret goes to the start
            // of the first text block when moving up, or the end of the last when moving down.
            if (target == null) moveCaretToEdgeOfNote(toEnd = downward) else {
                caretGoal = null
                goTo(target, host)
            }
        }
        return true
    }

    /**
     * Puts the caret on the top line of the first block that can hold it - text or not,
     * when the editor will take it as a unit. [windowX] is where it should sit on that line.
     */
    fun moveCaretIntoFirstBlock(windowX: Float?, selectsBlocksWithoutText: Boolean): Boolean {
        val host = host ?: return false
        val blockId = blockIdsInOrder.firstOrNull {
            // When blocks without text can't be selected, only blocks reporting a text length
            // count.
            selectsBlocksWithoutText || host.textLengthOf(it) != null
        } ?: return false

        // With no text field for the block, the caret goes to offset 0.
        val offset = selectableTextFields[blockId]?.storedOffsetOnOuterLine(true, windowX) ?: 0
        val position = BlockTextPosition(blockId, offset)
        // No window x means no goal, so the next line step aims from the caret's own left edge.
        caretGoal = windowX?.let { CaretGoal(position, it) }
        goTo(position, host)
        return true
    }

    /** Puts the caret at the start of the first, or the end of the last, block with text. */
    fun moveCaretToEdgeOfNote(toEnd: Boolean): Boolean {
        val host = host ?: return false
        val blockId = blockIdsInOrder
            .filter { host.textLengthOf(it) != null }
            .let { if (toEnd) it.lastOrNull() else it.firstOrNull() }
            ?: return false
        caretGoal = null
        // As in edgeOfNote, the elvis applies only to the toEnd branch.
        host.placeCaret(BlockTextPosition(blockId, if (toEnd) host.textLengthOf(blockId) ?: 0 else 0))
        return true
    }

    /**
     * Steps off the edge of a block into the next one. With no block in that direction,
     * a step up or back climbs into the field above the blocks.
     */
    private fun moveCaretOutOfBlock(
        from: BlockTextPosition,
        step: SelectionStep,
        goalX: Float?,
        host: CrossBlockSelectionHost,
        selectsBlocksWithoutText: Boolean,
    ): Boolean {
        val target = positionInNeighbourBlock(from, step, goalX, skipBlocksWithoutText = !selectsBlocksWithoutText)
        if (target == null) {
            // Only an upward or backward step can climb into the field above. A downward or
            // forward step past the last block returns false.
            val leavesTheBlocks = step == SelectionStep.LineUp || step == SelectionStep.CharacterBack
            return if (leavesTheBlocks) moveCaretAboveBlocks() else false
        }

        rememberGoal(target, step, goalX)
        goTo(target, host)
        return true
    }

    private fun goTo(target: BlockTextPosition, host: CrossBlockSelectionHost) {
        // A block whose text length is null has no caret position, so it is selected whole
        // instead.
        if (host.textLengthOf(target.blockId) == null) {
            host.selectBlock(target.blockId)
        } else {
            host.placeCaret(target)
        }
    }

    /**
     * The x an up/down step is aiming for on screen - the remembered goal while the caret
     * is still where that goal left it, and otherwise the caret's own left edge.
     */
    private fun goalXFor(from: BlockTextPosition): Float? =
        caretGoal?.takeIf { it.position == from }?.windowX
            ?: selectableTextFields[from.blockId]?.cursorRectInWindow(from.offset)?.left

    private fun rememberGoal(position: BlockTextPosition, step: SelectionStep, goalX: Float?) {
        val climbing = step == SelectionStep.LineUp || step == SelectionStep.LineDown
        // Character steps clear the goal, so the next line step starts from wherever the caret
        // actually is.
        caretGoal = if (climbing && goalX != null) CaretGoal(position, goalX) else null
    }

    /** Moves the focus to [position], keeping the anchor. */
    fun extendTo(position: BlockTextPosition) {
        focus = position
    }

    fun clear() {
        anchor = null
        focus = null
        longPressedWord = null
    }

    /**
     * The part of [blockId] covered by the range, as a selection to hand the text
     * layer - the full block for a block in the middle, and the covered part for the
     * two blocks at the ends. Null when the range misses the block altogether.
     */
    fun selectedTextRangeIn(blockId: String, textLength: Int): TextRange? {
        val rangeNow = range ?: return null
        if (blockId !in blockIdsInSelection()) return null
        // Offsets are clamped to the given length. A start offset of 8 in a block of length 5
        // yields 5.
        val from = if (blockId == rangeNow.start.blockId) rangeNow.start.offset.coerceIn(0, textLength) else 0
        // The end is clamped to no less than from, so the range is never reversed. A start and end
        // in one block at 8 and 3 with length 5 yield 5..5.
        val to = if (blockId == rangeNow.end.blockId) rangeNow.end.offset.coerceIn(from, textLength) else textLength
        return TextRange(from, to)
    }

    /** Whether a position sits inside the selection. */
    fun contains(position: BlockTextPosition): Boolean {
        val rangeNow = range ?: return false
        if (position.blockId !in blockIdsInSelection()) return false
        // Both ends are inclusive, so a position exactly at the start or end offset counts as
        // inside.
        if (position.blockId == rangeNow.start.blockId && position.offset < rangeNow.start.offset) return false
        if (position.blockId == rangeNow.end.blockId && position.offset > rangeNow.end.offset) return false
        return true
    }

    /** Whether [blockId] takes any part of the selection. */
    fun isBlockInRange(blockId: String): Boolean = blockId in blockIdsInSelection()

    /** Whether the selection covers [blockId] and goes on past it. */
    fun continuesPastBlock(blockId: String): Boolean {
        val rangeNow = range ?: return false
        // The end block is excluded, since the selection stops inside it.
        return blockId != rangeNow.end.blockId && blockId in blockIdsInSelection()
    }

    fun hasTextField(blockId: String): Boolean = selectableTextFields.containsKey(blockId)

    /** Where the first focused text field's selection starts, collapsed or not. */
    fun focusedTextSelectionAnchor(): BlockTextPosition? {
        // Fields are visited in registration order, which mutableMapOf keeps, not in reading
        // order.
        for ((blockId, field) in selectableTextFields) {
            val selection = field.selectionIfFocused() ?: continue
            return BlockTextPosition(blockId, selection.start)
        }
        return null
    }

    /**
     * How far the list has to scroll, in pixels, for the focus to come inside the list
     * minus the insets - negative to go back up, positive to go down, zero when it
     * already fits. Null without a focus or a laid-out list.
     */
    fun scrollNeededToShowFocus(topInsetPx: Float, bottomInsetPx: Float): Float? {
        val focusPosition = focus ?: return null
        val listNow = listCoordinates?.takeIf { it.isAttached } ?: return null

        val caret = cursorRectInWindow(focusPosition) ?: return null
        val visibleTop = listNow.positionInWindow().y + topInsetPx
        val visibleBottom = listNow.positionInWindow().y + listNow.size.height - bottomInsetPx
        return when {
            // With the visible top at 100 and the caret top at 90, the result is -10, a scroll of
            // 10 pixels back up.
            caret.top < visibleTop -> caret.top - visibleTop
            caret.bottom > visibleBottom -> caret.bottom - visibleBottom
            else -> 0f
        }
    }

    /**
     * Where a position is in window coordinates - the text caret's own rectangle when its
     * field is laid out, and the block's when it is not.
     */
    fun cursorRectInWindow(position: BlockTextPosition): Rect? {
        // The text field's caret rectangle wins. The block's whole row is used only when the block
        // has no field.
        selectableTextFields[position.blockId]?.cursorRectInWindow(position.offset)?.let { return it }

        val blockNow = blockCoordinates[position.blockId]
        // A detached row gives null rather than a stale position.
        return blockNow?.takeIf { it.isAttached }?.let { Rect(it.positionInWindow(), it.size.toSize()) }
    }

    fun rememberListCoordinates(coordinates: LayoutCoordinates) {
        listCoordinates = coordinates
    }

    /** The window point [pointInList] corresponds to, or null once the list is gone. */
    fun windowPointOf(pointInList: Offset): Offset? =
        listCoordinates?.takeIf { it.isAttached }?.localToWindow(pointInList)

    fun rememberBlockCoordinates(blockId: String, coordinates: LayoutCoordinates) {
        rememberOnlyFor(blockCoordinates, blockId, coordinates)
    }

    fun rememberBlockContentCoordinates(blockId: String, coordinates: LayoutCoordinates) {
        rememberOnlyFor(blockContentCoordinates, blockId, coordinates)
    }

    /**
     * Stores [coordinates] for [blockId] and drops any other block's entry holding the
     * same coordinates, so one layout is only ever remembered under one block.
     */
    private fun rememberOnlyFor(
        map: MutableMap<String, LayoutCoordinates>,
        blockId: String,
        coordinates: LayoutCoordinates,
    ) {
        // Entries are compared by identity. When one layout is reused for a different block, it
        // stays only under the newest id.
        map.entries.removeAll { (otherId, other) -> other === coordinates && otherId != blockId }
        map[blockId] = coordinates
    }

    fun forgetBlockCoordinates(blockId: String) {
        // Only a missing or detached entry is dropped. One still attached is kept.
        if (blockCoordinates[blockId]?.isAttached != true) blockCoordinates.remove(blockId)
        if (blockContentCoordinates[blockId]?.isAttached != true) blockContentCoordinates.remove(blockId)
    }

    /**
     * Whether [pointInWindow] is below the last block, or beside a block's content
     * rather than on it.
     */
    fun isEmptySpaceAt(pointInWindow: Offset): Boolean {
        val layerId = blockIdAtHeight(pointInWindow.y)
            ?: return isBelowLastBlock(pointInWindow.y)

        val content = blockContentCoordinates[layerId]?.takeIf { it.isAttached } ?: return false
        val left = content.positionInWindow().x
        // With content at x 40 and width 300, points left of 40 or right of 340 count as beside
        // it.
        return pointInWindow.x < left || pointInWindow.x > left + content.size.width
    }

    /**
     * The block nearest to [pointInWindow], for the corners of the selection box;
     * null below the last block.
     */
    fun blockIdUnderSelectionBoxCorner(pointInWindow: Offset): String? =
        if (isBelowLastBlock(pointInWindow.y)) null else positionAt(pointInWindow, mustBeInsideBlock = false)?.blockId

    /**
     * Where a box corner can be remembered: the block whose top it is fixed to, and how far
     * from that edge the point is - a `null` block for below the last block, measured from
     * that block's bottom.
     */
    fun selectionBoxAnchorAt(pointInWindow: Offset): BlockSelectionBoxAnchor? {
        val fieldId = blockIdUnderSelectionBoxCorner(pointInWindow)
        val edgeY = selectionBoxAnchorEdgeY(fieldId) ?: return null
        return BlockSelectionBoxAnchor(fieldId, pointInWindow.y - edgeY)
    }

    /**
     * The list-space y a box corner sits at: measured when its block is laid out, and
     * otherwise just above the list or just below it, depending on which side of the
     * laid-out blocks the corner's block lies. `null` while the list itself is not laid out.
     */
    fun selectionBoxAnchorYInList(anchor: BlockSelectionBoxAnchor): Float? {
        val listNow = listCoordinates?.takeIf { it.isAttached } ?: return null
        val edgeY = selectionBoxAnchorEdgeY(anchor.blockId)
        if (edgeY != null) return listNow.windowToLocal(Offset(0f, edgeY + anchor.distanceFromBlockEdge)).y

        val order = blockIdsInOrder
        // A null block id stands for below the last block, so it is placed at the last index.
        val anchorIndex = order.indexOf(anchor.blockId ?: order.lastOrNull())
        val firstLive = order.indexOfFirst { blockCoordinates[it]?.isAttached == true }
        if (anchorIndex == -1 || firstLive == -1) return null
        // A corner whose block lies before the first laid-out block has scrolled off the top and
        // is drawn at -1. Any other off-screen corner is drawn one pixel past the list's bottom.
        val onTheFarSide = anchorIndex < firstLive
        return if (onTheFarSide) -1f else listNow.size.height + 1f
    }

    /** The top of [blockId] in the window, or the bottom of the last block when it is null. */
    private fun selectionBoxAnchorEdgeY(blockId: String?): Float? {
        val edgeBlockId = blockId ?: blockIdsInOrder.lastOrNull() ?: return null
        val edgeRow = blockCoordinates[edgeBlockId]?.takeIf { it.isAttached } ?: return null
        val edgeTop = edgeRow.positionInWindow().y
        // A null block measures from the last block's bottom edge, and a named block from its top.
        return if (blockId == null) edgeTop + edgeRow.size.height else edgeTop
    }

    /**
     * Every block a selection box from one corner to the other reaches into, in reading
     * order. A `null` corner is below the blocks, so the box reaches to the last block.
     */
    fun blockIdsTouchedBySelectionBox(anchorBlockId: String?, pointerBlockId: String?): List<String> {
        val order = blockIdsInOrder
        // Ids not in blockIdsInOrder are dropped. If neither corner is known, the box touches
        // nothing.
        val cornerIndexes = listOfNotNull(anchorBlockId, pointerBlockId)
            .map { order.indexOf(it) }
            .filter { it != -1 }
        val start = cornerIndexes.minOrNull() ?: return emptyList()

        // Only with both corners on blocks does the box stop at the later corner. With anchor at
        // index 2 and pointer null, it covers index 2 to the last block.
        val end = if (anchorBlockId != null && pointerBlockId != null) {
            cornerIndexes.max()
        } else {
            order.lastIndex
        }
        return order.subList(start, end + 1)
    }

    /** The block whose laid-out row holds [y], if it sits inside the note being selected. */
    private fun blockIdAtHeight(y: Float): String? {
        // Rows registered for blocks outside the current order are ignored.
        val ids = blockIdsInOrder.toSet()
        return blockCoordinates.entries.firstOrNull { (blockId, coords) ->
            coords.isAttached && blockId in ids && verticalDistance(coords, y) == 0f
        }?.key
    }

    /** Whether [y] is past the last block's bottom edge - below the note, not inside it. */
    private fun isBelowLastBlock(y: Float): Boolean {
        val lastId = blockIdsInOrder.lastOrNull() ?: return false
        val lastCoords = blockCoordinates[lastId]?.takeIf { it.isAttached } ?: return false
        return y > lastCoords.positionInWindow().y + lastCoords.size.height
    }

    fun registerTextField(blockId: String, field: SelectableTextField) {
        selectableTextFields[blockId] = field
    }

    /**
     * Leaving after a field has been replaced does nothing - the field that took
     * the slot is in the map now.
     */
    fun forgetTextField(blockId: String, field: SelectableTextField) {
        if (selectableTextFields[blockId] === field) selectableTextFields.remove(blockId)
    }

    /**
     * The position [pointInWindow] falls on. Without [mustBeInsideBlock] it snaps to
     * the nearest block vertically, so dragging above the first block or below the
     * last anchors the selection to it rather than losing it.
     */
    fun positionAt(pointInWindow: Offset, mustBeInsideBlock: Boolean): BlockTextPosition? {
        val ids = blockIdsInOrder.toSet()
        // The nearest laid-out row by vertical distance wins. A point inside a row has distance 0,
        // and ties go to the first row in map order.
        val (blockId, distance) = blockCoordinates.entries
            .filter { (blockId, coords) -> coords.isAttached && blockId in ids }
            .map { (blockId, coords) -> blockId to verticalDistance(coords, pointInWindow.y) }
            .minByOrNull { it.second }
            ?: return null

        if (mustBeInsideBlock && distance > 0f) return null

        val field = selectableTextFields[blockId]
        // A block without a text field maps to offset 0.
        return BlockTextPosition(blockId, field?.storedOffsetAt(pointInWindow) ?: 0)
    }

    /** The position one [step] from the focus - stepping out of its block when it can't. */
    private fun focusMovedBy(step: SelectionStep): BlockTextPosition? {
        val focusNow = focus ?: return null
        val cursorX = goalXFor(focusNow)
        val field = selectableTextFields[focusNow.blockId]
        val inBlock = when (step) {
            SelectionStep.LineUp -> field?.storedOffsetOnNextLine(focusNow.offset, false, cursorX)
            SelectionStep.LineDown -> field?.storedOffsetOnNextLine(focusNow.offset, true, cursorX)
            SelectionStep.CharacterForward -> field?.storedOffsetBeside(focusNow.offset, true)
            SelectionStep.CharacterBack -> field?.storedOffsetBeside(focusNow.offset, false)
        }

        val next = inBlock?.let { BlockTextPosition(focusNow.blockId, it) }
            ?: positionInNeighbourBlock(focusNow, step, cursorX, skipBlocksWithoutText = false)
            ?: return null

        rememberGoal(next, step, cursorX)
        return next
    }

    /**
     * The position a step from [from] lands on in the next block in its direction: the
     * facing line at [cursorX] for a line step, the facing edge otherwise. Null when there
     * is no such block.
     *
     * With [skipBlocksWithoutText] the walk passes over the blocks that have no text.
     */
    private fun positionInNeighbourBlock(
        from: BlockTextPosition,
        step: SelectionStep,
        cursorX: Float?,
        skipBlocksWithoutText: Boolean,
    ): BlockTextPosition? {
        val forward = step == SelectionStep.CharacterForward || step == SelectionStep.LineDown
        val index = blockIdsInOrder.indexOf(from.blockId)
        if (index == -1) return null

        // Blocks behind are reversed so the nearest comes first.
        val beyond = if (forward) blockIdsInOrder.drop(index + 1) else blockIdsInOrder.take(index).asReversed()
        val nextId = beyond.firstOrNull { !skipBlocksWithoutText || host?.textLengthOf(it) != null } ?: return null
        val nextField = selectableTextFields[nextId]
        val nextLength = host?.textLengthOf(nextId) ?: 0

        val offset = when (step) {
            // Stepping up lands on the last line of the block above, and down on its first line.
            // Without a field, up lands at the block's end and down at 0.
            SelectionStep.LineUp -> nextField?.storedOffsetOnOuterLine(false, cursorX) ?: nextLength
            SelectionStep.LineDown -> nextField?.storedOffsetOnOuterLine(true, cursorX) ?: 0
            SelectionStep.CharacterBack -> nextLength
            SelectionStep.CharacterForward -> 0
        }
        return BlockTextPosition(nextId, offset)
    }

    private fun comesBefore(position: BlockTextPosition, other: BlockTextPosition): Boolean {
        val positionBlock = blockIdsInOrder.indexOf(position.blockId)
        val otherBlock = blockIdsInOrder.indexOf(other.blockId)
        // A block missing from the order has index -1, so it sorts before every known block.
        return positionBlock < otherBlock || (positionBlock == otherBlock && position.offset < other.offset)
    }

    private fun verticalDistance(coords: LayoutCoordinates, y: Float): Float {
        val top = coords.positionInWindow().y
        val bottom = top + coords.size.height
        return when {
            // Rows are inclusive at both edges, so y exactly at the top or bottom has distance 0.
            y < top -> top - y
            y > bottom -> y - bottom
            else -> 0f
        }
    }
}
